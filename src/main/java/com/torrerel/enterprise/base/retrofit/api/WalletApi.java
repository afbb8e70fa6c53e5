/*
 * Declares the wallet and payment HTTP endpoints as a Retrofit interface, whose implementation
 * Retrofit generates. Each call returns an RxJava Observable of the Response wrapper. Only
 * getAuthbookAll is parsed into a typed model; the others hand back a raw Gson JsonElement for
 * callers to read. POST calls send their map as form fields, while GET calls that take a map send
 * it as query parameters.
 */
package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.wallet.servicemodel.WalletInfoSM;
import com.torrerel.retrofit.response.Response;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface WalletApi {

    /**
     * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
     * drops any path segment the base URL carries.
     */
    @GET("/pay/v1/authbook/all")
    io.reactivex.Observable<Response<WalletInfoSM>> getAuthbookAll();

    /**
     * Retrofit URL-encodes applyReceiptId before putting it into the path, so an id containing a
     * slash stays one segment.
     */
    @GET("/ap/v1/applyReceipt/paySign/{applyReceiptId}")
    io.reactivex.Observable<Response<JsonElement>> getPaySign(@Path("applyReceiptId") String applyReceiptId);

    /**
     * FieldMap only works together with FormUrlEncoded. Each entry is sent as its toString value,
     * and Retrofit throws if the map, a key or a value is null.
     */
    @FormUrlEncoded
    @POST("/unionorder/v1/order")
    io.reactivex.Observable<Response<JsonElement>> createUnionOrder(@FieldMap Map<String, Object> params);

    @GET("/wal/v1/wallet/personal")
    io.reactivex.Observable<Response<JsonElement>> getPersonalWallet();

    // 充值入口 / 充值使用
    @FormUrlEncoded
    @POST("/wal/v1/wallet/recharge/order")
    io.reactivex.Observable<Response<JsonElement>> createRechargeOrder(@FieldMap Map<String, Object> params);

    // 企业钱包首页
    @GET("/wal/v1/wallet/company")
    io.reactivex.Observable<Response<JsonElement>> getCompanyWallet();

    // 提现入口
    @FormUrlEncoded
    @POST("/pay/v1/withdraw/b")
    io.reactivex.Observable<Response<JsonElement>> withdraw(@FieldMap Map<String, Object> params);

    // 个人钱包收入详情列表
    @GET("/wal/v2/wallet/incomeList")
    io.reactivex.Observable<Response<JsonElement>> getIncomeList(@QueryMap Map<String, Object> params);

    // 企业钱包收入详情列表
    @GET("/wal/v2/wallet/company/incomeList")
    io.reactivex.Observable<Response<JsonElement>> getCompanyIncomeList(@QueryMap Map<String, Object> params);

    //员工钱包
    @GET("/wal/v1/wallet/staff")
    io.reactivex.Observable<Response<JsonElement>> getStaffWallet(@QueryMap Map<String, Object> params);
}
