/*
 * Startup screen that holds back SDK setup until privacy consent, then loads remote configuration
 * before opening the main screen. A stored boolean under KEY_IS_FIRST_IN decides whether the
 * consent dialog appears. Agreeing stores false and calls initSdks; refusing exits the app.
 * initSdks reports consent to the map SDK, sets up the other SDKs and schedules loadConfig. From
 * there the requests are chained: config, then recharge settings, then member refresh, then
 * goToMain, each started from the previous one's callbacks. They write shared AppConfig and
 * SpUtils state along the way.
 */
package com.jalnotor.trace.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.amap.api.maps.MapsInitializer;
import com.melvetix.util.Logger;
import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.R;
import com.jalnotor.trace.activity.my.PrivacyActivity;
import com.jalnotor.trace.activity.my.UserAgreementActivity;
import com.jalnotor.trace.base.AppLogger;
import com.jalnotor.trace.base.MyBaseActivity;
import com.jalnotor.trace.base.MyBaseApplication;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.entity.ConfigBean;
import com.jalnotor.trace.entity.RechargeSetting;
import com.jalnotor.trace.entity.enums.MyChannelEnum;
import com.jalnotor.trace.helper.SdkHelper;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.AccountApi;
import com.jalnotor.trace.network.api.CommonApi;
import com.jalnotor.trace.ui.dialog.CustomDialog;
import com.jalnotor.trace.util.AppStartupUtils;
import com.jalnotor.trace.util.JsonUtils;
import com.jalnotor.trace.util.LogUtils;
import com.jalnotor.trace.util.SpUtils;
import com.jalnotor.trace.util.StatusBarUtils;
import com.jalnotor.trace.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashScreenActivity extends MyBaseActivity {
    private final String logTag = "SplashScreenActivity";

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.splash_screen);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setLightStatusBar(this);

        // The map privacy policy is shown here, before any map view in the app is created; the
        // agreement is told to the map SDK in initSdks, once the user has consented.
        MapsInitializer.updatePrivacyShow(this, true, true);

        // The channel is resolved on both paths, before consent, so AppConfig.channel is set
        // before any SDK uses it.
        AppConfig.channel = MyChannelEnum.enumValue(Utils.getMyChannelName(this));
        Logger.log("渠道：" + AppConfig.channel);

        // True shows the consent dialog. Any other stored value goes straight to initSdks.
        boolean isFirstIn = SpUtils.getBoolean(this, "KEY_IS_FIRST_IN");
        if (isFirstIn) {
            showPrivacyDialog();
        } else {
            initSdks();
        }
    }

    /**
     * Delay in milliseconds between SDK setup and the config request.
     */
    private static final int SPLASH_DELAY_MS = 100;

    private void goToMain() {
        startActivity(MainActivity.class);
        // finish removes the splash from the back stack, so backing out of the main screen does
        // not return here.
        finish();
    }

    /**
     * First link of the startup chain. A failure here ends in the exit dialog, because the app
     * cannot go on without config.
     */
    private void loadConfig() {
        RetrofitClient.getInstance().createService(CommonApi.class)
            .getConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseResponseObserver<ConfigBean>() {
                @Override
                public void onBusinessError(BaseReponse response) {
                    Log.e("SplashScreenActivity", response.getMsg());
                    ToastUtils.showLong(MyBaseApplication.getInstance(), "初始化失败！");
                    // Without a config the app can't go on, so it ends as on a network error.
                    onNetworkError(null, false);
                }

                @Override
                public void onSuccess(BaseReponse<ConfigBean> response) {
                    // Config must be applied before AppStartupUtils.init, and both happen before
                    // the recharge request.
                    AppConfig.applyConfig(response.getData());
                    //系统配置应用完成
                    AppStartupUtils.init(SplashScreenActivity.this);
                    loadRechargeSettings();
                }

                @Override
                public void onNetworkError(Throwable t, boolean isNetworkAvailable) {
                    // Both buttons exit the app. Because onBusinessError calls this with a null
                    // throwable, this body must not use t.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
                    builder.setTitle("").setMessage("网络请求错误，请确认是否连接网络。").setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                        MyBaseApplication.getInstance().exitApp();
                    }).setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        MyBaseApplication.getInstance().exitApp();
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false); //必须提前设置,防止关闭弹窗
                    alertDialog.show();
                }
            });
    }

    /**
     * Every outcome continues to loadMemberInfo, so recharge settings are optional. Only success
     * writes KEY_RECHARGE_SETTING; on failure any earlier stored list stays.
     */
    private void loadRechargeSettings() {
        RetrofitClient.getInstance().createService(CommonApi.class)
            .getRechargeList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseResponseObserver<List<RechargeSetting>>() {

                @Override
                public void onBusinessError(BaseReponse response) {
                    ToastUtils.showLong(SplashScreenActivity.this, response.getMsg());
                    // 拿后续操作
                    loadMemberInfo();
                }

                @Override
                public void onSuccess(BaseReponse<List<RechargeSetting>> response) {
                    List<RechargeSetting> rechargeSettings = response.getRows();
                    SpUtils.putList(SplashScreenActivity.this, "KEY_RECHARGE_SETTING", rechargeSettings);
                    // 拿后续操作
                    loadMemberInfo();
                }

                @Override
                public void onNetworkError(Throwable t, boolean isNetworkAvailable) {
                    // 拿后续操作
                    loadMemberInfo();
                }
            });

    }

    /**
     * Without a login the refresh request is skipped. With one, any error or null member clears
     * both the stored member info and the token, which logs the user out, but main is still
     * opened.
     */
    private void loadMemberInfo() {
        if (!Utils.isLogin(this)) {
            goToMain(); // 未登陆进入主页
            return;
        }
        RetrofitClient.getInstance().createService(AccountApi.class)
            .refreshUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseResponseObserver<AppMember>() {
                @Override
                public void onBusinessError(BaseReponse response) {
                    SpUtils.putString(SplashScreenActivity.this, "KEY_MEMBER_INFO", null);
                    SpUtils.putString(SplashScreenActivity.this, "KEY_MEMBER_TOKEN", null);
                    goToMain();
                }

                @Override
                public void onSuccess(BaseReponse<AppMember> response) {
                    AppMember member = response.getData();
                    if (member == null) {
                        SpUtils.putString(SplashScreenActivity.this, "KEY_MEMBER_INFO", null);
                        SpUtils.putString(SplashScreenActivity.this, "KEY_MEMBER_TOKEN", null);
                    } else {
                        //处理定位时间
                        if (member.verifyIsMemberOrFriendVip()) {
                            // Both intervals add to the current AppConfig value rather than
                            // replacing it. For example, a value of 60 with a VIP extra of 30 and
                            // a member interval of 20 becomes 110. A null or zero member interval
                            // adds nothing.
                            AppConfig.locationInterval += AppConfig.locationIntervalVip;
                        }
                        if (member.getLocationInterval() != null && member.getLocationInterval() > 0) {
                            AppConfig.locationInterval += member.getLocationInterval();
                        }

                        String json = JsonUtils.toJson(member);
                        // On success only the member JSON is rewritten; the stored token is kept.
                        SpUtils.putString(SplashScreenActivity.this, "KEY_MEMBER_INFO", json);
                    }
                    goToMain();
                }

                @Override
                public void onNetworkError(Throwable t, boolean isNetworkAvailable) {
                    SpUtils.putString(SplashScreenActivity.this, "KEY_MEMBER_INFO", null);
                    SpUtils.putString(SplashScreenActivity.this, "KEY_MEMBER_TOKEN", null);
                    goToMain();
                }
            });


    }

    /**
     * 是否是广告渠道
     */
    private void checkAdChannel() {
        AppConfig.channel.equals(MyChannelEnum.tencent_ad);
    }

    //隐私启动弹窗相关：
    private void showPrivacyDialog() {
        // The dialog appears only when KEY_IS_FIRST_IN reads true.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("服务协议和隐私政策");
        builder.setNegativeButton("不同意并关闭", view -> {
            finish();
            MyBaseApplication.getInstance().exitApp();
        });
        builder.setPositiveButton("同 意", view -> {
            // Stored before the SDKs start, so the next launch skips the dialog even if startup
            // fails later.
            SpUtils.putBoolean(SplashScreenActivity.this, "KEY_IS_FIRST_IN", false);
            checkAdChannel();
            initSdks();
        });

        // Each span covers its whole string and opens its own screen. The message reads: the des_1
        // text with the app name, the agreement link, "和", the privacy link, then des_2.
        SpannableString agreementSpan = new SpannableString(getResources().getString(R.string.login_checkbox_xieyi_text));
        agreementSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(UserAgreementActivity.class);
            }
        }, 0, agreementSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString privacySpan = new SpannableString(getResources().getString(R.string.login_checkbox_yinsi_text));
        privacySpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(PrivacyActivity.class);
            }
        }, 0, privacySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = builder.getMessageView();
        Resources resources = getResources();
        textView.setText(String.format(resources.getString(R.string.frist_login_des_1), resources.getString(R.string.app_name)));
        textView.append(agreementSpan);
        textView.append("和");
        textView.append(privacySpan);
        textView.append(getResources().getString(R.string.frist_login_des_2));
        // Needed so the two spans receive clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        builder.create().show();
    }

    private void initSdks() {
        // Must follow consent: the privacy display was reported in initContentView and agreement
        // is reported here, both before any map view is created.
        MapsInitializer.updatePrivacyAgree(this, true);
        SdkHelper.init(this);
        AppLogger.init(this);

        initVerifySdk(this);
        //初始化友盟相关
        MobclickAgent.setDebugMode(AppConfig.debugEnabled);
        UMConfigure.setLogEnabled(AppConfig.debugEnabled);
        // The channel name read at startup is reused as the Umeng channel.
        UMConfigure.init(
            this,
            "YOUR_UMENG_APPKEY",
            Utils.getMyChannelName(this),
            UMConfigure.DEVICE_TYPE_PHONE,
            "");
        //延迟加载系统配置
        new Handler().postDelayed(this::loadConfig, SPLASH_DELAY_MS);
    }

    /**
     * 初始化一键登录SDK
     */
    public void initVerifySdk(Context context) {
        // Debug output follows AppConfig.debugEnabled. The init callback only logs its code and
        // result, and startup does not wait for it.
        LogUtils.log(MyBaseApplication.class.getName(), "VerifyServiceImpl init");
        JVerificationInterface.setDebugMode(AppConfig.debugEnabled);
        JVerificationInterface.init(context, (code, result) -> Log.d("MyApp", "[init] code = " + code + " result = " + result));
    }
}
