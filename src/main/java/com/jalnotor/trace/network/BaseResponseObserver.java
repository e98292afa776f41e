/*
 * Adapts an RxJava Observer of wrapped API responses into three callbacks that a subclass
 * implements: success, business error and network error. onNext routes each response by its
 * success flag and code, onError sorts the throwable into network-unreachable or other failures,
 * and onCompleted does nothing.
 */
package com.jalnotor.trace.network;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.base.AppLogger;
import com.jalnotor.trace.base.MyBaseApplication;
import com.jalnotor.trace.util.JsonUtils;
import com.jalnotor.trace.util.ValueUtils;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import rx.Observer;

public abstract class BaseResponseObserver<T> implements Observer<BaseReponse<T>> {

        /**
         * Stays null when the no-argument constructor is used, so subclasses cannot rely on it.
         */
        protected Context context;

        public BaseResponseObserver(Context context) {
            this.context = context;
        }

        public BaseResponseObserver() {
        }

        public abstract void onSuccess(BaseReponse<T> data);

    public abstract void onBusinessError(BaseReponse data);

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable t) {
        AppLogger.logError("请求接口，网络错误", t);
        try {
            // Connection, timeout, account network and unknown-host failures pass false as
            // isNetworkAvailable, and any other throwable, such as a parse error, passes true.
            if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof NetworkErrorException || t instanceof UnknownHostException) {
                onNetworkError(t, false);
            } else {
                onNetworkError(t, true);
            }
        } catch (Exception e) {
            // Exceptions thrown by a subclass's onNetworkError are logged here and not rethrown.
            AppLogger.logError("请求接口，位置错误", e);
        }
    }

    @Override
    public void onNext(BaseReponse<T> response) {
        if (response.isSuccess()) {
            onSuccess(response);
        } else if (response.getCode() == 2000) {
            String msg = ValueUtils.isBlank(response.getMsg()) ? "非法请求，请尝试强制退出应用重新进入。" : response.getMsg();
            ToastUtils.showShort(MyBaseApplication.getInstance(), msg);
            onBusinessError(response);
        } else {
            AppLogger.log("请求接口，接口异常"+ JsonUtils.toJson(response));
            onBusinessError(response);
        }
    }

    public abstract void onNetworkError(Throwable t, boolean isNetworkAvailable) throws Exception;

}
