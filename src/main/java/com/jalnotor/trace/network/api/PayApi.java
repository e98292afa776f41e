package com.jalnotor.trace.network.api;

import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.network.BaseReponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every payment channel uses one signature: a recharge id and an amount passed as text in the GET
 * query string. The Java parameter payMoney goes out under the key amount, formatted however the
 * caller built it.
 */
public interface PayApi {
    /**
     * 获取支付宝充值的订单信息
     *
     * @param rechargeId 充值表的ID
     * @param payMoney   充值的金额
     */
    @GET("alipay/getOrderStr")
    Observable<BaseReponse<String>> getAlipayOrderStr(@Query("rechargeId") Long rechargeId
            , @Query("amount") String payMoney);

    /**
     * 获取微信充值的订单信息
     *
     * @param rechargeId 充值表的ID
     * @param payMoney   充值的金额
     */
    @GET("wechat/createOrder")
    Observable<BaseReponse<String>> createWechatOrder(@Query("rechargeId") Long rechargeId
            , @Query("amount") String payMoney);

    /**
     * 微信拉卡拉
     *
     * @param rechargeId 充值表的ID
     * @param payMoney   充值的金额
     */
    @GET("wechat/createOrderLkl")
    Observable<BaseReponse<String>> createWechatOrderLkl(@Query("rechargeId") Long rechargeId
            , @Query("amount") String payMoney);

    /**
     * 支付宝支付成功后刷新用户信息
     */
    @GET("alipay/alipaySuccessRefresh")
    Observable<BaseReponse<AppMember>> refreshAfterAlipay();


}
