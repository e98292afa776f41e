/*
 * Declares the Retrofit endpoints for friendships: editing a friend record, sending and answering
 * friend requests, listing a member's friends, removing a friend and toggling whether a friend is
 * visible. Each call yields a BaseReponse in an Observable, and all but the list call carry a
 * Boolean.
 */
package com.jalnotor.trace.network.api;

import com.jalnotor.trace.entity.Friends;
import com.jalnotor.trace.entity.FriendsApply;
import com.jalnotor.trace.network.BaseReponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface FriendsApi {

    /**
     * 修改好友信息
     */
    @PUT("friends")
    Observable<BaseReponse<Boolean>> updateFriend(@Body Friends friends);
    /**
     * 申请好友
     */
    @POST("friends/apply")
    Observable<BaseReponse<Boolean>> applyFriend(@Body FriendsApply apply);

    /**
     * 查询用户的好友列表
     */
    @GET("friends/list/{id}")
    Observable<BaseReponse<List<Friends>>> listFriends(@Path("id") Long id);

    /**
     * 删除好友
     *
     * @param myId     发起人的ID
     * @param friendId 好友的ID
     */
    @DELETE("friends/delFriend/{myId}/{friendId}")
    Observable<BaseReponse<Boolean>> deleteFriend(@Path("myId") Long myId
            , @Path("friendId") Long friendId);
    /**
     * 设置好友是否可见
     *
     * @param myId       发起人的ID
     * @param friendId   好友的ID
     * @param visibleStatus 可见状态
     */
    @PUT("friends/settingIsVisible/{myId}/{friendId}")
    @FormUrlEncoded
    Observable<BaseReponse<Boolean>> setFriendVisibility(
            @Path("myId") Long myId
            , @Path("friendId") Long friendId
            , @Field("visibleStatus") String visibleStatus);

    /**
     * 回复好友申请
     * @param applyId 好友申请记录的ID
     * @param replyStatus 回复状态
     */
    @POST("friends/reply/{applyId}")
    @FormUrlEncoded
    Observable<BaseReponse<Boolean>> replyFriendApply(
            @Path("applyId")Long applyId
            ,@Field("status")String replyStatus);

}
