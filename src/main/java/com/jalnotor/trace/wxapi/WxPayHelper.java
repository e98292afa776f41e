/*
 * Holds the recharge item chosen for the pending WeChat payment and builds the WeChat API object.
 * Each getApi call creates and registers a new API object with the configured app id.
 * WXPayEntryActivity reads rechargeSetting after a successful payment, so it is set before paying.
 */
package com.jalnotor.trace.wxapi;

import android.content.Context;

import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.entity.RechargeSetting;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WxPayHelper {

    /**
     * 发起微信支付时选中的充值项
     */
    public static RechargeSetting rechargeSetting;

    /**
     * 用配置的 wxPayAppid 注册并返回微信 API
     */
    public static IWXAPI getApi(Context context) {
        String appId = AppConfig.config.getWxPayAppid();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api;
    }
}
