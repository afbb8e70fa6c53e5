package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.replace.model.ReplaceResumeModel;
import com.torrerel.enterprise.resume.model.CommunicateRecordListRM;
import com.torrerel.enterprise.resume.model.PhoneRecordListRM;
import com.torrerel.enterprise.resume.model.ResumeListModel;
import com.torrerel.retrofit.response.Response;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import okhttp3.RequestBody;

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
    Observable<Response<List<ResumeListModel>>> listResumesByCursor(@Path("cursor") int cursor);

    //获取求职者信息
    @GET("us/v5/resume/{id}")
    Observable<Response<JsonElement>> getResumeById(@Path("id") String id);

    //根据职位查询最近投递的简历列表
    @FormUrlEncoded
    @POST("/us/v5/resume/browse/job/{page}/{size}")
    Observable<Response<List<ResumeListModel>>> browseResumesByJob(@Path("page") int page, @Path("size") int size, @Field("jobId") String jobId);

    //查看私有简历列表
    @GET("/us/v5/resume/private/{page}/{size}")
    Observable<Response<List<ResumeListModel>>> listPrivateResumes(@Path("page") int page, @Path("size") int size, @QueryMap Map<String, Object> map);

    //查看任务简历列表
    @GET("/us/v5/resume/task/{cursor}/{size}")
    Observable<Response<List<ReplaceResumeModel>>> listResumeTasks(@Path("cursor") long cursor, @Path("size") int size);

    //获取简历联系方式的授权类型
    @GET("/us/v5/callResume/getAuthTypeByCallResume")
    Observable<Response<JsonElement>> getAuthTypeByCallResume(@Query("resumeId") String resumeId);

    //查询简历对应联系人
    @GET("/us/v5/callResume/queryContactByResume")
    Observable<Response<JsonElement>> queryContactByResume(@Query("resumeId") String resumeId, @Query("type") int type);

    //简历状态更新
    @PUT("/us/v4/resume/{resumeId}")
    Observable<Response<JsonElement>> updateResume(@Path("resumeId") String resumeId, @Body RequestBody body);

    //获取八大收入简历详情
    @GET("/us/v1/dispatch/resume/detail")
    Observable<Response<JsonElement>> getDispatchResumeDetail(@QueryMap Map<String, Object> map);

    //推荐找人
    @POST("/us/v5/resume/mixRecommendSearch")
    Observable<Response<List<ResumeListModel>>> mixRecommendSearch(@Body RequestBody body);

    //八大收入统计
    @POST("/us/v1/dispatch/alllist/count")
    Observable<Response<JsonElement>> countDispatchAll();

    //八大收入列表
    @POST("/us/v1/dispatch/list")
    Observable<Response<JsonElement>> listDispatch(@Body RequestBody body);

    //根据职位查询所有收藏的简历列表
    @FormUrlEncoded
    @POST("/us/v5/resume/collect/job/{page}/{size}")
    Observable<Response<List<ResumeListModel>>> collectResumesByJob(@Path("page") int page, @Path("size") int size, @Field("jobId") String jobId);

    //已支付的中介费
    @POST("/us/v1/dispatch/payed/list")
    Observable<Response<JsonElement>> listPayedDispatch(@Body RequestBody body);

    //提交隐私电话获取记录
    @FormUrlEncoded
    @POST("/us/v5/callResume/updCallType")
    Observable<Response<Object>> updateCallType(@Field("recordId") String recordId);

    //查看是否是该公司职位的求职者
    @GET("/us/v2/resume/applyId")
    Observable<Response<JsonElement>> getApplyId(@QueryMap Map<String, Object> paramsMap);

    //简历反馈
    @POST("/us/v1/resumeFeedback")
    Observable<Response<JsonElement>> submitResumeFeedback(@Body RequestBody body);

    //更新隐私电话号码
    @FormUrlEncoded
    @POST("/us/v5/callResume/updCallResumePhone")
    Observable<Response<JsonElement>> updateCallResumePhone(@Field("phone") String tel);

    //查询联系记录 (电话沟通)
    @GET("/us/v5/resume/phoneRecord")
    Observable<Response<PhoneRecordListRM>> listPhoneRecords(@QueryMap Map<String, Object> params);

    //创建简历
    @POST("/us/v2/resume")
    Observable<Response<JsonElement>> createResume(@Body RequestBody body);

    //分享简历浏览数
    @GET("/seekerResume/readSeekerResume")
    Observable<Response<JsonElement>> readSeekerResume(@Query("seekerResumeId") String seekerResumeId);

    //分享简历阅读状态
    @GET("seekerResume/browseSeekerResume")
    Observable<Response<JsonElement>> browseSeekerResume(@Query("seekerResumeId") String seekerResumeId);

    //查询联系记录 (文字沟通)
    @GET("/us/v5/resume/imRecord")
    Observable<Response<CommunicateRecordListRM>> listImRecords(@QueryMap Map<String, Object> params);

    //领取简历
    @FormUrlEncoded
    @POST("/us/v3/resume/claim")
    Observable<Response<JsonElement>> claimResumes(@Field("resumeIds") String resumeIds);

    //查询简历阅读状态
    @GET("/us/v5/resume/readStatus")
    Observable<Response<Map<Integer, Boolean>>> getReadStatus();
}
