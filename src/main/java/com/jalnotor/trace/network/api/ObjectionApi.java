package com.jalnotor.trace.network.api;

import com.jalnotor.trace.entity.Objection;
import com.jalnotor.trace.network.BaseReponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 异议API
 */
public interface ObjectionApi {
    /**
     * 提交异议
     * @param objection 异议实体
     */
    @POST("objection")
    Observable<BaseReponse<String>> submitObjection(@Body Objection objection);
}
