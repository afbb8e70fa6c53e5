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

import io.reactivex.q;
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
    q<JsonElement> countAllApply(@Body RequestBody body);

    //删除申请材料
    @POST("/ap/v8/apply/applyMaterial/del")
    @FormUrlEncoded
    q<Response<JsonElement>> deleteApplyMaterial(@FieldMap Map<String, Object> param);

    //申请状态
    @GET("/ap/v8/apply/applyStatus")
    q<Response<JsonElement>> getApplyStatus(@Query("applyId") String applyId);

    //申请角色状态
    @GET("/ap/v8/apply/status/applyRole")
    q<Response<JsonElement>> getApplyRole(@Query("applyId") String applyId);

    //更新工单流程信息
    @FormUrlEncoded
    @PUT("/ap/v7/apply/timeline/{applyId}")
    q<Response<List<StepModel>>> updateTimeline(@Path("applyId") String applyId, @FieldMap Map<String, String> param);

    //标记申请
    @FormUrlEncoded
    @POST("/ap/v7/apply/tag/{applyId}")
    q<Response<JsonElement>> addApplyTag(@Path("applyId") String applyId, @FieldMap Map<String, String> param);

    @GET("/ap/v7/apply/last/list")
    q<Response<List<BcApplyLastListModel>>> getLastBcApplyList();

    /**
     * Each map entry is sent as one form field. Retrofit rejects a null map, key or value, and a
     * form-encoded call needs at least one field or field map.
     */
    @FormUrlEncoded
    @POST("/ap/v7/apply/b/signUp")
    q<Response<BcApplySignUpModel>> signUpBc(@FieldMap Map<String, String> param);

    /**
     * No leading slash, so Retrofit resolves this path against the base URL's path, not the host
     * root. A base URL of host/api/ gives host/api/ap/v7/apply/b/send/details. A POST is used even
     * though it reads details.
     */
    @FormUrlEncoded
    @POST("ap/v7/apply/b/send/details")
    q<Response<BcApplyDetailsModel>> getBcSendDetails(@FieldMap Map<String, String> param);

    /**
     * Entries become query parameters via toString, e.g. page=2 gives ?page=2. Null keys or values
     * are rejected. Sent and received lists share one model.
     */
    @GET("/ap/v7/apply/b/send")
    q<Response<List<BcApplyOrderListModel>>> listBcSent(@QueryMap Map<String, Object> param);

    /**
     * Same parameters and model as listBcSent. Only the path differs.
     */
    @GET("/ap/v7/apply/b/receive")
    q<Response<List<BcApplyOrderListModel>>> listBcReceived(@QueryMap Map<String, Object> param);

    //催款
    @FormUrlEncoded
    @POST("/ap/v7/apply/b/receive/dunning")
    q<Response<JsonElement>> sendDunning(@FieldMap Map<String, String> param);

    //管理招工职位
    @GET("/nj/v5/jobs/manageJobs")
    q<Response<JsonElement>> getManageJobs(@QueryMap Map<String, Object> param);

    //所有工单列表
    @POST("/ap/v8/apply/findAllApply")
    q<Response<List<ApplyOrderListModel>>> listAllApply(@Body RequestBody body);

    //发给我的工单列表
    @POST("/ap/v8/apply/findAllApplyToMe")
    q<Response<List<ApplyOrderListModel>>> listApplyToMe(@Body RequestBody body);

    //发给我的工单数
    @POST("/ap/v8/apply/findAllApplyToMe/count")
    q<JsonElement> countApplyToMe(@Body RequestBody body);

    //各状态工单总数
    @GET("/ap/v8/apply/findAllStatusApply/count")
    q<Response<JsonElement>> countAllStatusApply(@Query("searchContent") String keyword);

    //工单数
    @GET("/ap/v8/apply//findApply/count")
    q<Response<JsonElement>> countFindApply(@Query("searchContent") String keyword);

    //招聘者联系方式
    @GET("/seekerJob/recruiterContact")
    q<Response<JsonElement>> getRecruiterContact(@Query("recruiterId") String recruiterId);

    //费用详情
    @GET("/ap/v8/apply/fee/detail")
    q<Response<JsonElement>> getFeeDetail(@Query("applyId") String applyId);

    //统计详情
    @GET("/ap/v8/apply/statistic/detail")
    q<Response<JsonElement>> getStatisticDetail(@Query("applyId") String applyId);

    //结束申请原因
    @GET("/ap/v8/apply/bRequestFinish/reason")
    q<Response<JsonElement>> getBRequestFinishReason(@Query("applyId") String applyId);

    //标注不合适
    @POST("/ap/v8/apply/notSuitable")
    @FormUrlEncoded
    q<Response<JsonElement>> markNotSuitable(@FieldMap Map<String, Object> param);

    //结束申请
    @POST("/ap/v8/apply/bRequestFinish")
    @FormUrlEncoded
    q<Response<JsonElement>> finishBRequest(@FieldMap Map<String, Object> param);

    //面试不通过
    @POST("/ap/v8/apply/auditionNotPass")
    @FormUrlEncoded
    q<Response<JsonElement>> rejectAudition(@FieldMap Map<String, Object> param);

    //面试通过
    @POST("/ap/v8/apply/auditionPass")
    q<Response<JsonElement>> passAudition(@QueryMap Map<String, Object> param);

    //申请返现
    @POST("/ap/v6/apply/rebate")
    @FormUrlEncoded
    q<Response<JsonElement>> applyRebate(@FieldMap Map<String, Object> param);

    //申请材料
    @GET("/ap/v8/apply/applyMaterial")
    q<Response<ArrayList<ApplyDetailMaterialModel>>> getApplyMaterials(@Query("applyId") String applyId, @Query("type") String type);

    //待办事项
    @GET("/ap/v8/apply/b/findApplying/todo")
    q<Response<List<ApplyDetailTodoModel>>> getApplyingTodo(@Query("applyId") String applyId);

    //签证未通过原因
    @GET("/ap/v8/apply/visaNotPass/reason")
    q<Response<JsonElement>> getVisaNotPassReason(@Query("applyId") String applyId);

    /**
     * A null applyId is left out of the query instead of being sent as "null".
     */
    @GET("/ap/v8/apply/detail")
    q<Response<JsonElement>> getApplyDetail(@Query("applyId") String applyId);

    //申请的职位详情
    @GET("/ap/v8/apply/job/details")
    q<Response<JsonElement>> getJobDetails(@Query("applyId") String applyId);

    //最高金额
    @GET("/ap/v6/apply/findMaxPrice")
    q<Response<JsonElement>> getMaxPrice(@Query("applyId") String applyId);

    //创建申请收款单
    @POST("ap/v1/apply/applyReceipt")
    @FormUrlEncoded
    q<Response<JsonElement>> createApplyReceipt(@FieldMap Map<String, Object> field);

    //余额结算
    @FormUrlEncoded
    @PUT("/ap/v6/apply/balance")
    q<Response<JsonElement>> confirmBalance(@Field("receiptId") String receiptId);

    //拒绝结算
    @FormUrlEncoded
    @PUT("ap/v7/apply/refuseBalance/{balanceId}")
    q<Response<JsonElement>> refuseBalance(@Path("balanceId") String balanceId, @Field("reason") String reason);

    //拒绝退款
    @PUT("/ap/v6/apply/refuseRefund")
    q<Response<JsonElement>> refuseRefund(@QueryMap Map<String, Object> field);

    @PUT("ap/v1/refunds/{applyReceiptId}")
    q<Response<JsonElement>> updateRefund(@Path("applyReceiptId") String applyReceiptId, @Query("description") String description, @Query("price") double price);

    //申请通过
    @POST("/ap/v6/apply/pass")
    q<Response<JsonElement>> passApply(@QueryMap Map<String, Object> field);

    //发起维权
    @POST("/ap/v7/apply/b/rightsProtection")
    @FormUrlEncoded
    q<Response<JsonElement>> createRightsProtection(@FieldMap Map<String, Object> params);

    //取消维权
    @POST("/ap/v7/apply/b/rightsProtection/cancel/{deviantId}")
    q<Response<JsonElement>> cancelRightsProtection(@Path("deviantId") String deviantId);

    //取消报名
    @POST("/ap/v6/apply/cancelSignUp")
    @FormUrlEncoded
    q<Response<JsonElement>> cancelSignUp(@FieldMap Map<String, String> param);

    //生成支付二维码
    @FormUrlEncoded
    @POST("/pay/v2/pay/qrcode")
    q<Response<List<BcApplyCodeModel>>> createPayQrcode(@Field("orderInfo") String orderInfo);

    //提交退款
    @POST("ap/v1/refunds/{refundsId}")
    q<Response<JsonElement>> submitRefund(@Path("refundsId") String refundsId);

    //同意结算
    @PUT("ap/v2/apply/c/agreeClearing/{receiptId}")
    q<Response<JsonElement>> agreeClearing(@Path("receiptId") String receiptId);

}
