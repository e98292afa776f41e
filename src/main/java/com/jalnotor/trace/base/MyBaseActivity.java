/*
 * Base activity that locks portrait orientation, colours the status bar, reports pause and resume
 * to the Umeng analytics agent and offers two separate loading dialogs. Subclasses build their UI
 * in initContentView, which onCreate calls after the base setup and the superclass create.
 */
package com.jalnotor.trace.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.ColorRes;

import com.melvetix.activity.BaseActivity;
import com.jalnotor.trace.R;
import com.jalnotor.trace.util.DialogUtils;
import com.jalnotor.trace.util.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class MyBaseActivity extends BaseActivity {

    protected String tag = this.getClass().getSimpleName();
    private ProgressDialog mProgressDialog;
    protected abstract void initContentView(Bundle savedInstanceState);

    protected Dialog mDialog=null;

    private void setBase() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBarTintColor();
    }

    protected void showProgressDialog() {
        showProgressDialog(getString(R.string.loading));
    }

    /**
     * The spinner dialog is created once and reused; its message is updated on every call, and the
     * back key can cancel it.
     */
    public void showLoadingDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public void hideLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void setStatusBarTintColor() {
        StatusBarUtils.clearLightStatusBar(this);
        setStatusBarColor(R.color.app_theme_color);
    }

    @Override
    @Deprecated
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and status bar are set before super.onCreate, and initContentView runs last,
        // so subclass views see that setup.
        setBase();
        super.onCreate(savedInstanceState);
        initContentView(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    protected void setStatusBarColor(@ColorRes int resId) {
        StatusBarUtils.setStatusBarColorRes(this, resId);
    }


    /**
     * This dialog is separate from the spinner. Its message is used only when the dialog is first
     * created, so later calls show the first message again.
     */
    public void showProgressDialog(String message) {


        if (null == mDialog) {
            mDialog = DialogUtils.createLoadingDialog(this, message);
            mDialog.show();
        } else {
            mDialog.show();
        }

    }

    public void dismissProgressDialog(){
        try {
            // Skips dismissing while the activity is finishing, and logs any failure instead of
            // throwing it.
            if (!isFinishing() && mDialog != null&&mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }catch (Exception e){
            AppLogger.logError("关闭窗口时报错 dismissProgressDialog：",e);
        }

    }


}
