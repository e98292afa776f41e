package com.jalnotor.trace.helper;

import android.content.Context;

import com.jalnotor.trace.AppConfig;
import com.tencent.bugly.Bugly;

/**
 * 初始化其他地方没有启动的第三方 SDK
 */
public class SdkHelper {

    /**
     * Bugly 的 appId（占位，发布时换成真实的）
     */
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APPID";

    /**
     * 启动 Bugly（崩溃上报和升级，MainActivity 的 Beta.checkUpgrade 依赖它）
     */
    public static void init(Context context) {
        Bugly.init(context.getApplicationContext(), BUGLY_APP_ID, AppConfig.debugEnabled);
    }
}
