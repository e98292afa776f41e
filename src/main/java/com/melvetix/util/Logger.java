/*
 * Thin static wrappers over android.util.Log, each taking a tag and a message and writing at one
 * level. The one-argument debug and log use the "Logger" tag, but log writes at info level while
 * debug writes at debug level. Several names share a level: d and debug; i, info and log; e, error
 * and logError. warn alone writes at warning level.
 */
package com.melvetix.util;

import android.util.Log;

/**
 * 日志工具类，通过android.util.Log输出到logcat
 */
public class Logger {

    /**
     * Tag of the forms that take only a message.
     */
    private static final String TAG = "Logger";

    private Logger() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
