package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.retrofit.response.Response;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * A user's home page: the page itself, the user's feed and the user's jobs.
 */
public interface UserPageApi {

    // 用户主页
    @GET("/us/v1/userPage/{id}")
    Observable<Response<JsonElement>> getUserPage(@Path("id") String id, @QueryMap Map<String, Object> params);

    // 用户动态
    @GET("/pla/v1/graphic/userFeed")
    Observable<Response<JsonElement>> getUserDynamics(@QueryMap Map<String, Object> params);

    // 用户发布的职位
    @GET("/nj/v1/jobs/userJobs")
    Observable<Response<JsonElement>> getUserJobs(@QueryMap Map<String, Object> params);
}
