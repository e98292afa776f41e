/*
 * Builds the two OkHttp interceptors the client uses. The first refuses a second concurrent
 * request to the same URL and adds the JSON content type, optional time and secret signature
 * headers, the stored member token and the channel code. The second logs full request and response
 * bodies. The first tracks calls in a per-instance map from URL to start time: it adds the key
 * before proceeding and removes it when the call ends.
 */
package com.jalnotor.trace.network;

import com.melvetix.util.Logger;
import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.base.MyBaseApplication;
import com.jalnotor.trace.util.DateUtils;
import com.jalnotor.trace.util.LogUtils;
import com.jalnotor.trace.util.Md5Utils;
import com.jalnotor.trace.util.SpUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 网络拦截器
 */
public class NetworkInterceptors {

    public static final String LOG_TAG = "------";

    /**
     * 请求拦截器（防重复提交 + Token认证 + 签名）
     */
    public static Interceptor createRequestInterceptor() {
        return new Interceptor() {
            // One map per interceptor instance, shared by every call through the client's threads
            // and keyed by the full URL including the query.
            private Map<String, Long> requestCache = new ConcurrentHashMap<>();

            @Override
            public Response intercept(Chain chain) throws IOException {
                // The same path with two different query strings gives two keys, so those calls
                // are not treated as duplicates.
                String key = chain.request().url().toString();
                Long value = System.currentTimeMillis();
                Response response;
                boolean accepted = false;

                try {
                    // 防重复提交
                    if (requestCache.putIfAbsent(key, value) != null) {
                        throw new IOException("重复请求:>>>key:" + key + " time:" + value);
                    }
                    accepted = true;

                    // 构建请求
                    Request.Builder builder = chain.request().newBuilder()
                            .addHeader("Content-Type", "application/json;charSet=UTF-8");

                    // 添加签名Header(appKey+时间戳做签名)
                    final String timeStr = String.valueOf(DateUtils.getTimestamp());
                    // The secret is the MD5 hex of the timestamp string followed by appKey, so it
                    // only matches the time header sent with the same request.
                    String secret = Md5Utils.md5Hex(timeStr + AppConfig.appKey);
                    Logger.info(LOG_TAG, "enabled: " + AppConfig.enabled);
                    // The token is read on every request, so a token saved after login applies to
                    // the next call without rebuilding the client.
                    String token = SpUtils.getString(MyBaseApplication.getInstance(), "KEY_MEMBER_TOKEN");
                    if (AppConfig.enabled) {
                        builder.addHeader("time", timeStr);
                        builder.addHeader("secret", secret);
                        Logger.info(LOG_TAG, "header time:" + timeStr + "  secret:***");
                    }

                    // 添加Token Header
                    if (token != null && !token.equals("")) {
                        builder.addHeader("Authorization", token);
                        Logger.info(LOG_TAG, "header Authorization:***");
                    }

                    // 添加渠道Header
                    builder.addHeader("channel", AppConfig.channel.getCode());

                    response = chain.proceed(builder.build());
                    requestCache.remove(key);
                } finally {
                    // Runs on every exit path, including exceptions, so a failed request leaves no
                    // key in the map; a refused duplicate leaves the key of the call in flight.
                    if (accepted) {
                        // The two-argument remove deletes the entry only while it still holds this
                        // call's timestamp. After a successful proceed, the line above has already
                        // removed it.
                        requestCache.remove(key, value);
                    }
                }

                return response;
            }
        };
    }

    /**
     * 日志拦截器
     */
    public static HttpLoggingInterceptor createLoggingInterceptor() {
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // At BODY level, every header and body line of each request and response passes
                // through LogUtils.
                LogUtils.log(LOG_TAG, "log:" + message);
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
    }
}
