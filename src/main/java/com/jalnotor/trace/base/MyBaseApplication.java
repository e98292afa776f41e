/*
 * Application subclass that exposes itself as a static singleton, along with a shared Toast and a
 * shared Handler for posting work.
 */
package com.jalnotor.trace.base;

import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.melvetix.activity.BaseApplication;
import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.AppConfig;

public class MyBaseApplication extends BaseApplication {

    private static MyBaseApplication instance;
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private static Toast toast;
    private static final Handler handler = new Handler();
    public static void showToast(String text, int duration) {
        // One Toast is created lazily and reused, so a new call replaces the text and duration of
        // the current toast instead of stacking toasts.
        if (toast == null) {
            toast = Toast.makeText(getInstance(), text, duration);
        }
        toast.setText(text);
        toast.setDuration(duration);
        toast.show();
    }
    public static MyBaseApplication getInstance() {
        if (instance == null) {
            instance = new MyBaseApplication();
        }
        return instance;
    }
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is set here, so getInstance returns the running application once
        // onCreate has run.
        instance = (MyBaseApplication) getApplicationContext();
        System.loadLibrary("msaoaidsec");
        ToastUtils.debugMode = AppConfig.debugEnabled;
    }

    public static void post(Runnable r) {
        handler.post(r);
    }
}
