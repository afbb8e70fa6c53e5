/*
 * Retrofit service for company membership equity and platform agent data; each call is an RxJava
 * Observable that runs when subscribed. The three product and equity lists arrive as ArrayList
 * models inside Response, while the pay-status check and the agent writes return JsonElement or
 * Object for the caller to inspect.
 */
package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.broker.model.EquityBaseRM;
import com.torrerel.enterprise.broker.model.EquityBuyRM;
import com.torrerel.enterprise.broker.model.PlatformAgentInfoRM;
import com.torrerel.retrofit.response.Response;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

/***
*  权益/平台经纪人
 **************************************************************/
public interface EquityApi {


    /**
     * Takes no parameters and returns the member's equity entries as EquityBaseRM.
     */
    @GET("/us/v2/company/member/equity")
    Observable<Response<ArrayList<EquityBaseRM>>> getMemberEquity();

    @GET("/market/v2/product/mergeList")
    Observable<Response<ArrayList<EquityBuyRM>>> getMergeList();

    /**
     * Query keys come from the caller's map, and the result stays raw JSON for the caller to read.
     */
    @GET("/us/v1/companyEquityConfig/checkPayStatus")
    Observable<Response<JsonElement>> checkPayStatus(@QueryMap Map<String, Object> params);

    /**
     * Shares the EquityBuyRM element type with getMergeList.
     */
    @GET("/market/v2/product/cumulativePurchase")
    Observable<Response<ArrayList<EquityBuyRM>>> getCumulativePurchase();



    //获取公司平台经纪人信息
    @POST("/us/v1/company/productInfo")
    Observable<Response<PlatformAgentInfoRM>> getProductInfo();

    //保存平台经纪人填写的信息
    @PUT("us/v1/company/addPlatformAgentTemp")
    Observable<Response<JsonElement>> addPlatformAgentTemp(@Body RequestBody body);

    //供给认证
    @POST("/us/v1/company/supply/certification")
    Observable<Response<Object>> submitSupplyCertification(@Body RequestBody body);


}
