package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.retrofit.response.Response;

import java.util.Map;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * @Name AccountApi
 * @Direction 账户相关接口
 */
public interface AccountApi {
    //发送验证码
    @FormUrlEncoded
    @POST("/us/v1/vericode/sms/{phone}")
    Observable<Response<JsonElement>> sendSmsVericode(@Path("phone") String phoneNo, @FieldMap Map<String, Object> map);

    //登录
    @FormUrlEncoded
    @POST("/us/v1/login")
    Observable<Response<JsonElement>> login(@FieldMap Map<String, Object> map);

    //密码登录
    @FormUrlEncoded
    @POST("/us/v1/login/password")
    Observable<Response<JsonElement>> loginByPassword(@FieldMap Map<String, Object> map);

    //完善入驻信息
    @PUT("/us/v1/company/completeCompany")
    Observable<Response<JsonElement>> completeCompany(@Body RequestBody body);

    //删除认证弹窗
    @POST("/us/v1/company/delCertificationPop")
    Observable<Response<JsonElement>> delCertificationPopup();

    //更改密码
    @FormUrlEncoded
    @PUT("/us/v1/user/updatePassword")
    Observable<Response<JsonElement>> updatePassword(@FieldMap Map<String, Object> map);

    //查看图片验证码系统是否还可以发送图片验证码
    @GET("/sms/checkSendSmsPicVericode")
    Observable<Response<Boolean>> checkPicVericodeSent();

    //放弃公司入驻
    @GET("/us/v1/company/giveUp")
    Observable<Response<Object>> getGiveUpCompany();

    //放弃入驻
    @GET("/team/v1/department/giveUp/{companyId}")
    Observable<Response<Object>> giveUpCompany(@Path("companyId") String companyId);

    //游客入驻
    @PUT("/us/v1/company/addCompanyTemp")
    Observable<Response<JsonElement>> addCompanyTemp();
}
