/*
 * Wraps AccountApi for screens. Each method builds the service from the shared RetrofitClient,
 * runs the call on the IO scheduler, switches to the Android main thread and reports to the
 * AccountCallback given at construction. Server errors pass the server's message through, while
 * transport failures become a fixed text. Login first adds the last cached location and the
 * device's terminal details to the request body.
 */
package com.jalnotor.trace.network.request;

import android.content.Context;

import com.jalnotor.trace.base.MyBaseApplication;
import com.jalnotor.trace.entity.AppLoginBody;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.entity.TrackPoint;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.AccountApi;
import com.jalnotor.trace.network.callback.AccountCallback;
import com.jalnotor.trace.util.AppStartupUtils;
import com.jalnotor.trace.util.SpUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 账号相关的网络请求
 */
public class AccountRequest {
    /**
     * Every handler calls this without a null check, so it must be non-null.
     */
    private AccountCallback listener;
    /**
     * Stays null when the one-argument constructor is used.
     */
    private Context context;

    public AccountRequest(AccountCallback listener) {
        this.listener = listener;

    }
    public AccountRequest(AccountCallback listener,Context context) {
        this.listener = listener;
        this.context = context;

    }
    /**
     * 登录
     *
     * @param loginBody 登录请求体
     */
    public void login(AppLoginBody loginBody) {
        // Reads the last location point stored under KEY_LAST_LOCAL through SpUtils. When none was
        // saved, the body keeps whatever address the caller set.
        TrackPoint lastLocalPoint = SpUtils.getObject(MyBaseApplication.getInstance(), "KEY_LAST_LOCAL", TrackPoint.class);
        if (lastLocalPoint != null)
            loginBody.setAddress(lastLocalPoint.getPointDetails());
        // Always overwrites any terminal info the caller set, so these values come from the
        // device.
        loginBody.setTerminalInfos(AppStartupUtils.getTerminalInfos(MyBaseApplication.getInstance()));
        RetrofitClient.getInstance().createService(AccountApi.class)
                .login(loginBody)
                .subscribeOn(Schedulers.io())               // 网络请求在子线程中被执行
                .observeOn(AndroidSchedulers.mainThread())  // 结果在主线程中被执行
                .subscribe(new BaseResponseObserver<String>() {
                    @Override
                    public void onBusinessError(BaseReponse t) {
                        // Server-side failures show the server's own message through onError, the
                        // same hook the network path uses.
                        listener.onError(t.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseReponse<String> t) {
                        // The raw string from data is handed on unchecked.
                        listener.onLoginSuccess(t.getData());
                    }

                    @Override
                    public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
                        // The throwable and the connectivity flag are dropped, and only a fixed
                        // login-failed text reaches the listener.
                        listener.onError("登录失败");
                    }
                });
    }

    /**
     * 发送手机短信
     *
     * @param phone 手机号
     */

    public void sendSmsCode(String phone) {
        RetrofitClient.getInstance().createService(AccountApi.class)
                .sendSmsCode(phone)
                .subscribeOn(Schedulers.io())               // 网络请求在子线程中被执行
                .observeOn(AndroidSchedulers.mainThread())  // 结果在主线程中被执行
                .subscribe(new BaseResponseObserver<String>() {
                    @Override
                    public void onBusinessError(BaseReponse t) {
                        // Both failure paths of the SMS request end in onSmsCodeFailed, not
                        // onError, so callers must implement that hook to learn that a send
                        // failed.
                        listener.onSmsCodeFailed(t.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseReponse<String> t) {
                        listener.onSmsSent(t.getData());
                    }

                    @Override
                    public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
                        listener.onSmsCodeFailed("网络异常，请检查网络连接！");
                    }
                });
    }

    /**
     * 获取用户信息
     */
    public void fetchUserInfo() {
        // Calls the info endpoint, not refreshUser, and hands the AppMember from data to
        // onUserInfo on the main thread.
        RetrofitClient.getInstance().createService(AccountApi.class)
                .info()
                .subscribeOn(Schedulers.io())               // 网络请求在子线程中被执行
                .observeOn(AndroidSchedulers.mainThread())  // 结果在主线程中被执行
                .subscribe(new BaseResponseObserver<AppMember>() {
                    @Override
                    public void onBusinessError(BaseReponse t) {
                        listener.onError(t.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseReponse<AppMember> t) {
                        listener.onUserInfo(t.getData());
                    }

                    @Override
                    public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
                        // As in login, the throwable is discarded and only a fixed message is
                        // reported.
                        listener.onError("获取用户信息失败！");
                    }
                });
    }
}
