package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.main.model.MainWorkBenchModuleModel;
import com.torrerel.enterprise.main.model.MainWorkStatisticsModel;
import com.torrerel.enterprise.main.model.PopupStrategy;
import com.torrerel.enterprise.other.model.IdCardRM;
import com.torrerel.retrofit.response.Response;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 工具相关API接口
 * 包含：更新检查、banner、配置、工具列表等
 */
public interface ToolsApi {

    /**
     * 获取热更新信息
     */
    @GET("https://tools.service.example/tool/v1/hot/update/b/ali")
    Observable<Response<JsonElement>> getHotUpdate();

    /**
     * 根据位置获取banner
     */
    @GET("/banner/getAllByPosition")
    Observable<Response<JsonElement>> getBannersByPosition(@Query("position") int position);

    /**
     * 直接获取投诉人与审核人意见
     */
    @POST("/us/v1/userComplaint/queryHistory/{complaintId}")
    Observable<Response<JsonElement>> getComplaintHistory(@Path("complaintId") String complaintId);

    /**
     * 获取广告弹窗
     */
    @GET("/sty/v1/tools/popups")
    Observable<Response<List<PopupStrategy>>> getPopupStrategies(@Query("position") String position, @Query("popupObject") int popupObject);

    /**
     * 用户修改投诉
     */
    @POST("/us/v1/userComplaint/{query}/{complaintId}")
    Observable<Response<JsonElement>> updateComplaint(@Path("query") String query, @Path("complaintId") String complaintId);

    /**
     * 分享小程序
     */
    @POST("/sty/share/mini/pro")
    Observable<Response<JsonElement>> shareMiniProgram(@Body RequestBody body);

    /**
     * 获取启动工具信息
     */
    @GET("/us/v1/tools/launch")
    Observable<Response<JsonElement>> getLaunchTools();

    /**
     * 工作台模块列表
     */
    @GET("/us/v2/work/workbench/list")
    Observable<Response<List<MainWorkBenchModuleModel>>> getWorkbenchModules(@Query("type") int type);

    /**
     * 审批反馈
     */
    @POST("/us/v2/feedback/{query}/{complaintId}")
    Observable<Response<JsonElement>> updateFeedback(@Path("query") String query, @Path("complaintId") String complaintId);

    /**
     * 身份证ocr识别，返回身份证信息
     */
    @POST("/us/v3/tools/ocrIdCardFile")
    Observable<Response<IdCardRM>> recognizeIdCard(@Body RequestBody body);

    /**
     * 获取拼音城市（返回拼音城市信息）
     */
    @GET("/nj/v1/tool/pinyinCity")
    Observable<Response<JsonElement>> getPinyinCities();

    /**
     * 保存意见反馈
     */
    @POST("/us/v2/feedback/add")
    Observable<Response<JsonElement>> addFeedback(@Body RequestBody body);

    /**
     * 获取更新信息
     */
    @GET("/us/v1/tools/update")
    Observable<Response<JsonElement>> getToolsUpdate();

    /**
     * 保存投诉
     */
    @POST("/us/v1/userComplaint/add")
    Observable<Response<JsonElement>> addComplaint(@Body RequestBody body);

    /**
     * 获取弹窗
     */
    @GET("/us/v1/tools/popups")
    Observable<Response<JsonElement>> getToolPopups();

    /**
     * 获取引导页配置文件
     */
    @Headers("Cache-Control:no-cache,max-age=0")
    @GET("http://config.service.example/Android/android_guide_B_conf.json")
    Observable<JsonElement> getGuideConfig();

    /**
     * 工作台统计数据
     */
    @GET("/ap/v8/apply/workbench")
    Observable<Response<MainWorkStatisticsModel>> getWorkbenchStatistics();

    /**
     * 获取快客认证信息
     */
    @GET("https://tools.service.example/tool/v1/kuaike/user/auth")
    Observable<Response<JsonElement>> getKuaikeAuth();


}
