/*
 * Retrofit service interface for application work orders. It lists and counts them and changes
 * their state, materials, timelines, refunds, settlement and payment QR codes. Each method returns
 * an RxJava Observable whose request runs when it is subscribed. Most results come wrapped in
 * Response, but the two count calls that take a RequestBody return a bare JsonElement, so callers
 * must read those two differently. Parameters travel four ways: form fields for @FormUrlEncoded
 * methods, query strings for @Query and @QueryMap, path segments for @Path, and a raw body for
 * @Body.
 */
package com.torrerel.enterprise.base.retrofit.api;

import com.google.gson.JsonElement;
import com.torrerel.enterprise.apply.model.ApplyDetailMaterialModel;
import com.torrerel.enterprise.apply.model.ApplyDetailTodoModel;
import com.torrerel.enterprise.apply.model.ApplyOrderListModel;
import com.torrerel.enterprise.bcapply.model.BcApplyCodeModel;
import com.torrerel.enterprise.bcapply.model.BcApplyDetailsModel;
import com.torrerel.enterprise.bcapply.model.BcApplyLastListModel;
import com.torrerel.enterprise.bcapply.model.BcApplyOrderListModel;
import com.torrerel.enterprise.bcapply.model.BcApplySignUpModel;
import com.torrerel.enterprise.bcapply.model.StepModel;
import com.torrerel.retrofit.response.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/***
*  申请相关
 **************************************************************/
public interface ApplyApi {

    //所有工单数
    @POST("/ap/v8/apply/findAllApply/count")
    Observable<JsonElement> countAllApply(@Body RequestBody body);

    //删除申请材料
    @POST("/ap/v8/apply/applyMaterial/del")
    @FormUrlEncoded
    Observable<Response<JsonElement>> deleteApplyMaterial(@FieldMap Map<String, Object> param);

    //申请状态
    @GET("/ap/v8/apply/applyStatus")
    Observable<Response<JsonElement>> getApplyStatus(@Query("applyId") String applyId);

    //申请角色状态
    @GET("/ap/v8/apply/status/applyRole")
    Observable<Response<JsonElement>> getApplyRole(@Query("applyId") String applyId);

    //更新工单流程信息
    @FormUrlEncoded
    @PUT("/ap/v7/apply/timeline/{applyId}")
    Observable<Response<List<StepModel>>> updateTimeline(@Path("applyId") String applyId, @FieldMap Map<String, String> param);

    //标记申请
    @FormUrlEncoded
    @POST("/ap/v7/apply/tag/{applyId}")
    Observable<Response<JsonElement>> addApplyTag(@Path("applyId") String applyId, @FieldMap Map<String, String> param);

    /**
     * Takes no arguments and returns the recent entries typed as BcApplyLastListModel, rather than
     * the raw JsonElement that many calls here use.
     */
    @GET("/ap/v7/apply/last/list")
    Observable<Response<List<BcApplyLastListModel>>> getLastBcApplyList();

    /**
     * Form-encoded POST: each map entry is sent as one form field in the request body, so the keys
     * must be the field names the server expects.
     */
    @FormUrlEncoded
    @POST("/ap/v7/apply/b/signUp")
    Observable<Response<BcApplySignUpModel>> signUpBc(@FieldMap Map<String, String> param);

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's own path,
     * whereas the slash-led paths resolve from the host root. The two forms reach the same address
     * only when the base URL has no path.
     */
    @FormUrlEncoded
    @POST("ap/v7/apply/b/send/details")
    Observable<Response<BcApplyDetailsModel>> getBcSendDetails(@FieldMap Map<String, String> param);

    /**
     * Each map entry becomes one query parameter, with its value converted to text. Null values in
     * the map are not expected.
     */
    @GET("/ap/v7/apply/b/send")
    Observable<Response<List<BcApplyOrderListModel>>> listBcSent(@QueryMap Map<String, Object> param);

    /**
     * Same map shape and result type as listBcSent; only the path differs, so one caller can
     * switch between the sent and received lists by method alone.
     */
    @GET("/ap/v7/apply/b/receive")
    Observable<Response<List<BcApplyOrderListModel>>> listBcReceived(@QueryMap Map<String, Object> param);

    //催款
    @FormUrlEncoded
    @POST("/ap/v7/apply/b/receive/dunning")
    Observable<Response<JsonElement>> sendDunning(@FieldMap Map<String, String> param);

    //管理招工职位
    @GET("/nj/v5/jobs/manageJobs")
    Observable<Response<JsonElement>> getManageJobs(@QueryMap Map<String, Object> param);

    //所有工单列表
    @POST("/ap/v8/apply/findAllApply")
    Observable<Response<List<ApplyOrderListModel>>> listAllApply(@Body RequestBody body);

    //发给我的工单列表
    @POST("/ap/v8/apply/findAllApplyToMe")
    Observable<Response<List<ApplyOrderListModel>>> listApplyToMe(@Body RequestBody body);

    //发给我的工单数
    @POST("/ap/v8/apply/findAllApplyToMe/count")
    Observable<JsonElement> countApplyToMe(@Body RequestBody body);

    //各状态工单总数
    @GET("/ap/v8/apply/findAllStatusApply/count")
    Observable<Response<JsonElement>> countAllStatusApply(@Query("searchContent") String keyword);

    //工单数
    @GET("/ap/v8/apply//findApply/count")
    Observable<Response<JsonElement>> countFindApply(@Query("searchContent") String keyword);

    //招聘者联系方式
    @GET("/seekerJob/recruiterContact")
    Observable<Response<JsonElement>> getRecruiterContact(@Query("recruiterId") String recruiterId);

    //费用详情
    @GET("/ap/v8/apply/fee/detail")
    Observable<Response<JsonElement>> getFeeDetail(@Query("applyId") String applyId);

    //统计详情
    @GET("/ap/v8/apply/statistic/detail")
    Observable<Response<JsonElement>> getStatisticDetail(@Query("applyId") String applyId);

    //结束申请原因
    @GET("/ap/v8/apply/bRequestFinish/reason")
    Observable<Response<JsonElement>> getBRequestFinishReason(@Query("applyId") String applyId);

    //标注不合适
    @POST("/ap/v8/apply/notSuitable")
    @FormUrlEncoded
    Observable<Response<JsonElement>> markNotSuitable(@FieldMap Map<String, Object> param);

    //结束申请
    @POST("/ap/v8/apply/bRequestFinish")
    @FormUrlEncoded
    Observable<Response<JsonElement>> finishBRequest(@FieldMap Map<String, Object> param);

    //面试不通过
    @POST("/ap/v8/apply/auditionNotPass")
    @FormUrlEncoded
    Observable<Response<JsonElement>> rejectAudition(@FieldMap Map<String, Object> param);

    //面试通过
    @POST("/ap/v8/apply/auditionPass")
    Observable<Response<JsonElement>> passAudition(@QueryMap Map<String, Object> param);

    //申请返现
    @POST("/ap/v6/apply/rebate")
    @FormUrlEncoded
    Observable<Response<JsonElement>> applyRebate(@FieldMap Map<String, Object> param);

    //申请材料
    @GET("/ap/v8/apply/applyMaterial")
    Observable<Response<ArrayList<ApplyDetailMaterialModel>>> getApplyMaterials(@Query("applyId") String applyId, @Query("type") String type);

    //待办事项
    @GET("/ap/v8/apply/b/findApplying/todo")
    Observable<Response<List<ApplyDetailTodoModel>>> getApplyingTodo(@Query("applyId") String applyId);

    //签证未通过原因
    @GET("/ap/v8/apply/visaNotPass/reason")
    Observable<Response<JsonElement>> getVisaNotPassReason(@Query("applyId") String applyId);

    /**
     * Returns the detail as a raw JsonElement, so each caller pulls out the fields it needs
     * instead of relying on a model class.
     */
    @GET("/ap/v8/apply/detail")
    Observable<Response<JsonElement>> getApplyDetail(@Query("applyId") String applyId);

    //申请的职位详情
    @GET("/ap/v8/apply/job/details")
    Observable<Response<JsonElement>> getJobDetails(@Query("applyId") String applyId);

    //最高金额
    @GET("/ap/v6/apply/findMaxPrice")
    Observable<Response<JsonElement>> getMaxPrice(@Query("applyId") String applyId);

    //创建申请收款单
    @POST("ap/v1/apply/applyReceipt")
    @FormUrlEncoded
    Observable<Response<JsonElement>> createApplyReceipt(@FieldMap Map<String, Object> field);

    //余额结算
    @FormUrlEncoded
    @PUT("/ap/v6/apply/balance")
    Observable<Response<JsonElement>> confirmBalance(@Field("receiptId") String receiptId);

    //拒绝结算
    @FormUrlEncoded
    @PUT("ap/v7/apply/refuseBalance/{balanceId}")
    Observable<Response<JsonElement>> refuseBalance(@Path("balanceId") String balanceId, @Field("reason") String reason);

    //拒绝退款
    @PUT("/ap/v6/apply/refuseRefund")
    Observable<Response<JsonElement>> refuseRefund(@QueryMap Map<String, Object> field);

    /**
     * PUT with no body. The id fills the path, while description and price go into the query
     * string. The price is sent as its decimal text, for example 12.5 becomes price=12.5, and the
     * description is URL-encoded.
     */
    @PUT("ap/v1/refunds/{applyReceiptId}")
    Observable<Response<JsonElement>> updateRefund(@Path("applyReceiptId") String applyReceiptId, @Query("description") String description, @Query("price") double price);

    //申请通过
    @POST("/ap/v6/apply/pass")
    Observable<Response<JsonElement>> passApply(@QueryMap Map<String, Object> field);

    //发起维权
    @POST("/ap/v7/apply/b/rightsProtection")
    @FormUrlEncoded
    Observable<Response<JsonElement>> createRightsProtection(@FieldMap Map<String, Object> params);

    //取消维权
    @POST("/ap/v7/apply/b/rightsProtection/cancel/{deviantId}")
    Observable<Response<JsonElement>> cancelRightsProtection(@Path("deviantId") String deviantId);

    //取消报名
    @POST("/ap/v6/apply/cancelSignUp")
    @FormUrlEncoded
    Observable<Response<JsonElement>> cancelSignUp(@FieldMap Map<String, String> param);

    //生成支付二维码
    @FormUrlEncoded
    @POST("/pay/v2/pay/qrcode")
    Observable<Response<List<BcApplyCodeModel>>> createPayQrcode(@Field("orderInfo") String orderInfo);

    //提交退款
    @POST("ap/v1/refunds/{refundsId}")
    Observable<Response<JsonElement>> submitRefund(@Path("refundsId") String refundsId);

    //同意结算
    @PUT("ap/v2/apply/c/agreeClearing/{receiptId}")
    Observable<Response<JsonElement>> agreeClearing(@Path("receiptId") String receiptId);

}
