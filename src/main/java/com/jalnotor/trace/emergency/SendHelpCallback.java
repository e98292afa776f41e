/*
 * Handles the server's reply to sending the emergency location from the help dialog. Success shows
 * a fixed confirmation, and a business error shows the server's message. The owner's progress
 * dialog is closed in every outcome.
 */
package com.jalnotor.trace.emergency;

import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;

/**
 * 发送求助回调
 */
class SendHelpCallback extends BaseResponseObserver<String> {
    /**
     * Every outcome calls owner.dismissProgressDialog(), which pairs with the showProgressDialog
     * call made before sendEmeMessage. Network errors show no toast.
     */
    final EmergencyContactsFragment owner;

    SendHelpCallback(EmergencyContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBusinessError(BaseReponse response) {
        owner.dismissProgressDialog();
        ToastUtils.showShort(owner.baseActivity, response.getMsg());
    }

    @Override
    public void onSuccess(BaseReponse<String> response) {
        owner.dismissProgressDialog();
        // No state changes on success; the fragment's contacts and member are left as they are.
        ToastUtils.showShort(owner.baseActivity, "发送紧急位置信息给联系人成功");
    }

    @Override
    public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
        owner.dismissProgressDialog();
    }
}
