/*
 * Declares the Retrofit endpoints for emergency messaging: sending a message record, and adding,
 * listing and deleting a member's emergency contacts, each answered as a BaseReponse inside an
 * Observable.
 */
package com.jalnotor.trace.network.api;

import com.jalnotor.trace.entity.EmeContacts;
import com.jalnotor.trace.entity.EmeRecord;
import com.jalnotor.trace.network.BaseReponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The two POST calls send the whole entity as the request body, while deleteContact puts emeId in
 * the path, so a null id stops Retrofit from building the request.
 */
public interface EmeApi {
    /**
     * 发送紧急消息
     *
     * @param emeRecord 紧急消息记录
     */
    @POST("eme/sendEmeMsg")
    Observable<BaseReponse<String>> sendEmeMessage(@Body EmeRecord emeRecord);
    /**
     * 添加某个用户的紧急联系人
     */
    @POST("eme")
    Observable<BaseReponse<EmeContacts>> addContact(@Body EmeContacts contacts);

    /**
     * 根据用户ID查询紧急联系人列表
     */
    @GET("eme/list")
    Observable<BaseReponse<List<EmeContacts>>> listContacts(@Query("memberId") Long memberId);

    /**
     * 删除紧急联系人
     *
     * @param emeId 紧急联系人的ID
     */
    @DELETE("eme/{emeId}")
    Observable<BaseReponse<Boolean>> deleteContact(@Path("emeId") Long emeId);
}
