/*
 * Writes app events and errors through Logger under one tag. Once setUserId has been given an id,
 * each line is prefixed with it, and errors with a Throwable get its stack trace appended on a new
 * line.
 */
package com.jalnotor.trace.base;

import android.content.Context;
import android.util.Log;

import com.melvetix.util.Logger;

/**
 * 应用的错误和事件日志，经 Logger 写出；登录后每条记录带上用户标识
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    private static String userId = "";

    /**
     * 初始化，记录应用启动
     */
    public static void init(Context context) {
        Logger.log(TAG, "应用启动：" + context.getPackageName());
    }

    /**
     * 设置用户标识（登录的手机号）
     */
    public static void setUserId(String id) {
        // Null is stored as the empty string, which prefix treats as no user.
        userId = id == null ? "" : id;
    }

    /**
     * 记录一键登录取得的手机号
     */
    public static void logPhone(String phone) {
        log("本机号码登录：" + phone);
    }

    public static void log(String message) {
        Logger.log(TAG, prefix() + message);
    }

    public static void logError(String message) {
        Logger.logError(TAG, prefix() + message);
    }

    public static void logError(String message, Throwable e) {
        Logger.logError(TAG, prefix() + message + "\n" + Log.getStackTraceString(e));
    }

    public static void logException(Throwable e) {
        logError("异常：", e);
    }

    /**
     * 记录当前调用栈
     */
    public static void logStackTrace() {
        // A new Throwable records the stack at this call without being thrown.
        logError("调用栈：", new Throwable());
    }

    private static String prefix() {
        // With id abc a line starts "[abc] "; with no id nothing is added.
        return userId.isEmpty() ? "" : "[" + userId + "] ";
    }
}
