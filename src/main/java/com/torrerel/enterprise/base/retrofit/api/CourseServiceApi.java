/*
 * Retrofit endpoints to list, save and operate on the user's 1v1 course services; each call
 * returns an RxJava Observable that emits the parsed HTTP response.
 */
package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.service1v1.model.Service1v1ListMyModel;
import com.torrerel.retrofit.response.Response;

import java.util.List;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Only the list call is parsed into a Response wrapper; save and opt emit the raw JsonElement
 * body.
 */
public interface CourseServiceApi {
    //获取我的1v1服务
    @GET("/ed/course/server/listMy")
    Observable<Response<List<Service1v1ListMyModel>>> listMyServices();

    //保存1v1
    @POST("/ed/course/server/save")
    Observable<JsonElement> saveService(@Body RequestBody body);

    //操作1v1
    @POST("/ed/course/server/opt")
    Observable<JsonElement> optService(@Body RequestBody body);
}
