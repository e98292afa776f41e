/*
 * Static helpers that call three CommonApi endpoints off the main thread and deliver the results
 * on it. They keep no state: each call builds the service from RetrofitClient and subscribes once.
 * The update check reports both outcomes through its callback, but account deletion and token
 * verification call back only on success and show a long toast on any failure.
 */
package com.jalnotor.trace.network.request;

import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.base.MyBaseApplication;
import com.jalnotor.trace.entity.AppPackage;
import com.jalnotor.trace.entity.JGVerifyTokenResult;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.CommonApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonRequests {

    /**
     * 获取更新信息
     *
     * @param appCode           APP的appCode
     * @param curVersionNum     当前版本的数字
     * @param updateInfoCallback 返回的结果
     */
    public static void fetchUpdateInfo(String appCode, Long curVersionNum, final UpdateInfoCallback updateInfoCallback) {
        // Retrofit omits a null curVersionNum from the query instead of sending it as a value.
        RetrofitClient.getInstance().createService(CommonApi.class)
                .fetchUpdateInfo(appCode, curVersionNum)
                .subscribeOn(Schedulers.io())               // 网络请求在子线程中被执行
                .observeOn(AndroidSchedulers.mainThread())  // 结果在主线程中被执行
                .subscribe(new BaseResponseObserver<AppPackage>() {
                    @Override
                    public void onBusinessError(BaseReponse t) {
                            // Server-side refusals pass on the message carried by the response.
                            updateInfoCallback.onFailure(t.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseReponse<AppPackage> t) {
                        // The package in data goes straight to onUpdateInfo without a null check,
                        // so the callback must cope with a missing package.
                        updateInfoCallback.onUpdateInfo(t.getData());
                    }

                    @Override
                    public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
                        // Transport failures get a fixed text, and the throwable and isNetworkAvailable
                        // flag are dropped.
                        updateInfoCallback.onFailure("请求错误！");
                    }
                });
    }

    /**
     * Receives the outcome of fetchUpdateInfo on the main thread. onFailure gets either the
     * server's message or a fixed error text.
     */
    public interface UpdateInfoCallback {

        /**
         * 最新的更新数据
         */
        void onUpdateInfo(AppPackage result);

        void onFailure(String error);
    }

    /**
     * 注销账号
     *
     * @param memberId 用户ID
     * @param callback 回调
     */
    public static void deleteAccount(Long memberId, final DeleteCallback callback) {
        // A null memberId cannot fill the path segment, so Retrofit refuses to build the request.
        RetrofitClient.getInstance().createService(CommonApi.class)
                .deleteAccount(memberId)
                .subscribeOn(Schedulers.io())               // 网络请求在子线程中被执行
                .observeOn(AndroidSchedulers.mainThread())  // 结果在主线程中被执行
                .subscribe(new BaseResponseObserver<Boolean>() {
                    @Override
                    public void onBusinessError(BaseReponse t) {
                            // The callback hears nothing on failure; the user sees only this
                            // toast, so a waiting screen cannot rely on being told.
                            ToastUtils.showLong(MyBaseApplication.getInstance(),"删除失败");
                    }

                    @Override
                    public void onSuccess(BaseReponse<Boolean> t) {
                        // Fires whenever onSuccess runs, without reading the Boolean in data.
                        callback.onDeleted();
                    }

                    @Override
                    public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
                        ToastUtils.showLong(MyBaseApplication.getInstance(),"请求错误");
                    }
                });
    }

    /**
     * Has a single success hook; deleteAccount never reports errors through it.
     */
    public interface DeleteCallback {
        void onDeleted();
    }

    /**
     * 验证极光token
     *
     * @param loginToken 一键登录的token
     * @param callback   回调
     */
    public static void verifyJgToken(String loginToken, final VerifyTokenCallback callback) {
        // The token is sent as the form field loginToken.
        RetrofitClient.getInstance().createService(CommonApi.class)
                .verifyJgToken(loginToken)
                .subscribeOn(Schedulers.io())               // 网络请求在子线程中被执行
                .observeOn(AndroidSchedulers.mainThread())  // 结果在主线程中被执行
                .subscribe(new BaseResponseObserver<JGVerifyTokenResult>() {
                    @Override
                    public void onBusinessError(BaseReponse t) {
                            ToastUtils.showLong(MyBaseApplication.getInstance(),"一键登录验证失败");
                    }

                    @Override
                    public void onSuccess(BaseReponse<JGVerifyTokenResult> t) {
                        // The result in data is passed on unchecked, and failures stop at a toast
                        // without reaching the callback.
                        callback.onVerified(t.getData());
                    }

                    @Override
                    public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
                            ToastUtils.showLong(MyBaseApplication.getInstance(),"请求错误");
                    }
                });
    }

    /**
     * Only onVerified exists, so callers learn of a failed check only through the toast.
     */
    public interface VerifyTokenCallback {
        void onVerified(JGVerifyTokenResult result);
    }
}
