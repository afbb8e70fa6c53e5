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

import io.reactivex.q;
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
    q<Response<List<CrmAssignResumeModel>>> getDepartmentList();

    //分配简历
    @FormUrlEncoded
    @POST("/us/v3/resume/distribution")
    q<Response<JsonElement>> distributeResume(@FieldMap Map<String, Object> params);

    //获取简历
    @GET("/us/v3/resume/company/list/{cursor}")
    q<Response<List<PersonResumeModel>>> getCompanyResumes(@Path("cursor") int cursor, @QueryMap Map<String, Object> params);

    //添加简历标签
    @POST("/us/v3/resume/{resumeId}/{tagId}")
    q<Response<JsonElement>> addResumeTag(@Path("resumeId") String resumeId, @Path("tagId") String tagId);

    //释放至平台
    @POST("/us/v3/resume/freed/platform/{resumeId}")
    q<Response<JsonElement>> releaseToPlatform(@Path("resumeId") String resumeId);

    //我的分配
    @GET("/us/v3/resume/company/allocation/list/{cursor}")
    q<Response<List<PersonResumeModel>>> getAllocationResumes(@Path("cursor") int cursor, @QueryMap Map<String, Object> params);

    //查询跟踪记录
    @GET("/team/v1/commLog/allLogsByResumeId/{resumeId}/{cursor}")
    q<Response<List<CrmRecordSM>>> getCommLogs(@Path("resumeId") String resumeId, @Path("cursor") int cursor);

    //添加跟踪记录
    @POST("/team/v1/commLog/add")
    q<Response<JsonElement>> addCommLog(@Body RequestBody body);

    //释放至公司
    @POST("/us/v3/resume/freed/company/{resumeId}")
    q<Response<JsonElement>> releaseToCompany(@Path("resumeId") String resumeId);

    //简历转交
    @FormUrlEncoded
    @POST("/us/v3/resume/resumeUserTransfer/{userId}")
    q<Response<JsonElement>> transferResume(@Path("userId") String userId, @FieldMap Map<String, Object> params);

    //获取统计数据
    @GET("/us/v2/work/statistical")
    q<Response<CrmStatisticalListSM>> getWorkStatistics(@QueryMap Map<String, Object> params);

    //获取简历自定义标签
    @GET("/us/v3/resume/tag/list")
    q<Response<List<CustomTagModel>>> getCustomTags();

    //获取统计详情
    @GET("/us/v2/work/statistical/list")
    q<Response<CrmStatisticalSM>> getWorkStatisticsList(@QueryMap Map<String, Object> params);

}
