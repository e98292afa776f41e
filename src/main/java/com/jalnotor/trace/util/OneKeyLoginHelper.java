/*
 * Runs one-tap phone-number login through JVerification and falls back to the code login screen.
 * init stores the activity, creates a LoginHelper and calls requestLoginAuth, so init must come
 * before any other call. requestLoginAuth checks that verification is available, clears the
 * pre-login cache, shows a loading dialog, applies the custom auth page and starts loginAuth. Its
 * result is posted through MyBaseApplication.post and routed by code to token login, to nothing,
 * or to handleAuthError. Token login has the server verify the token, logs in with the returned
 * number and broadcasts the member change.
 */
package com.jalnotor.trace.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;

import com.melvetix.util.AppInfoUtils;
import com.melvetix.util.Logger;
import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.R;
import com.jalnotor.trace.activity.LoginActivity;
import com.jalnotor.trace.base.AppLogger;
import com.jalnotor.trace.base.MyBaseApplication;
import com.jalnotor.trace.base.MyBaseFragment;
import com.jalnotor.trace.entity.AppLoginBody;
import com.jalnotor.trace.helper.BroadcastHelper;
import com.jalnotor.trace.login.LoginHelper;
import com.jalnotor.trace.network.request.CommonRequests;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class OneKeyLoginHelper {
    Activity activity;
    LoginHelper loginHelper;
    private final String tag = "JGVerifyUtils";
    private AlertDialog loadingDialog;//等待对话框

    /**
     * The private constructor forces creation through newInstance, and each call gives a separate
     * instance with its own dialog and callback.
     */
    private OneKeyLoginHelper() {
    }

    public static OneKeyLoginHelper newInstance() {
        return new OneKeyLoginHelper();
    }

    public void init(MyBaseFragment fragment) {
        // Delegates to the callback overload with an empty lambda, so callback is non-null but
        // does nothing.
        init(fragment.getActivity(), () -> {
        });
    }

    public void init(Activity activity) {
        this.activity = activity;
        // callback is left untouched here, so on a fresh instance it stays null and loginWithToken
        // skips it.
        loginHelper = new LoginHelper(this.activity);
        requestLoginAuth();
    }

    @Deprecated
    LoginHelper.LoginSuccessCallback callback;

    @Deprecated
    public void init(MyBaseFragment fragment, LoginHelper.LoginSuccessCallback callback) {
        init(fragment.getActivity(), callback);
    }

    @Deprecated
    public void init(Activity activity, LoginHelper.LoginSuccessCallback callback) {
        this.activity = activity;
        this.callback = callback;
        loginHelper = new LoginHelper(this.activity);
        requestLoginAuth();
    }

    private void handleAuthError(int errorCode, String message) {
        // 按错误码替换提示信息，2010 时先申请权限

        if (errorCode == 2003) {
            message = "";
        } else if (errorCode == 2005) {
            message = "";
        } else if (errorCode == 2016) {
            message = "";
        } else if (errorCode == 2010) {
            // For this code the permission check runs first; if the permission is already held it
            // starts another auth request, and the code login screen below is still opened either
            // way.
            methodRequiresJGPermission();
            message = "";
        } else if (errorCode == 6001) {
            message = "";
        } else if (errorCode == 6006) {
            message = "";
        }

        // Every error code, listed or not, ends here with logging and a switch to code login.
        Logger.logError(tag, "本机号码一键登录错误：" + message);
        AppLogger.log("本机号码一键登录错误：" + message);
        startCodeLoginActivity();
    }

    /**
     * 根据 token 登录
     *
     * @param cmCode 根据jg返回码，判断不同的运营商
     */
    private void loginWithToken(int cmCode, String token) {
        // cmCode appears only in this debug message; the token is sent to the server, which
        // answers with the real phone number.
        ToastUtils.debugLog(activity, "授权成功： action：" + cmCode + "  token:" + token);
        CommonRequests.verifyJgToken(token, result -> {
            String phoneReal = result.getPhoneReal();
            // A blank number stops the flow with a toast and does not fall back to code login.
            if (ValueUtils.isBlank(phoneReal)) {
                ToastUtils.showLong(activity, "手机号码获得失败");
                return;
            }
            AppLoginBody loginBody = new AppLoginBody();
            loginBody.setPhonenumber(phoneReal);
            loginBody.setCode("");
            loginBody.setChannel(Utils.getMyChannelName(activity));
            loginBody.setVersionApp(AppInfoUtils.getVersionName(activity));
            // The success steps run only after LoginHelper reports a completed login: log the
            // number, broadcast the member change, then call the optional callback.
            loginHelper.login(loginBody, () -> {
                AppLogger.logPhone(phoneReal);
                BroadcastHelper.getInstance().sendMemberInfoChanged();
                if (callback != null) {
                    callback.onSuccess();
                }

            });

        });
    }


    /*
    设置授权页面的视图和交互
     */
    private void setAuthPageViewAndInteract() {
        // requestLoginAuth calls this before loginAuth, so the auth page it opens uses this
        // configuration.
        JVerificationInterface.setCustomUIWithConfig(buildUIConfig());
    }


    private JVerifyUIConfig buildUIConfig() {
        //自定义授权页面样式
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        //全屏模式
        builder.setStatusBarTransparent(true);
        builder.setStatusBarColorWithNav(true);
        //状态栏浅色模式
        builder.setStatusBarDarkMode(true);

        //标题

        builder.setNavText("");//导航栏标题文字
        builder.setNavTextSize(18);
        builder.setNavTextColor(Color.BLACK);//导航栏标题文字颜色
        builder.setNavReturnImgPath("jverification_demo_btn_back");//导航栏返回按钮图标
        builder.setNavTransparent(true);//导航带是否透明
        builder.setNavTextBold(true);


        //logo
        builder.setLogoOffsetY(50);//logo y轴偏移
        // The vertical offsets stack the page elements from the top: logo at 50, number at 145,
        // slogan at 180, login button at 255, and the custom text view below them at 340 dp.
        builder.setLogoImgPath("ic_launcher_jg");
        builder.setLogoWidth(80);//logo 宽度
        builder.setLogoHeight(80);//logo 高

        //手机号码
        builder.setNumFieldOffsetY(145);//号码栏y轴偏移
        builder.setNumberColor(0xFF222328);
        builder.setNumberSize(20);

        //信息认证服务提供商
        builder.setSloganTextColor(0xFFD0D0D9);
        builder.setSloganTextSize(12);
        builder.setSloganOffsetY(180);

        //登录按钮
        builder.setLogBtnImgPath("button_shape");//登录按钮背景
        builder.setLogBtnTextColor(0xFFFFFFFF);//登录按钮文字颜色
        builder.setLogBtnText("本机号码一键登录");
        builder.setLogBtnOffsetY(255);//登录按钮y轴偏移
        builder.setLogBtnWidth(300);//登录按钮宽度
        builder.setLogBtnHeight(45);//登录按钮高度

        //隐私条款
        builder.setAppPrivacyColor(0xFF797979, 0xFF3F92F9);//协议字体默认颜色、协议字体高亮颜色
        builder.setPrivacyCheckboxSize(25);//隐私复选框大小
        builder.setCheckedImgPath("");//设置选择框选中时的图片
        builder.setUncheckedImgPath("");//设置选择框未选中时的图片
        //隐私条款复选框默认勾选状态
        builder.setPrivacyState(AppConfig.debugEnabled);
        builder.setPrivacyOffsetX(28);
        builder.setPrivacyText("", "并使用本机号码登录");   //隐私条款默认前缀文字、协议文字
        // The checkbox is shown, and it starts checked only when AppConfig.debugEnabled is true;
        // otherwise the user must tick it, and the hint toast below appears on tapping login
        // without doing so.
        builder.setPrivacyCheckboxHidden(false);
        builder.setPrivacyTextCenterGravity(true);
        builder.setPrivacyTextSize(12);//隐私条款文字大小

        //是否勾选同意隐私协议 Toast
        builder.enableHintToast(true, Toast.makeText(activity, "请阅读并同意隐私政策和用户协议", Toast.LENGTH_LONG));

        List<PrivacyBean> privacyBeanList = new ArrayList<>();
        // Each entry pairs a display name with a page under AppConfig.externalBaseUrl; the entries
        // reach the builder in list order.
        PrivacyBean userAgreementProtocol = new PrivacyBean("《用户协议》", AppConfig.externalBaseUrl + "user_agreement.html", ",");
        PrivacyBean privacyProtocol = new PrivacyBean("", AppConfig.externalBaseUrl + "privacy.html", ",");
        privacyBeanList.add(userAgreementProtocol);
        privacyBeanList.add(privacyProtocol);
        builder.setPrivacyNameAndUrlBeanList(privacyBeanList);

        //自定义效果
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // setMargins takes pixels, so the 340 dp margin is converted first: at density 3.0 it
        // becomes 1020 px.
        layoutParams.setMargins(0, dpToPx(activity, 340.0F), 0, 0);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        TextView haveProblemsToLogin = new TextView(activity);
        haveProblemsToLogin.setText("");
        haveProblemsToLogin.setTextColor(0xFF2783F5);
        haveProblemsToLogin.setTextSize(16);
        haveProblemsToLogin.setLayoutParams(layoutParams);
        // Tapping the custom view closes the auth page, and code login opens only from the
        // dismissal callback, after the page is gone.
        builder.addCustomView(haveProblemsToLogin, false,
                (context, view1) -> JVerificationInterface.dismissLoginAuthActivity(false, (code, msg) -> startCodeLoginActivity()));
        return builder.build();
    }


    private void startCodeLoginActivity() {
        // Uses the stored activity as the context, so init must have run.
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * EasyPermissions calls this method again for CODE_FIRST_REQUEST once the permissions are
     * granted, provided the activity forwards permission results to EasyPermissions.
     */
    @AfterPermissionGranted(Constants.CODE_FIRST_REQUEST)
    private void methodRequiresJGPermission() {
        if (EasyPermissions.hasPermissions(activity, Constants.PHONE_STATE_PERMISSIONS)) {
            // already have permission
            Log.i(tag, "");
            requestLoginAuth();
        } else {
            // Ask for permission; once granted, this method runs again and requests the auth
            EasyPermissions.requestPermissions(activity, "手机一键登录需要读取手机号权限", Constants.CODE_FIRST_REQUEST,
                    Constants.PHONE_STATE_PERMISSIONS);
        }
    }

    public void requestLoginAuth() {


        // Without verification support the flow goes straight to code login, with no dialog and no
        // auth request.
        if (!JVerificationInterface.checkVerifyEnable(activity)) {
            Logger.logError(tag, "当前网络环境不支持认证，跳转到验证码登录");
            startCodeLoginActivity();
            return;
        }
        //清除验证缓存
        JVerificationInterface.clearPreLoginCache();
        //授权等待对话框
        showLoadingDialog();
        //应用自定义的授权登录样式
        setAuthPageViewAndInteract();

        // 发起授权登录
        JVerificationInterface.loginAuth(
                activity, true, (code, message, operator, realData) -> {
                    // The callback dismisses the loading dialog for every result code, then hands
                    // routing to MyBaseApplication.post.
                    LogUtils.logInfo(tag, "loginAuth --》 onResult : 成功 ：[" + code + "]message=" + message + ", operator=" + operator);
                    dismissLoadingDialog();
                    MyBaseApplication.post(() -> {
                        // Code 6000 carries the token in message and goes to token login; 6002 is
                        // dropped with no screen change; any other code goes to handleAuthError.
                        if (code == 6000) {
                            loginWithToken(5, message);
                        } else if (code == 6002) {
                            // 6002 不做处理
                        } else {
                            handleAuthError(code, message);
                        }
                    });
                }, new AuthPageEventListener() {
                    @Override
                    public void onEvent(int cmd, String msg) {
                        Log.d(tag, "授权页面：AuthPageEventListener -》》 [onEvent]. [" + cmd + "]message=" + msg);
                    }
                });

    }

    public void showLoadingDialog() {
        // Dismissing first means a repeated call never leaves the earlier dialog on screen.
        dismissLoadingDialog();

        loadingDialog = new AlertDialog.Builder(activity).create();
        // Returning true for Search and Back consumes those keys, so with outside touches also
        // disabled the dialog stays until dismissLoadingDialog.
        loadingDialog.setOnKeyListener((dialog, keyCode, event) ->
                keyCode == KeyEvent.KEYCODE_SEARCH ||
                        keyCode == KeyEvent.KEYCODE_BACK);
        loadingDialog.show();
        // Content and window layout are set after show(), once the dialog's window exists; the
        // window is stretched to full screen over a transparent background.
        loadingDialog.setContentView(R.layout.jverification_loading_alert);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog exists or it is already hidden; the field keeps the old
        // reference.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // px 转换为 dp
    private int pxToDp(Context context, int px) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest value: 75 px at density 2.0 gives
        // 37.5, plus 0.5, then 38.
        return (int) (px / dm.density + 0.5f);
    }

    // dp 转换为 px
    private int dpToPx(Context context, float dp) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;//屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        } catch (Exception e) {
            // If the density cannot be read, the dp value is returned unscaled.
            return (int) dp;
        }
        return (int) (dp * density + 0.5f);//四舍五入
    }
}
