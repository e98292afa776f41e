/*
 * Receives the result of a Boolean-returning request started from a HomeFragment. Each of its
 * three outcomes first dismisses that fragment's progress dialog. A business error toasts the
 * server message; success toasts a confirmation and makes friendAdapter redraw its rows.
 */
package com.jalnotor.trace.emergency;

import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;

class ModifyResponseCallback extends BaseResponseObserver<Boolean> {
    final HomeFragment fragment;
    ModifyResponseCallback(HomeFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onBusinessError(BaseReponse response) {
        fragment.dismissProgressDialog();
        ToastUtils.showShort(fragment.baseActivity,response.getMsg());
    }

    @Override
    public void onSuccess(BaseReponse<Boolean> response){
        fragment.dismissProgressDialog();
        ToastUtils.showShort(fragment.baseActivity,"修改成功！");
        // The rows are redrawn from the adapter's existing data; nothing is refetched.
        fragment.friendAdapter.notifyDataSetChanged();
    }
    @Override
    public void onNetworkError(Throwable throwable, boolean isNetworkAvailable){
        fragment.dismissProgressDialog();
    }
}
