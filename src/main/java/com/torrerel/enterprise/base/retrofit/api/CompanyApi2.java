package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.broker.model.AuthInfoRM;
import com.torrerel.enterprise.users.model.NewComPanyModel;
import com.torrerel.enterprise.users.model.WxBindModel;
import com.torrerel.retrofit.response.Response;

import java.util.List;
import java.util.Map;

import io.reactivex.q;

import okhttp3.aa;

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
    q<Response<JsonElement>> addCompany(@Body aa body);

    //根据userid查询公司详细信息
    @GET("/us/v1/company/detail")
    q<Response<NewComPanyModel>> getCompanyDetail(@Query("userId") String userId);

    //根据用户判断公司是否已存在
    @FormUrlEncoded
    @POST("/us/v1/company/exist")
    q<Response<JsonElement>> checkCompanyExist(@FieldMap Map<String, Object> map);

    //公司升级
    @POST("/us/v1/company/upgrade")
    q<Response<JsonElement>> upgradeCompany(@Body aa body);

    //查询登录用户的登录状态
    @GET("/us/v1/login")
    q<Response<JsonElement>> getLoginStatus();

    //公司认证
    @POST("/us/v1/company/certification")
    q<Response<AuthInfoRM>> certifyCompany();

    //申请入驻
    @POST("/us/v1/company/applyAgain")
    q<Response<JsonElement>> applyCompanyAgain(@Body aa body);

    //平台服务信息
    @GET("/us/v1/company/support")
    q<Response<JsonElement>> getSupport();

    //绑定微信列表
    @GET("/us/v1/user/thirdAccount")
    q<Response<List<WxBindModel>>> listThirdAccounts();

    //公司认证信息
    @GET("/us/v1/user/authInfo")
    q<Response<JsonElement>> getAuthInfo();

    //提交注销申请
    @POST("/us/cancel/submit")
    q<Response<JsonElement>> submitCancel();
}
