package com.jalnotor.trace.network.api;

import com.jalnotor.trace.entity.AppLoginBody;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.network.BaseReponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 *
 * 账号相关的API服务
 */

public interface AccountApi {

    /**
     * 退出登录
     */
    @POST("logout")
    Observable<BaseReponse<String>> logout();


    /**
     * 登录
     */
    @POST("login")
    Observable<BaseReponse<String>> login(@Body AppLoginBody loginBody);


    /**
     * 发送短信验证码
     */
    @POST("send/{phone}")
    Observable<BaseReponse<String>> sendSmsCode(@Path("phone") String phone);

    /**
     * 刷新用户信息
     */
    @GET("refreshUser")
    Observable<BaseReponse<AppMember>> refreshUser();

    /**
     * 获取用户信息
     */
    @GET("info")
    Observable<BaseReponse<AppMember>> info();





}
