/*
 * Declares Retrofit endpoints to upload one track point per call and to query a member's track
 * points within a creation-time window.
 */
package com.jalnotor.trace.network.api;

import com.jalnotor.trace.entity.TrackPoint;
import com.jalnotor.trace.network.BaseReponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * In listTrackPoints, Retrofit omits any null query value, so each filter is optional in the
 * request, and the time bounds go out as plain strings.
 */
public interface TrackPointApi {
    /**
     * 上传轨迹点(一次只上传一个)
     */
    @POST("trackPoint")
    Observable<BaseReponse<String>> uploadTrackPoint(@Body TrackPoint trackPoint);

    /**
     * 查询轨迹点列表
     *
     * @param phonenumber 用户电话号码
     */
    @GET("trackPoint/list")
    Observable<BaseReponse<List<TrackPoint>>> listTrackPoints(@Query("memberId") Long memberId
            , @Query("phonenumber") String phonenumber
            , @Query("createStartTime") String createStartTime
            , @Query("createEndTime") String createEndTime);
}
