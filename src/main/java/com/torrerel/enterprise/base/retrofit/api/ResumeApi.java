package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.replace.model.ReplaceResumeModel;
import com.torrerel.enterprise.resume.model.CommunicateRecordListRM;
import com.torrerel.enterprise.resume.model.PhoneRecordListRM;
import com.torrerel.enterprise.resume.model.ResumeListModel;
import com.torrerel.retrofit.response.Response;

import java.util.List;
import java.util.Map;

import io.reactivex.q;

import okhttp3.aa;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * @name ResumeApi
 * @direction 简历相关接口
 */
public interface ResumeApi {
    //根据游标查询简历列表
    @GET("/us/v5/resume/create/{cursor}/10?searchContent=")
    q<Response<List<ResumeListModel>>> listResumesByCursor(@Path("cursor") int cursor);

    //获取求职者信息
    @GET("us/v5/resume/{id}")
    q<Response<JsonElement>> getResumeById(@Path("id") String id);

    //根据职位查询最近投递的简历列表
    @FormUrlEncoded
    @POST("/us/v5/resume/browse/job/{page}/{size}")
    q<Response<List<ResumeListModel>>> browseResumesByJob(@Path("page") int page, @Path("size") int size, @Field("jobId") String jobId);

    //查看私有简历列表
    @GET("/us/v5/resume/private/{page}/{size}")
    q<Response<List<ResumeListModel>>> listPrivateResumes(@Path("page") int page, @Path("size") int size, @QueryMap Map<String, Object> map);

    //查看任务简历列表
    @GET("/us/v5/resume/task/{cursor}/{size}")
    q<Response<List<ReplaceResumeModel>>> listResumeTasks(@Path("cursor") long cursor, @Path("size") int size);

    //获取简历联系方式的授权类型
    @GET("/us/v5/callResume/getAuthTypeByCallResume")
    q<Response<JsonElement>> getAuthTypeByCallResume(@Query("resumeId") String resumeId);

    //查询简历对应联系人
    @GET("/us/v5/callResume/queryContactByResume")
    q<Response<JsonElement>> queryContactByResume(@Query("resumeId") String resumeId, @Query("type") int type);

    //简历状态更新
    @PUT("/us/v4/resume/{resumeId}")
    q<Response<JsonElement>> updateResume(@Path("resumeId") String resumeId, @Body aa body);

    //获取八大收入简历详情
    @GET("/us/v1/dispatch/resume/detail")
    q<Response<JsonElement>> getDispatchResumeDetail(@QueryMap Map<String, Object> map);

    //推荐找人
    @POST("/us/v5/resume/mixRecommendSearch")
    q<Response<List<ResumeListModel>>> mixRecommendSearch(@Body aa body);

    //八大收入统计
    @POST("/us/v1/dispatch/alllist/count")
    q<Response<JsonElement>> countDispatchAll();

    //八大收入列表
    @POST("/us/v1/dispatch/list")
    q<Response<JsonElement>> listDispatch(@Body aa body);

    //根据职位查询所有收藏的简历列表
    @FormUrlEncoded
    @POST("/us/v5/resume/collect/job/{page}/{size}")
    q<Response<List<ResumeListModel>>> collectResumesByJob(@Path("page") int page, @Path("size") int size, @Field("jobId") String jobId);

    //已支付的中介费
    @POST("/us/v1/dispatch/payed/list")
    q<Response<JsonElement>> listPayedDispatch(@Body aa body);

    //提交隐私电话获取记录
    @FormUrlEncoded
    @POST("/us/v5/callResume/updCallType")
    q<Response<Object>> updateCallType(@Field("recordId") String recordId);

    //查看是否是该公司职位的求职者
    @GET("/us/v2/resume/applyId")
    q<Response<JsonElement>> getApplyId(@QueryMap Map<String, Object> paramsMap);

    //简历反馈
    @POST("/us/v1/resumeFeedback")
    q<Response<JsonElement>> submitResumeFeedback(@Body aa body);

    //更新隐私电话号码
    @FormUrlEncoded
    @POST("/us/v5/callResume/updCallResumePhone")
    q<Response<JsonElement>> updateCallResumePhone(@Field("phone") String tel);

    //查询联系记录 (电话沟通)
    @GET("/us/v5/resume/phoneRecord")
    q<Response<PhoneRecordListRM>> listPhoneRecords(@QueryMap Map<String, Object> params);

    //创建简历
    @POST("/us/v2/resume")
    q<Response<JsonElement>> createResume(@Body aa body);

    //分享简历浏览数
    @GET("/seekerResume/readSeekerResume")
    q<Response<JsonElement>> readSeekerResume(@Query("seekerResumeId") String seekerResumeId);

    //分享简历阅读状态
    @GET("seekerResume/browseSeekerResume")
    q<Response<JsonElement>> browseSeekerResume(@Query("seekerResumeId") String seekerResumeId);

    //查询联系记录 (文字沟通)
    @GET("/us/v5/resume/imRecord")
    q<Response<CommunicateRecordListRM>> listImRecords(@QueryMap Map<String, Object> params);

    //领取简历
    @FormUrlEncoded
    @POST("/us/v3/resume/claim")
    q<Response<JsonElement>> claimResumes(@Field("resumeIds") String resumeIds);

    //查询简历阅读状态
    @GET("/us/v5/resume/readStatus")
    q<Response<Map<Integer, Boolean>>> getReadStatus();
}
