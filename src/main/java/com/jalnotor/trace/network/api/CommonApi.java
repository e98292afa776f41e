/*
 * Declares the Retrofit endpoints for app-wide calls: the startup configuration, account deletion,
 * one-tap login token checks, the newest app package and the recharge settings list. Each method
 * returns an RxJava Observable wrapping a BaseReponse, and every path is relative to the base URL
 * of the Retrofit instance behind it.
 */
package com.jalnotor.trace.network.api;

import com.jalnotor.trace.entity.AppPackage;
import com.jalnotor.trace.entity.ConfigBean;
import com.jalnotor.trace.entity.JGVerifyTokenResult;
import com.jalnotor.trace.entity.RechargeSetting;
import com.jalnotor.trace.network.BaseReponse;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CommonApi {

    /**
     * 初始化配置
     */
    @GET("common/init")
    Observable<BaseReponse<ConfigBean>> getConfig();
    /**
     * 注销账号
     */
    @DELETE("common/deleteAccount/{memberId}")
    Observable<BaseReponse<Boolean>> deleteAccount(@Path("memberId") Long memberId);
    /**
     * 极光一键登录token校验
     */
    @POST("jg/verifyToken")
    @FormUrlEncoded
    Observable<BaseReponse<JGVerifyTokenResult>> verifyJgToken(@Field("loginToken") String loginToken);
    /**
     * 获取最新的版本信息
     * @param curVersionCode 当前的VersionCode
     */
    @GET("common/getUpdateInfo")
    Observable<BaseReponse<AppPackage>> fetchUpdateInfo(
            @Query("appCode") String appCode,
            @Query("curVersionNum") Long curVersionCode);

    /**
     * 获取充值设置列表
     */

    @GET("common/recharge/list")
    Observable<BaseReponse<List<RechargeSetting>>>  getRechargeList();

}
