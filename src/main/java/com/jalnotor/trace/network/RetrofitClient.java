/*
 * Holds one process-wide Retrofit instance, built on first use from the configured base URL, a
 * Gson converter and an RxJava 1 call adapter. It runs over an OkHttpClient that carries both
 * interceptors from NetworkInterceptors, and callers get API service proxies through
 * createService.
 */
package com.jalnotor.trace.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnotor.trace.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit HTTP客户端
 */
public class RetrofitClient {

    private static RetrofitClient instance;

    private final Retrofit retrofit;

    private RetrofitClient() {
        // Dates are read and written as yyyy-MM-dd HH:mm:ss, and lenient mode lets Gson accept
        // JSON that strict parsing would reject.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").setLenient().create();

        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(createHttpClient())
                .build();
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * 创建HTTP客户端
     */
    private OkHttpClient createHttpClient() {
        // The logging interceptor is an application interceptor, so it runs once per call and logs
        // the request before the network interceptor adds its headers. The request interceptor
        // runs on each network attempt, including a redirect's new URL, and connect and read
        // timeouts are 10 seconds each.
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(NetworkInterceptors.createLoggingInterceptor())
                .addNetworkInterceptor(NetworkInterceptors.createRequestInterceptor())
                .build();
    }

    /**
     * 获取 Retrofit 实例
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * 创建 API 服务
     */
    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
