/*
 * Reads the app's version name and version code from its own package info, and takes the package
 * name straight from the context. The private constructor throws, so the class is used only
 * through its static methods.
 */
package com.melvetix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类，读取清单中的版本号和版本名
 */
public class AppInfoUtils {

    private AppInfoUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package fields, which is enough for the version name
            // and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 版本名，如 1.0.0
     */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 版本号（清单中的versionCode）
     */
    public static Long getVersionCode(Context context) {
        // The int versionCode is widened to long and then boxed into a Long.
        return (long) getPackageInfo(context).versionCode;
    }

    /**
     * 包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
