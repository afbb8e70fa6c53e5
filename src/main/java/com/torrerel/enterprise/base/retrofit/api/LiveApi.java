package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.egent.model.Content;
import com.torrerel.enterprise.live.model.LiveAnchorInfoRM;
import com.torrerel.enterprise.live.model.LiveApplyDetailsModel;
import com.torrerel.enterprise.live.model.LiveApplyRM;
import com.torrerel.enterprise.live.model.LivePortletListRM;
import com.torrerel.enterprise.live.model.LiveRedPacketConditionRM;
import com.torrerel.enterprise.live.model.LiveRedPacketOpenListRM;
import com.torrerel.enterprise.live.model.LiveRedPacketOpenRM;
import com.torrerel.enterprise.live.model.LiveRedPacketRM;
import com.torrerel.enterprise.live.model.LiveReplayRM;
import com.torrerel.enterprise.live.model.LiveRewardModel;
import com.torrerel.enterprise.live.model.LiveRoomRM;
import com.torrerel.enterprise.live.model.LiveSeeModel;
import com.torrerel.enterprise.live.model.MyFansFollowListRM;
import com.torrerel.enterprise.live.model.VideoOwnListRM;
import com.torrerel.enterprise.postvideo.model.PostVideoJobListRM;
import com.torrerel.retrofit.response.Response;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 直播API接口
 * 包含：首页、预告、视频、申请、送礼物、点赞、关注、红包
 */
public interface LiveApi {

    /**
     * APP直播banner
     */
    @GET("/banner/getLiveBanner")
    Observable<Response<JsonElement>> getLiveBanner();

    /**
     * 获取所有能上直播的职位
     */
    @GET("/nj/v1/jobLive/findJobs")
    Observable<Response<PostVideoJobListRM>> findJobs(@Query("client") int client);

    /**
     * 获取主播信息
     */
    @GET("/live/anchor/getInfo")
    Observable<Response<LiveAnchorInfoRM>> getAnchorInfo(@Query("anchorId") String anchorId);

    /**
     * 直播列表（分区分页）
     */
    @GET("/live/live/page")
    Observable<Response<LivePortletListRM>> getLivePage(@QueryMap Map<String, Object> params);

    /**
     * 开通直播
     */
    @POST("/live/live/openAsk")
    Observable<Response<JsonElement>> openAsk(@Body RequestBody body);

    /**
     * 直播预告列表
     */
    @GET("/live/teaser/list")
    Observable<Response<JsonElement>> getTeaserList();

    /**
     * 关注某个直播预告
     */
    @POST("/live/teaser/sub")
    Observable<Response<JsonElement>> subscribeTeaser(@Query("teaserId") String teaserId);

    /**
     * 获取主播动态
     */
    @GET("/live/anchor/getDynamic")
    Observable<Response<MyFansFollowListRM>> getAnchorDynamic(@QueryMap Map<String, Object> params);

    /**
     * 创建直播间
     */
    @POST("/live/live/createLive")
    Observable<Response<LiveRoomRM>> createLive(@Body RequestBody body);

    /**
     * 提交信息（主播信息）
     */
    @POST("/live/anchor/save")
    Observable<Response<JsonElement>> saveAnchor();

    /**
     * 取消关注某个直播预告
     */
    @POST("/live/teaser/disSub")
    Observable<Response<JsonElement>> unsubscribeTeaser(@Query("subId") String subId);

    /**
     * 主播主页查询直播间基本信息
     */
    @FormUrlEncoded
    @POST("/live/live/showLiveInfo")
    Observable<Response<LiveRoomRM>> showLiveInfo(@FieldMap Map<String, Object> paramsMap);

    /**
     * 生成直播红包
     */
    @POST("/live/red/create")
    Observable<Response<LiveRedPacketRM>> createRedPacket(@Body RequestBody body);

    /**
     * 查询主播的开通申请列表
     */
    @GET("/live/live/openAskList")
    Observable<Response<List<LiveApplyRM>>> getOpenAskList();

    /**
     * 删除一条开通记录
     */
    @POST("/live/live/openAskDel")
    Observable<Response<JsonElement>> deleteOpenAsk(@Query("askId") String openId);

    /**
     * 点击用户拆开红包
     */
    @FormUrlEncoded
    @POST("/live/red/open")
    Observable<Response<LiveRedPacketOpenRM>> openRedPacket(@FieldMap Map<String, Object> paramsMap);

    /**
     * 记录用户操作记录
     */
    @POST("/live/live/doOptRecord")
    Observable<Response<JsonElement>> recordOperation(@Body RequestBody body);

    /**
     * 申请开通直播
     */
    @POST("/live/live/toOpenAsk")
    Observable<Response<JsonElement>> toOpenAsk();

    /**
     * 获取红包列表
     */
    @GET("/live/red/listRed")
    Observable<Response<List<LiveRedPacketRM>>> getRedPacketList(@Query("liveId") String liveId);

    /**
     * 结束直播
     */
    @FormUrlEncoded
    @POST("/live/live/endLive")
    Observable<Response<JsonElement>> endLive(@FieldMap Map<String, Object> paramsMap);

    /**
     * 批量保存直播职位
     */
    @POST("/live/manage/batchSaveLiveJob")
    Observable<Response<JsonElement>> batchSaveLiveJobs(@Body RequestBody body);

    /**
     * 检测用户是否拥有直播间
     */
    @GET("/live/live/isHaveLiveRoom")
    Observable<Response<Boolean>> hasLiveRoom();

    /**
     * 红包被领取详情
     */
    @GET("/live/red/listOpen")
    Observable<Response<LiveRedPacketOpenListRM>> getRedPacketOpenList(@Query("redEnvelopeId") String redEnvelopeId);

    /**
     * 获取直播间
     */
    @GET("/live/live/getLive")
    Observable<Response<LiveRoomRM>> getLive(@QueryMap Map<String, Object> params);

    /**
     * 职位下架上架
     */
    @POST("/live/manage/updateJobStatus")
    Observable<Response<JsonElement>> updateJobStatus(@Body RequestBody body);

    /**
     * 红包diy参数
     */
    @GET("/live/red/listRedDiy")
    Observable<Response<JsonElement>> getRedPacketDiyList();

    /**
     * 完成红包任务
     */
    @FormUrlEncoded
    @POST("/live/red/finishRedTask")
    Observable<Response<JsonElement>> finishRedTask(@Field("optionRelationId") String optionRelationId);

    /**
     * 获取禁言用户列表
     */
    @GET("/third/mis/live/list/gag")
    Observable<Response<JsonElement>> getGagList(@QueryMap Map<String, Object> params);

    /**
     * 主播操作行为
     */
    @POST("/live/anchor/doOpt")
    Observable<Response<JsonElement>> doAnchorOperation(@Body RequestBody body);

    /**
     * 获取直播在线推送职位列表
     */
    @GET("/live/live/push/list/job")
    Observable<Response<JsonElement>> getPushJobList();

    /**
     * 获取开通申请的单个详细信息
     */
    @GET("/live/live/openAskGet")
    Observable<Response<LiveApplyDetailsModel>> getOpenAskDetails(@Query("askId") String askId);

    /**
     * 用户退出直播，系统更新记录
     */
    @FormUrlEncoded
    @POST("/live/live/leaveLive")
    Observable<Response<JsonElement>> leaveLive(@FieldMap Map<String, Object> paramsMap);

    /**
     * 编辑更新主播信息
     */
    @POST("/live/anchor/update")
    Observable<Response<JsonElement>> updateAnchor(@Body RequestBody body);

    /**
     * 获取自己的主播信息
     */
    @GET("/live/anchor/getInfoOwn")
    Observable<Response<LiveAnchorInfoRM>> getOwnAnchorInfo();

    /**
     * 置顶接口
     */
    @FormUrlEncoded
    @POST("/pla/v1/graphic/updateTopStatus")
    Observable<Response<JsonElement>> updateTopStatus(@Field("videoId") String videoId);

    /**
     * 直播中获取职位list
     */
    @GET("/live/live/list/job")
    Observable<Response<List<Content>>> getLiveJobList(@QueryMap Map<String, Object> params);

    /**
     * 直播送礼
     */
    @POST("/live/gift/sendGift")
    Observable<Response<LiveRewardModel>> sendGift(@Body RequestBody body);

    /**
     * 获取红包任务
     */
    @GET("/live/red/listRedTask")
    Observable<Response<List<LiveRedPacketConditionRM>>> getRedPacketTasks();

    /**
     * 获取直播观看量
     */
    @GET("/live/ranking/liveSee")
    Observable<Response<LiveSeeModel>> getLiveSee(@Query("anchorId") String anchorId);

    /**
     * 关注一个主播
     */
    @FormUrlEncoded
    @POST("/live/anchor/att")
    Observable<Response<JsonElement>> followAnchor(@FieldMap Map<String, Object> paramsMap);

    /**
     * 禁言用户
     */
    @POST("/live/manage/gag")
    Observable<Response<JsonElement>> gagUser(@Body RequestBody body);

    /**
     * 获取固定送礼级别
     */
    @GET("/live/gift/listFixedAmount")
    Observable<Response<List<String>>> getFixedAmounts();

    /**
     * 取消关注一个主播
     */
    @FormUrlEncoded
    @POST("/live/anchor/disAtt")
    Observable<Response<JsonElement>> unfollowAnchor(@FieldMap Map<String, Object> paramsMap);

    /**
     * 主播操作行为
     */
    @POST("/live/anchor/doOpt")
    Observable<Response<JsonElement>> doAnchorOperationAlt(@Body RequestBody body);

    /**
     * 直播标签列表
     */
    @GET("/live/live/listLiveTag")
    Observable<Response<JsonElement>> getLiveTags();

    /**
     * 获取主播的视频列表
     */
    @GET("/live/anchor/getVideoOwn")
    Observable<Response<VideoOwnListRM>> getVideoOwnList(@QueryMap Map<String, Object> params);

    /**
     * 敏感词过滤
     */
    @POST("pla/v1/sensitive/filted")
    Observable<Response<JsonElement>> filterSensitiveContent(@Body RequestBody body);

    /**
     * 获取直播类型
     */
    @GET("/live/live/listLiveGenre")
    Observable<Response<JsonElement>> getLiveGenres();

    /**
     * 我的粉丝
     */
    @GET("/live/anchor/pageFans")
    Observable<Response<MyFansFollowListRM>> getFansPage(@QueryMap Map<String, Object> params);

    /**
     * 预设聊天文字集合
     */
    @GET("/live/live/listChatQuickInput")
    Observable<Response<List<String>>> getChatQuickInputs();

    /**
     * 我关注的主播列表
     */
    @GET("/live/anchor/pageAtt")
    Observable<Response<MyFansFollowListRM>> getFollowingPage(@QueryMap Map<String, Object> params);

    /**
     * 我关注的主播列表
     */
    @GET("/live/live/pageAtt2")
    Observable<Response<MyFansFollowListRM>> getFollowingPage2(@QueryMap Map<String, Object> params);

    /**
     * 获取直播回放信息
     */
    @GET("/live/video/watch")
    Observable<Response<LiveReplayRM>> getReplayVideo(@QueryMap Map<String, Object> params);

    /**
     * 获取回放视频职位列表
     */
    @GET("/live/video/list/job")
    Observable<Response<List<Content>>> getVideoJobList(@QueryMap Map<String, Object> params);

    //聊天室禁言
    @FormUrlEncoded
    @POST("/live/manage/banUser")
    Observable<Response<JsonElement>> banChatroomUser(@FieldMap Map<String, Object> params);
}
