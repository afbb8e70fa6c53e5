package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.broker.model.PlatformAgentInfoRM;
import com.torrerel.enterprise.post.model.CompanyNoticeModel;
import com.torrerel.enterprise.post.model.CompanyPowerNumModel;
import com.torrerel.enterprise.vip.servicemodel.PostCountRM;
import com.torrerel.enterprise.vip.servicemodel.VipBuyHistorySM;
import com.torrerel.enterprise.vip.servicemodel.VipBuyListSM;
import com.torrerel.enterprise.vip.viewmodel.OrderDetailModel;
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

/**
 * @Name VipApi
 * @Direction VIP相关接口
 */
public interface VipApi {
    //单项服务信息
    @GET("/us/v1/company/member/singlePower/{type}")
    Observable<Response<JsonElement>> getSinglePower(@Path("type") int type);

    //查询公司差额
    @POST("/us/v1/company/companyDiffAmount")
    Observable<Response<PlatformAgentInfoRM>> getCompanyDiffAmount();

    //订单列表
    @GET("/market/v1/order/list/{cursor}")
    Observable<Response<List<VipBuyHistorySM>>> listOrders(@Path("cursor") int cursor, @QueryMap Map<String, Object> map);

    //查询产品
    @GET("/market/v1/product/{code}")
    Observable<Response<VipBuyListSM>> getProduct(@Path("code") String code);

    //快速购买支付签名
    @FormUrlEncoded
    @POST("/market/v1/pay/paySign")
    Observable<Response<JsonElement>> paySign(@FieldMap Map<String, Object> map);

    //支付
    @POST("/market/v1/pay")
    Observable<Response<JsonElement>> pay(@Body RequestBody body);

    //权益数量信息查询
    @GET("/us/v2/company/member/powerNumInfo")
    Observable<Response<CompanyPowerNumModel>> getPowerNumInfo();

    //全部职位权益查询
    @GET("/us/v2/company/member/allJobPower")
    Observable<Response<PostCountRM>> getAllJobPower();

    //服务状态查询
    @GET("/us/v1/company/member/power/{type}")
    Observable<Response<JsonElement>> getPower(@Path("type") int type);

    //查询订单详情
    @GET("/market/v1/order/{orderId}")
    Observable<Response<OrderDetailModel>> getOrderDetail(@Path("orderId") String orderId);

    //公司提示信息
    @GET("/us/v1/company/allowed/appCompanyPrompted")
    Observable<Response<CompanyNoticeModel>> getAppPromptedNotice();
}
