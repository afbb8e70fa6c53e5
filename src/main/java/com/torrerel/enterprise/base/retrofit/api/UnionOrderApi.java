package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.retrofit.response.Response;

import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 联合订单API接口
 * <p>
 * 包含：创建订单、订单查询功能
 */
public interface UnionOrderApi {

    /**
     * 根据订单ID查询联合订单信息
     */
    @GET("/unionorder/v1/order/{id}")
    Observable<Response<JsonElement>> getOrderById(@Path("id") String id);

    /**
     * 创建联合订单
     */
    @FormUrlEncoded
    @POST("/unionorder/v1/order")
    Observable<Response<JsonElement>> createUnionOrder(@FieldMap Map<String, Object> paramsMap);

    /**
     * 主动同步订单状态
     * @param ybAccNo 订单ybAccNo
     */
    @GET("/market/v1/order/synOrderStatus/{id}")
    Observable<Response<Object>> syncOrderStatus(@Path("id") String ybAccNo);
}
