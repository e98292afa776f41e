/*
 * Application subclass that logs the OS release, the SDK level and the screen size at startup. It
 * keeps a stack of live activities, which BaseActivity pushes in onCreate and removes in
 * onDestroy. From that stack it can give the newest activity, finish them all, or finish them all
 * and end the process.
 */
package com.melvetix.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.melvetix.util.Logger;
import com.melvetix.util.ScreenUtil;

import java.util.Stack;

public class BaseApplication extends Application {
	private Stack<Activity> activityStack = new Stack<Activity>();
	private static String TAG = BaseApplication.class.getName();

	/**
	 * 打印系统版本和屏幕尺寸
	 */
	private void logSystemInfo() {
		Logger.d(TAG, "OS : " + Build.VERSION.RELEASE + " ( " + Build.VERSION.SDK_INT + " )");
		int x = ScreenUtil.getScreenWidth(getApplicationContext());
		int y = ScreenUtil.getScreenHeight(getApplicationContext());
		Logger.d(TAG, "Screen Size: Y:" + y + " X: " + x);
	}

	public void addActivity(Activity activity) {
		if (null == this.activityStack) {
			this.activityStack = new Stack<Activity>();
		}
		// Appends to the top, so the stack order matches creation order.
		this.activityStack.add(activity);
	}

	public void exitApp(){
		this.finishAllActivities();

		//程序自我了断
		android.os.Process.killProcess(android.os.Process.myPid());
		// Runs after killProcess on the current pid, as a second way to stop the process.
		System.exit(0);

	}

	public void finishAllActivities() {
		for (final Activity activity : this.activityStack) {
			if (null != activity)
				activity.finish();
		}
		// The stack is cleared at once, so the count is 0 before the finished activities reach
		// onDestroy; their later removeActivity calls find nothing to remove.
		this.activityStack.clear();
	}

	public int getActivityCount() {
		return this.activityStack.size();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		logSystemInfo();
	}

	public Activity getCurrentActivity() {
		// Returns the most recently added activity; Stack.lastElement throws
		// NoSuchElementException when the stack is empty.
		return this.activityStack.lastElement();
	}

	public void removeActivity(Activity activity) {
		if (null == this.activityStack) {
			this.activityStack = new Stack<Activity>();
		}
		this.activityStack.remove(activity);
	}

}
