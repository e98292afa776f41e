/*
 * Adjusts the activity's status bar through window flags and the decor view's system UI flags.
 * Each flag change is ORed into, or masked out of, the current flags, so calls combine instead of
 * overwriting one another. setStatusBar applies the transparent bar first and then the dark icons.
 * setStatusBarColorRes instead sets a solid color taken from a resource.
 */
package com.jalnotor.trace.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * 状态栏：透明、颜色、深色/浅色图标
 */
public class StatusBarUtils {

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // While the translucent flag is set, the system draws its own tint and setStatusBarColor
        // has no effect, so the flag is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window must draw the system bar backgrounds itself for setStatusBarColor to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps the
        // layout insets fixed when the bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 状态栏图标用深色（适合浅色背景）
     */
    public static void setLightStatusBar(Activity activity) {
        // The light-status-bar flag exists from API 23 (M); on older versions the icons are left
        // as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 状态栏图标恢复浅色
     */
    public static void clearLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Only this one bit is cleared, so the layout flags set by setTranslucentStatusBar
            // stay in place.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 透明状态栏加深色图标（引导页、浅色标题栏的页面）
     */
    public static void setStatusBar(Activity activity) {
        setTranslucentStatusBar(activity);
        setLightStatusBar(activity);
    }

    public static void setStatusBarColorRes(Activity activity, @ColorRes int resId) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The color resource is resolved to an ARGB value through the activity before it is
        // applied.
        window.setStatusBarColor(ContextCompat.getColor(activity, resId));
    }
}
