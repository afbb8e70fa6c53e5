package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.crm.servicemodel.CrmRecordSM;
import com.torrerel.enterprise.crm.servicemodel.CrmStatisticalListSM;
import com.torrerel.enterprise.crm.servicemodel.CrmStatisticalSM;
import com.torrerel.enterprise.crm.viewmodel.CrmAssignResumeModel;
import com.torrerel.enterprise.crm.viewmodel.CustomTagModel;
import com.torrerel.enterprise.crm.viewmodel.PersonResumeModel;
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

/***
*  企业CRM相关
 **************************************************************/
public interface CrmApi {

    //获取部门信息
    @GET("/team/v1/department/list")
    Observable<Response<List<CrmAssignResumeModel>>> getDepartmentList();

    //分配简历
    @FormUrlEncoded
    @POST("/us/v3/resume/distribution")
    Observable<Response<JsonElement>> distributeResume(@FieldMap Map<String, Object> params);

    //获取简历
    @GET("/us/v3/resume/company/list/{cursor}")
    Observable<Response<List<PersonResumeModel>>> getCompanyResumes(@Path("cursor") int cursor, @QueryMap Map<String, Object> params);

    //添加简历标签
    @POST("/us/v3/resume/{resumeId}/{tagId}")
    Observable<Response<JsonElement>> addResumeTag(@Path("resumeId") String resumeId, @Path("tagId") String tagId);

    //释放至平台
    @POST("/us/v3/resume/freed/platform/{resumeId}")
    Observable<Response<JsonElement>> releaseToPlatform(@Path("resumeId") String resumeId);

    //我的分配
    @GET("/us/v3/resume/company/allocation/list/{cursor}")
    Observable<Response<List<PersonResumeModel>>> getAllocationResumes(@Path("cursor") int cursor, @QueryMap Map<String, Object> params);

    //查询跟踪记录
    @GET("/team/v1/commLog/allLogsByResumeId/{resumeId}/{cursor}")
    Observable<Response<List<CrmRecordSM>>> getCommLogs(@Path("resumeId") String resumeId, @Path("cursor") int cursor);

    //添加跟踪记录
    @POST("/team/v1/commLog/add")
    Observable<Response<JsonElement>> addCommLog(@Body RequestBody body);

    //释放至公司
    @POST("/us/v3/resume/freed/company/{resumeId}")
    Observable<Response<JsonElement>> releaseToCompany(@Path("resumeId") String resumeId);

    //简历转交
    @FormUrlEncoded
    @POST("/us/v3/resume/resumeUserTransfer/{userId}")
    Observable<Response<JsonElement>> transferResume(@Path("userId") String userId, @FieldMap Map<String, Object> params);

    //获取统计数据
    @GET("/us/v2/work/statistical")
    Observable<Response<CrmStatisticalListSM>> getWorkStatistics(@QueryMap Map<String, Object> params);

    //获取简历自定义标签
    @GET("/us/v3/resume/tag/list")
    Observable<Response<List<CustomTagModel>>> getCustomTags();

    //获取统计详情
    @GET("/us/v2/work/statistical/list")
    Observable<Response<CrmStatisticalSM>> getWorkStatisticsList(@QueryMap Map<String, Object> params);

}
