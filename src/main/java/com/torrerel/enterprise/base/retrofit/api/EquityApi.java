package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.broker.model.EquityBaseRM;
import com.torrerel.enterprise.broker.model.EquityBuyRM;
import com.torrerel.enterprise.broker.model.PlatformAgentInfoRM;
import com.torrerel.retrofit.response.Response;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.q;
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
     * Each list call here takes no arguments and returns an ArrayList inside Response.
     */
    @GET("/us/v2/company/member/equity")
    q<Response<ArrayList<EquityBaseRM>>> getMemberEquity();

    @GET("/market/v2/product/mergeList")
    q<Response<ArrayList<EquityBuyRM>>> getMergeList();

    /**
     * Params go into the query string. Retrofit rejects null keys or values.
     */
    @GET("/us/v1/companyEquityConfig/checkPayStatus")
    q<Response<JsonElement>> checkPayStatus(@QueryMap Map<String, Object> params);

    /**
     * Shares EquityBuyRM with getMergeList.
     */
    @GET("/market/v2/product/cumulativePurchase")
    q<Response<ArrayList<EquityBuyRM>>> getCumulativePurchase();



    //获取公司平台经纪人信息
    @POST("/us/v1/company/productInfo")
    q<Response<PlatformAgentInfoRM>> getProductInfo();

    //保存平台经纪人填写的信息
    @PUT("us/v1/company/addPlatformAgentTemp")
    q<Response<JsonElement>> addPlatformAgentTemp(@Body RequestBody body);

    //供给认证
    @POST("/us/v1/company/supply/certification")
    q<Response<Object>> submitSupplyCertification(@Body RequestBody body);


}
