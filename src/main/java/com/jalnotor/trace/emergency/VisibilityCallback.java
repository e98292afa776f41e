package com.jalnotor.trace.emergency;

import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;

 class VisibilityCallback extends BaseResponseObserver<Boolean> {
    final HomeFragment fragment;

    VisibilityCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BaseReponse<Boolean> response) {
        fragment.dismissProgressDialog();
        ToastUtils.showShort(fragment.baseActivity, "设置成功");
        fragment.friendAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNetworkError(Throwable throwable, boolean isNetworkAvailable) {
        fragment.dismissProgressDialog();
    }

    @Override
    public void onBusinessError(BaseReponse response) {
        fragment.dismissProgressDialog();
        ToastUtils.showShort(fragment.baseActivity, response.getMsg());
    }
}
