/*
 * Callback base for account requests whose default handlers pass login tokens, member info and
 * errors on to abstract methods that a subclass must implement. onSmsSent does nothing unless
 * overridden, and none of the defaults leads to onSmsCodeFailed.
 */
package com.jalnotor.trace.network.callback;

import com.jalnotor.trace.entity.AppMember;

/**
 * AccountRequest 的结果回调：登录的 token、用户信息和失败各自转给子类的方法
 */
public abstract class AccountCallback {

    public void onLoginSuccess(String token) {
        onTokenReceived(token);
    }

    public void onSmsSent(String data) {
    }

    public void onUserInfo(AppMember appMember) {
        onMemberInfoReceived(appMember);
    }

    /**
     * 登录或获取用户信息失败
     */
    public void onError(String msg) {
        onFailure(msg);
    }

    public abstract void onTokenReceived(String token);

    /**
     * 发送验证码失败
     */
    public abstract void onSmsCodeFailed(String msg);

    public abstract void onMemberInfoReceived(AppMember appMember);

    public abstract void onFailure(String msg);
}
