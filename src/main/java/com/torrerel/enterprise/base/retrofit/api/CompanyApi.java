/*
 * Retrofit GET calls whose query maps become URL query strings. Each call yields an RxJava
 * Observable of the shared Response wrapper around raw Gson JSON, which callers parse themselves.
 */
package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.retrofit.response.Response;

import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * getCompanyCases places companyId in the path, then appends the map's entries as query
 * parameters.
 */
public interface CompanyApi {
    /**
     * 获取企业案例列表
     */
    @GET("/ap/v1/cases/company/{companyId}")
    Observable<Response<JsonElement>> getCompanyCases(@Path("companyId") String companyId,@QueryMap Map<String, Object> params) ;

    /**
     * 获取生活动态列表
     */
    @GET("/us/v1/life/list")
    Observable<Response<JsonElement>> getLifeList(@QueryMap Map<String, Object> params) ;

    /**
     * 获取用户企业的职位
     */
    @GET("/nj/v1/jobs/userId")
    Observable<Response<JsonElement>> getJobsByUserId(@QueryMap Map<String, Object> params) ;

}
