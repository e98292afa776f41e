/*
 * Sends debug and info lines through Logger, using the tag "LogUtils" when none is given. log
 * writes at debug level, while info and logInfo write at info level.
 */
package com.jalnotor.trace.util;

import com.melvetix.util.Logger;

/**
 * 调试日志，经 Logger 写出
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void log(String message) {
        Logger.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Logger.d(tag, message);
    }

    public static void info(String message) {
        Logger.i(TAG, message);
    }

    public static void logInfo(String tag, String message) {
        Logger.i(tag, message);
    }
}
