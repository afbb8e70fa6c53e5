package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.broker.model.AuthInfoRM;
import com.torrerel.enterprise.users.model.NewComPanyModel;
import com.torrerel.enterprise.users.model.WxBindModel;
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
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * @Name CompanyApi2
 * @Direction 公司相关接口
 */
public interface CompanyApi2 {
    //保存企业资料
    @PUT("/us/v1/company/add")
    Observable<Response<JsonElement>> addCompany(@Body RequestBody body);

    //根据userid查询公司详细信息
    @GET("/us/v1/company/detail")
    Observable<Response<NewComPanyModel>> getCompanyDetail(@Query("userId") String userId);

    //根据用户判断公司是否已存在
    @FormUrlEncoded
    @POST("/us/v1/company/exist")
    Observable<Response<JsonElement>> checkCompanyExist(@FieldMap Map<String, Object> map);

    //公司升级
    @POST("/us/v1/company/upgrade")
    Observable<Response<JsonElement>> upgradeCompany(@Body RequestBody body);

    //查询登录用户的登录状态
    @GET("/us/v1/login")
    Observable<Response<JsonElement>> getLoginStatus();

    //公司认证
    @POST("/us/v1/company/certification")
    Observable<Response<AuthInfoRM>> certifyCompany();

    //申请入驻
    @POST("/us/v1/company/applyAgain")
    Observable<Response<JsonElement>> applyCompanyAgain(@Body RequestBody body);

    //平台服务信息
    @GET("/us/v1/company/support")
    Observable<Response<JsonElement>> getSupport();

    //绑定微信列表
    @GET("/us/v1/user/thirdAccount")
    Observable<Response<List<WxBindModel>>> listThirdAccounts();

    //公司认证信息
    @GET("/us/v1/user/authInfo")
    Observable<Response<JsonElement>> getAuthInfo();

    //提交注销申请
    @POST("/us/cancel/submit")
    Observable<Response<JsonElement>> submitCancel();
}
