package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.egent.model.Content;
import com.torrerel.enterprise.egent.model.Data;
import com.torrerel.enterprise.manage.model.CategoryModel;
import com.torrerel.enterprise.postmanage.model.AllStateModel;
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
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * @Name JobApi
 * @Direction 职位相关接口
 */
public interface JobApi {
    //职位招聘状态
    @GET("/nj/v1/tool/jobRestrict")
    Observable<Response<JsonElement>> getJobRestrict();

    //代理招聘
    @FormUrlEncoded
    @POST("/nj/v5/jobs/agentJob")
    Observable<Response<Object>> agentJob(@Field("jobId") String jobId);

    //招聘列表
    @GET("/nj/v6/jobs")
    Observable<Response<JsonElement>> listJobs(@QueryMap Map<String, Object> map);

    //发布招聘
    @POST("/nj/v5/jobs/publishJob")
    Observable<Response<JsonElement>> publishJob(@Body RequestBody body);

    //签证类型
    @GET("/nj/v2/tool/visaType")
    Observable<Response<JsonElement>> getVisaTypes();

    //放弃招聘
    @FormUrlEncoded
    @POST("/nj/v5/jobs/giveUpJob")
    Observable<Response<Object>> giveUpJob(@Field("jobId") String jobId);

    //我的招聘
    @GET("/nj/v5/jobs/myJobs")
    Observable<Response<JsonElement>> listMyJobs(@QueryMap Map<String, Object> map);

    //编辑职位
    @POST("/nj/v5/jobs/edit")
    Observable<Response<JsonElement>> editJob(@Body RequestBody body);

    //招聘委托列表
    @GET("/nj/v6/jobs/canServingJobs")
    Observable<Response<Data>> listServingJobs(@QueryMap Map<String, Object> params);

    //业务线
    @GET("/nj/v1/jobSeries/businessLine")
    Observable<Response<JsonElement>> getBusinessLines();

    //招聘发布者
    @GET("/nj/v1/jobPublisher/{jobId}")
    Observable<Response<JsonElement>> getJobPublisher(@Path("jobId") String jobId);

    //计算佣金
    @FormUrlEncoded
    @POST("/nj/v5/jobs/caculateCommission")
    Observable<Response<JsonElement>> calculateCommission(@FieldMap Map<String, Object> map);

    //海外省份，只取热门的
    @GET("/nj/v1/tool/hotCountry")
    Observable<Response<List<AllStateModel>>> getHotCountries();

    //启动职位
    @FormUrlEncoded
    @PUT("/nj/v5/jobs/startJob")
    Observable<Response<JsonElement>> startJob(@Field("jobId") String jobId);

    //刷新招聘
    @FormUrlEncoded
    @POST("/seekerJob/refresh")
    Observable<Response<JsonElement>> refreshSeekerJob(@FieldMap Map<String, Object> map);

    //职位类别
    @GET("/us/v1/tools/jobCategory")
    Observable<Response<List<CategoryModel>>> getJobCategories();

    //暂停招聘
    @FormUrlEncoded
    @PUT("/nj/v5/jobs/stopJob")
    Observable<Response<JsonElement>> stopJob(@Field("jobId") String jobId);

    //热门职位
    @GET("/nj/v6/jobs/hotJob")
    Observable<Response<List<Content>>> getHotJobs();

    //按角色管理的职位列表
    @GET("/nj/v5/jobs/manageJobsByRoles")
    Observable<Response<JsonElement>> listManageJobsByRoles(@QueryMap Map<String, Object> map);

    //我的放弃列表
    @GET("/nj/v5/jobs/myGiveUpJobs")
    Observable<Response<Data>> listGiveUpJobs(@QueryMap Map<String, Object> params);

    //匹配招聘列表
    @GET("/nj/v5/jobs/imRecommendJobs")
    Observable<Response<JsonElement>> listImRecommendJobs(@QueryMap Map<String, Object> map);

    //获取职位联系方式
    @GET("/seekerJob/jobContact")
    Observable<Response<JsonElement>> getJobContact(@Query("jobId") String jobId);

    //兼职职位
    @GET("/nj/v1/jobs/partTime")
    Observable<Response<JsonElement>> getPartTimeJobs();
}
