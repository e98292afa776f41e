/*
 * Static wrappers around Toast.makeText that show text or a string resource for a short, long or
 * given duration, optionally centred. debugLog shows its text only while debugMode is true, and
 * the flag starts false.
 */
package com.melvetix.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast统一管理类
 * 
 */
public class ToastUtils {

	private ToastUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static boolean debugMode = false; // 调试模式标识

	// Toast
    public static void show(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

    public static void show(Context context, CharSequence message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

	/**
	 * The int is a string resource id. showLong(ctx, 5) looks up resource 5 and throws
	 * Resources.NotFoundException if there is none, rather than showing "5".
	 */
	public static void showLong(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

	public static void showShort(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

    public static void showCenterShort(Context context, CharSequence message) {
        Toast t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Zero offsets keep the toast at the exact centre of the screen.
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    public static void showCenterLong(Context context, CharSequence message) {
        Toast t = Toast.makeText(context, message, Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /**
     * debug模式的Toast
     */
	public static void debugLog(Context context, CharSequence cs) {
		if (debugMode)
			Toast.makeText(context, cs, Toast.LENGTH_LONG).show();
	}


}
