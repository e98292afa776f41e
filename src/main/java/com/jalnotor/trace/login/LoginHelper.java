/*
 * Runs a two-step SMS login by driving AccountRequest and receiving its results as its
 * AccountCallback. login shows a loading dialog and sends the body. onTokenReceived saves the
 * token through SpUtils under KEY_MEMBER_TOKEN, swaps the dialog and requests user info.
 * onMemberInfoReceived saves the member as JSON and then calls the success callback. Because
 * loadingDialog is shared across these steps, each handler dismisses the current dialog before
 * showing another one, and onFailure dismisses whichever dialog is open and shows the message as a
 * toast.
 */
package com.jalnotor.trace.login;

import android.app.Dialog;
import android.content.Context;

import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.entity.AppLoginBody;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.network.callback.AccountCallback;
import com.jalnotor.trace.network.request.AccountRequest;
import com.jalnotor.trace.util.DialogUtils;
import com.jalnotor.trace.util.JsonUtils;
import com.jalnotor.trace.util.LogUtils;
import com.jalnotor.trace.util.SpUtils;

public class LoginHelper extends AccountCallback {
    Dialog loadingDialog;
    LoginSuccessCallback loginCallback;
    ErrorCallback errorCallback;

    private Context context;

    private AccountRequest authRequest;

    /**
     * Passes itself as the callback, so AccountRequest's results come back to the overridden
     * methods below.
     */
    public LoginHelper(Context context) {
        this.context = context;
        authRequest = new AccountRequest(this, context);
    }

    /**
     * A later call replaces both the success callback and the dialog reference. Only the callback
     * passed most recently is notified.
     */
    public void login(AppLoginBody loginBody, LoginSuccessCallback callback) {
        this.loginCallback = callback;
        loadingDialog = DialogUtils.showLoadingDialog(context, "登录中...");
        authRequest.login(loginBody);
    }

    public void requestCode(String phonenumber, ErrorCallback callback) {
        // Replaces any earlier callback. This is the only place errorCallback is set, so
        // onSmsCodeFailed reports nothing until requestCode has been called.
        this.errorCallback = callback;
        authRequest.sendSmsCode(phonenumber);
    }

    /**
     * 获取token成功回调
     *
     * @param token
     */
    @Override
    public void onTokenReceived(String token) {
        DialogUtils.dismissDialog(loadingDialog);
        // The token is saved before the user-info request is sent.
        SpUtils.putString(this.context, "KEY_MEMBER_TOKEN", token);
        LogUtils.info("KEY_MEMBER_TOKEN");
        loadingDialog = DialogUtils.showLoadingDialog(context, "获取用户信息中...");
        authRequest.fetchUserInfo();
    }

    @Override
    public void onSmsCodeFailed(String msg) {
        if (errorCallback != null) {
            errorCallback.onError();
        }
    }

    @Override
    public void onMemberInfoReceived(AppMember appMember) {
        DialogUtils.dismissDialog(loadingDialog);
        String json = JsonUtils.toJson(appMember);
        SpUtils.putString(this.context, "KEY_MEMBER_INFO", json);
        if (loginCallback != null) {
            loginCallback.onSuccess();
        }
    }

    @Override
    public void onFailure(String msg) {
        DialogUtils.dismissDialog(loadingDialog);
        ToastUtils.showLong(this.context, msg);
    }

    public interface LoginSuccessCallback {
        void onSuccess();
    }

    public interface ErrorCallback {
        void onError();
    }

    public interface ResultCallback {
        void onResult();
    }
}
