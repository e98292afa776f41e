/*
 * Declares Retrofit endpoints for member messages: a paged list filtered by phone and message
 * type, and message counts looked up either by member id or by phone number.
 */
package com.jalnotor.trace.network.api;

import com.jalnotor.trace.entity.MessageContent;
import com.jalnotor.trace.network.BaseReponse;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * pageNum and pageSize are primitive ints and so are always sent, while Retrofit drops a null
 * phone or messageType from the query string.
 */
public interface MessageApi {

    /**
     * 获取消息记录列表
     *
     */
    @GET("message/list_and_read")
    Observable<BaseReponse<List<MessageContent>>>listMessages(
            @Query("memberPhone") String phone,
            @Query("messageType")String messageType,
            @Query("pageNum")int pageNum,
            @Query("pageSize")int pageSize
            );

    /**
     * 获取消息数
     *
     * @param memberId 用户ID
     */
    @GET("message/count/{memberId}")
    Observable<BaseReponse<Long>> getMessageCount(@Path("memberId") Long memberId);
    /**
     * 获取消息数(根据手机号)
     *
     * @param phoneNumber 手机号
     */
    @GET("message/count/phone/{phoneNumber}")
    Observable<BaseReponse<Long>> getMessageCountByPhone(@Path("phoneNumber") String phoneNumber);


}
