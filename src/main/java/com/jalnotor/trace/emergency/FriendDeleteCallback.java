package com.jalnotor.trace.emergency;

import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;

 class FriendDeleteCallback extends BaseResponseObserver<Boolean> {
    final HomeFragment fragment;
    final int position;

    FriendDeleteCallback(HomeFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSuccess(BaseReponse<Boolean> response) {
        fragment.dismissProgressDialog();
        ToastUtils.showShort(fragment.baseActivity, "删除成功！");
        fragment.friends.remove(position);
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
