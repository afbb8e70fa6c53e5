package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.staff.servicemodel.StaffListSM;
import com.torrerel.retrofit.response.Response;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * @Name DepartmentApi
 * @Direction 部门相关接口
 */
public interface DepartmentApi {
    //查询用户认证信息
    @GET("/team/v1/userAuthInfo/{userId}")
    Observable<Response<StaffListSM>> getUserAuthInfo(@Path("userId") String userId);

    //拒绝
    @FormUrlEncoded
    @POST("/team/v1/department/refuse/{departmentId}")
    Observable<Response<JsonElement>> refuseDepartment(@Path("departmentId") String departmentId, @Field("refuseReason") String refuseReason);

    //同意
    @GET("/team/v1/department/agree/{departmentId}")
    Observable<Response<JsonElement>> agreeDepartment(@Path("departmentId") String departmentId);

    //编辑员工
    @POST("/team/v1/department/editStaff/{id}")
    Observable<Response<JsonElement>> editStaff(@Path("id") String id, @Body RequestBody body);

    //部门列表
    @POST("/team/v1/department/list")
    Observable<Response<JsonElement>> listDepartments(@Body RequestBody body);

    //部门员工业绩数据
    @GET("/team/v1/department/businessData/{userId}")
    Observable<Response<JsonElement>> getBusinessData(@Path("userId") String userId);

    //删除部门
    @DELETE("/team/v1/department/delete/{departmentId}")
    Observable<Response<JsonElement>> deleteDepartment(@Path("departmentId") String departmentId);

    //启用部门
    @GET("/team/v1/department/enable/{departmentId}")
    Observable<Response<JsonElement>> enableDepartment(@Path("departmentId") String departmentId);

    //停用部门
    @GET("/team/v1/department/disable/{departmentId}")
    Observable<Response<JsonElement>> disableDepartment(@Path("departmentId") String departmentId);
}
