package com.torrerel.enterprise.base.retrofit.api;

import com.torrerel.enterprise.rebate.servicemodel.RebateSM;
import com.torrerel.retrofit.response.Response;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * @Name RebateApi
 * @Direction 返利相关
 */
public interface RebateApi {
    //返佣记录（应付款）
    @GET("/ap/v6/apply/findRebate/pay/list")
    Observable<Response<ArrayList<RebateSM>>> listPayRebates(@QueryMap Map<String, Object> map);

    //返佣记录（待收款）
    @GET("/ap/v6/apply/findRebate/receive/list")
    Observable<Response<ArrayList<RebateSM>>> listReceiveRebates(@QueryMap Map<String, Object> map);
}
