/*
 * Base activity for the app's screens. Each instance gets a main-looper MessageHandler whose
 * callback, wired in onCreate, forwards messages to the subclass's handleMessage. The activity
 * registers itself in the BaseApplication activity stack in onCreate and leaves it in onDestroy,
 * logging the new count each time; both steps cast the application context, so the app must run as
 * BaseApplication. It also has helpers that start another activity by class, with optional extras.
 */
package com.melvetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetix.handler.MessageHandler;
import com.melvetix.util.Logger;

/**
 * activity基类。
 */
public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Set in the constructor to the concrete subclass's simple name and used as the log tag for
	 * every lifecycle message.
	 */
	private String tagName;

	
	private boolean fastClick() {
		long lastClickTime = 0L;
		long now = System.currentTimeMillis();
		//防止快速点击
		if ( now - lastClickTime <= 1000L )
			return false;
		else {
			lastClickTime = System.currentTimeMillis();
			return true;
		}
	}
	public BaseActivity(){
		tagName = getClass().getSimpleName();
	}
	public MessageHandler getHandler() {
		return handler;
	}
	/**
	 * Created in the instance initializer, which runs before the constructor body, so the handler
	 * exists before onCreate attaches its callback.
	 */
	protected MessageHandler handler;
	
	{
		handler = new MessageHandler(Looper.getMainLooper());
	}
	protected abstract void handleMessage(Message msg);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(tagName, "--->onCreate()");
		super.onCreate(savedInstanceState);
		// Routes messages to handleMessage(Message). A handler passed to setHandler(MessageHandler)
		// later does not get this callback.
		setHandler();

		((BaseApplication) getApplicationContext()).addActivity(this);
		// The count already includes this activity, since it was just pushed.
		int count = ((BaseApplication) getApplicationContext()).getActivityCount();
		Logger.d(tagName, "--->寨内Activity的总数：" + count);
	}

	@Override
	protected void onDestroy() {
		Logger.d(tagName, "--->onDestroy()");
		super.onDestroy();
		((BaseApplication) getApplicationContext()).removeActivity(this);
		int count = ((BaseApplication) getApplicationContext()).getActivityCount();
		Logger.d(tagName, "--->寨内Activity的总数：" + count);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		Logger.d(tagName, "--->onPause()");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.d(tagName, "--->onResume()");
		super.onResume();
	}

	/**
	 * Replaces the handler reference only; a BaseFragment copies this field in its own onCreate,
	 * so fragments created earlier keep the old handler.
	 */
	public void setHandler(MessageHandler handler) {
		this.handler = handler;
	}

	/**
	 * Passes null extras, so the intent carries only the target class.
	 */
	public void startActivity(Class<?> activityClazz) {
		this.startActivity(activityClazz, null);
	}


	/**
	 * Null extras are skipped; otherwise the bundle is copied onto the intent before it is
	 * launched with requestCode.
	 */
	public void startActivityForResult(Class<?> activityClazz, Bundle extras, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, activityClazz);
		if (null != extras) {
			intent.putExtras(extras);
		}
		this.startActivityForResult(intent, requestCode);
	}

	private void setHandler() {
		handler.setCallback(new MessageHandler.Callback() {

			@Override
			public void handleMessage(Message message) {
				BaseActivity.this.handleMessage(message);

			}
		});

	}

	public void startActivity(Class<?> activityClazz, Bundle extras) {
		Intent intent = new Intent();
		intent.setClass(this, activityClazz);
		if (null != extras) {
			intent.putExtras(extras);
		}
		this.startActivity(intent);
	}
}
