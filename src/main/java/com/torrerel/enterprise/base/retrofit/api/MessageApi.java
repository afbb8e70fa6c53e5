package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.feedback.model.InteractMessageRM;
import com.torrerel.enterprise.feedback.model.SystemMessageRM;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.model.MessageRedRM;
import com.torrerel.enterprise.rongyun.servicemodel.ExchangePhoneRM;
import com.torrerel.retrofit.response.Response;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 消息相关API接口
 * 包含：消息列表、聊天、系统消息、会话管理
 */
public interface MessageApi {

    // ==================== 消息列表相关 ====================

    /**
     * 消息红色小点
     */
    @GET("us/v3/message/count")
    Observable<Response<MessageRedRM>> getMessageCount();

    /**
     * （广场）系统通知列表
     */
    @GET("/pus/v1/noticeMessage/list/{cursor}")
    Observable<Response<List<SystemMessageRM>>> getSystemMessages(@Path("cursor") int cursor);

    /**
     * 消息列表
     */
    @GET("/us/v1/message/list")
    Observable<Response<JsonElement>> getMessageList(@Query("cursor") long cursor);

    /**
     * 进入消息列表详情并返回用户简历
     */
    @GET("im/v1/imResume/im")
    Observable<Response<JsonElement>> getImResume(@Query("resumeId") String resumeId);

    /**
     * （门店）所有职位下C2B申请列表
     */
    @GET("/ap/v1/apply/c2bList/{userId}/{page}")
    Observable<Response<JsonElement>> getC2bApplyList(@Path("userId") String userId, @Path("page") int page);

    /**
     * 保存推送消息反馈点击
     */
    @FormUrlEncoded
    @POST("/pus/v1/statistics/pushSave")
    Observable<Response<Object>> savePushStatistics(@Field("message") String message, @Field("userId") String userId);


    // ==================== 聊天相关 ====================

    /**
     * 开始聊天并获取融云id
     */
    @POST("/im/v1/user/beginChat")
    Observable<Response<RongyunAppContext.BeginChatInfo>> beginChat(@Body RequestBody body);

    /**
     * 获取im用户信息
     */
    @GET("/im/v1/user")
    Observable<Response<JsonElement>> getImUser();

    /**
     * （广场）互动消息列表
     */
    @GET("/pla/v1/plazaInteractiveMessage")
    Observable<Response<List<InteractMessageRM>>> getInteractMessages(@Query("page") int page);

    /**
     * 根据简历ID查询联系方式
     */
    @GET("/seekerResume/queryContactByResume")
    Observable<Response<JsonElement>> queryContactByResume(@Query("resumeId") String resumeId);

    /**
     * 投递给我的申请记录
     */
    @GET("/ap/v6/apply/applyRecordToMe")
    Observable<Response<JsonElement>> getApplyRecordToMe(@Query("userId") String userId, @Query("cursor") int cursor);

    /**
     * 敏感词过滤
     */
    @POST("pla/v1/sensitive/filter")
    Observable<Response<JsonElement>> filterSensitive(@Body RequestBody body);

    /**
     * 获取客服im用户信息
     */
    @GET("/im/v1/user/customer")
    Observable<Response<JsonElement>> getCustomerImUser();

    /**
     * 根据用户ID获取主简历
     */
    @GET("/us/v2/resume/masterByUid/{userId}")
    Observable<Response<JsonElement>> getMasterResumeByUid(@Path("userId") String userId);

    /**
     * 获取交换手机号
     */
    @GET("/us/c2b/ph/")
    Observable<Response<ExchangePhoneRM>> getExchangePhone(@Query("merchantUid") String merchantUid, @Query("type") int type);

    /**
     * 根据职位ID获取IM职位信息
     */
    @GET("/nj/v1/jobs/imJob/{jobId}")
    Observable<Response<JsonElement>> getImJob(@Path("jobId") String jobId);

    /**
     * 请求交换手机号
     */
    @GET("/us/c2b/ph/ask/{merchantUid}/{type}")
    Observable<Response<ExchangePhoneRM>> askExchangePhone(@Path("merchantUid") String merchantUid, @Path("type") int type);

    /**
     * 根据appUserId查询im用户
     */
    @GET("/im/v1/user/{userId}")
    Observable<Response<JsonElement>> getImUserById(@Path("userId") String userId);

    /**
     * 根据融云id返回用户信息
     */
    @GET("/im/v1/user/findByRegisterId/{ryRegisterId}")
    Observable<Response<JsonElement>> findImUserByRegisterId(@Path("ryRegisterId") String ryRegisterId);

    /**
     * 同意交换手机号
     */
    @GET("/us/c2b/ph/agree/{merchantUid}")
    Observable<Response<ExchangePhoneRM>> agreeExchangePhone(@Path("merchantUid") String merchantUid);

    /**
     * 开始聊天创建会话
     */
    @FormUrlEncoded
    @POST("/im/v1/sessions/")
    Observable<Response<JsonElement>> createImSession(@Field("friendId") String friendId);
}
