package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.postvideo.model.CommentListRM;
import com.torrerel.enterprise.postvideo.model.CommentRM;
import com.torrerel.enterprise.postvideo.model.PostVideoJobListRM;
import com.torrerel.enterprise.postvideo.model.PostVideoRM;
import com.torrerel.enterprise.postvideo.model.VideoLikeListRM;
import com.torrerel.enterprise.postvideo.model.VideoNewListRM;
import com.torrerel.retrofit.response.Response;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * @Name VideoApi
 * @Direction 视频相关接口
 */
public interface VideoApi {
    //根据Id获取视频
    @GET("/nj/v1/jobVideo/findVideoById/{videoId}")
    Observable<Response<PostVideoRM>> findVideoById(@Path("videoId") String videoId);

    //设置视频状态
    @FormUrlEncoded
    @POST("/nj/v1/jobVideo/updateState/{videoId}")
    Observable<Response<JsonElement>> updateVideoState(@Path("videoId") String videoId, @FieldMap Map<String, Object> map);

    //发布视频
    @FormUrlEncoded
    @POST("/nj/v1/jobVideo/uploadCompanyVideo")
    Observable<Response<JsonElement>> uploadCompanyVideo(@FieldMap Map<String, Object> map);

    //创建评论
    @POST("/pla/plazaComment/create")
    Observable<Response<CommentRM>> createPlazaComment(@Body RequestBody body);

    //我的视频相关消息数量
    @GET("/pla/v1/plazaJobVideo/message")
    Observable<Response<Integer>> getVideoMessageCount();

    //标为已读
    @GET("/pla/v1/plazaJobVideo/message/read")
    Observable<Response<JsonElement>> markVideoMessagesRead();

    //删除视频
    @POST("/nj/v1/jobVideo/del/{videoId}")
    Observable<Response<JsonElement>> deleteVideo(@Path("videoId") String videoId);

    //编辑视频
    @FormUrlEncoded
    @POST("/nj/v1/jobVideo/editCompanyVideo")
    Observable<Response<JsonElement>> editCompanyVideo(@FieldMap Map<String, Object> map);

    //删除评论
    @POST("/pla/plazaComment/del")
    Observable<Response<JsonElement>> deletePlazaComment(@Body RequestBody body);

    //图文标签
    @GET("/pla/v1/graphic/listTag")
    Observable<Response<JsonElement>> getGraphicTags();

    //查询视频列表
    @GET("/nj/v1/jobVideo/findVideos")
    Observable<Response<List<PostVideoRM>>> findVideos(@QueryMap Map<String, Object> params);

    //将职位关联到视频
    @FormUrlEncoded
    @POST("/nj/v1/jobVideo/videoRelatedJob")
    Observable<Response<JsonElement>> videoRelatedJob(@FieldMap Map<String, Object> params);

    //查询视频职位列表
    @GET("/nj/v1/jobVideo/findJobs")
    Observable<Response<PostVideoJobListRM>> findVideoJobs(@QueryMap Map<String, Object> params);

    //获取评论列表
    @GET("/pla/plazaComment/findTopComment")
    Observable<Response<CommentListRM>> findTopComments(@QueryMap Map<String, Object> params);

    //获取评论信息列表
    @GET("/pla/plazaComment/details")
    Observable<Response<CommentListRM>> getCommentDetails(@QueryMap Map<String, Object> map);

    //点赞头像列表
    @GET("/pla/v1/plazaJobVideo/getPraiseHeadImg")
    Observable<Response<VideoLikeListRM>> getPraiseHeadImages(@QueryMap Map<String, Object> params);

    //消息列表
    @GET("/pla/v1/plazaJobVideo/message/list")
    Observable<Response<VideoNewListRM>> listVideoMessages(@QueryMap Map<String, Object> params);
}
