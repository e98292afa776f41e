/*
 * Handles the logout request's result for MySetActivity. Each of the three callbacks first closes
 * the activity's progress dialog. Success clears the stored member info and token, broadcasts the
 * member change and closes the screen, while business or network errors only show a retry toast.
 */
package com.jalnotor.trace.activity.my;

import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.helper.BroadcastHelper;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;
import com.jalnotor.trace.util.SpUtils;

class LogoutObserver extends BaseResponseObserver<String> {
    final MySetActivity activity;

    LogoutObserver(MySetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBusinessError(BaseReponse response) {
        activity.dismissProgressDialog();
        ToastUtils.showLong(activity, "退出登录失败,请重试!");
    }

    @Override
    public void onSuccess(BaseReponse<String> response) {
        activity.dismissProgressDialog();
        SpUtils.putString(activity, "KEY_MEMBER_INFO", null);
        SpUtils.putString(activity, "KEY_MEMBER_TOKEN", null);
        // Sent after both keys are cleared, so a receiver that rereads them sees the logged-out
        // state.
        BroadcastHelper.getInstance().sendMemberInfoChanged();

        activity.finish();
    }

    @Override
    public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
        activity.dismissProgressDialog();
        ToastUtils.showLong(activity, "退出登录失败,请检测网络!");
    }
}
