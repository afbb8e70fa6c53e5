/*
 * Gives the app one shared entry point to its HTTP backend. A lazily created instance holds an
 * implementation of each service interface whose field is marked ApiInject, created reflectively
 * from a RetrofitClient. Each public method turns its arguments into a query map, path values, a
 * JSON body or a multipart body, calls one service method, and composes the applySchedulers
 * transformer and, in most methods, ResponseTransformer.handleResult onto the returned Observable.
 * getBaseUrl chooses the host; refreshBaseUrl re-points the shared RetrofitClient and re-injects
 * every service field, so later calls use the new host. The static header methods set or clear
 * per-user headers in BaseInterceptor, independently of the instance.
 */
package com.torrerel.enterprise.base.retrofit;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.apply.model.ApplyDetailMaterialModel;
import com.torrerel.enterprise.apply.model.ApplyDetailTodoModel;
import com.torrerel.enterprise.apply.model.ApplyOrderListModel;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.retrofit.api.AccountApi;
import com.torrerel.enterprise.base.retrofit.api.ApplyApi;
import com.torrerel.enterprise.base.retrofit.api.CompanyApi;
import com.torrerel.enterprise.base.retrofit.api.CompanyApi2;
import com.torrerel.enterprise.base.retrofit.api.CourseServiceApi;
import com.torrerel.enterprise.base.retrofit.api.CrmApi;
import com.torrerel.enterprise.base.retrofit.api.DepartmentApi;
import com.torrerel.enterprise.base.retrofit.api.EquityApi;
import com.torrerel.enterprise.base.retrofit.api.JobApi;
import com.torrerel.enterprise.base.retrofit.api.LiveApi;
import com.torrerel.enterprise.base.retrofit.api.MessageApi;
import com.torrerel.enterprise.base.retrofit.api.PlazaApi;
import com.torrerel.enterprise.base.retrofit.api.RebateApi;
import com.torrerel.enterprise.base.retrofit.api.ResumeApi;
import com.torrerel.enterprise.base.retrofit.api.ToolsApi;
import com.torrerel.enterprise.base.retrofit.api.UnionOrderApi;
import com.torrerel.enterprise.base.retrofit.api.UserPageApi;
import com.torrerel.enterprise.base.retrofit.api.VideoApi;
import com.torrerel.enterprise.base.retrofit.api.VipApi;
import com.torrerel.enterprise.base.retrofit.api.WalletApi;
import com.torrerel.enterprise.bcapply.model.BcApplyCodeModel;
import com.torrerel.enterprise.bcapply.model.BcApplyDetailsModel;
import com.torrerel.enterprise.bcapply.model.BcApplyLastListModel;
import com.torrerel.enterprise.bcapply.model.BcApplyOrderListModel;
import com.torrerel.enterprise.bcapply.model.BcApplySignUpModel;
import com.torrerel.enterprise.bcapply.model.StepModel;
import com.torrerel.enterprise.broker.model.AuthInfoRM;
import com.torrerel.enterprise.broker.model.EquityBaseRM;
import com.torrerel.enterprise.broker.model.EquityBuyRM;
import com.torrerel.enterprise.broker.model.PlatformAgentInfoRM;
import com.torrerel.enterprise.crm.servicemodel.CrmRecordSM;
import com.torrerel.enterprise.crm.servicemodel.CrmStatisticalListSM;
import com.torrerel.enterprise.crm.servicemodel.CrmStatisticalSM;
import com.torrerel.enterprise.crm.viewmodel.CrmAssignResumeModel;
import com.torrerel.enterprise.crm.viewmodel.CustomTagModel;
import com.torrerel.enterprise.crm.viewmodel.PersonResumeModel;
import com.torrerel.enterprise.egent.model.Content;
import com.torrerel.enterprise.egent.model.Data;
import com.torrerel.enterprise.feedback.model.InteractMessageRM;
import com.torrerel.enterprise.feedback.model.SystemMessageRM;
import com.torrerel.enterprise.live.model.LiveAnchorInfoRM;
import com.torrerel.enterprise.live.model.LiveApplyDetailsModel;
import com.torrerel.enterprise.live.model.LiveApplyRM;
import com.torrerel.enterprise.live.model.LivePortletListRM;
import com.torrerel.enterprise.live.model.LiveRedPacketConditionRM;
import com.torrerel.enterprise.live.model.LiveRedPacketOpenListRM;
import com.torrerel.enterprise.live.model.LiveRedPacketOpenRM;
import com.torrerel.enterprise.live.model.LiveRedPacketRM;
import com.torrerel.enterprise.live.model.LiveReplayRM;
import com.torrerel.enterprise.live.model.LiveRewardModel;
import com.torrerel.enterprise.live.model.LiveRoomRM;
import com.torrerel.enterprise.live.model.LiveSeeModel;
import com.torrerel.enterprise.live.model.MyFansFollowListRM;
import com.torrerel.enterprise.live.model.VideoOwnListRM;
import com.torrerel.enterprise.main.model.MainWorkBenchModuleModel;
import com.torrerel.enterprise.main.model.MainWorkStatisticsModel;
import com.torrerel.enterprise.main.model.PopupStrategy;
import com.torrerel.enterprise.manage.model.CategoryModel;
import com.torrerel.enterprise.other.model.IdCardRM;
import com.torrerel.enterprise.post.model.CompanyNoticeModel;
import com.torrerel.enterprise.post.model.CompanyPowerNumModel;
import com.torrerel.enterprise.postmanage.model.AllStateModel;
import com.torrerel.enterprise.postvideo.model.CommentListRM;
import com.torrerel.enterprise.postvideo.model.CommentRM;
import com.torrerel.enterprise.postvideo.model.CommonBean;
import com.torrerel.enterprise.postvideo.model.PostVideoJobListRM;
import com.torrerel.enterprise.postvideo.model.PostVideoRM;
import com.torrerel.enterprise.postvideo.model.RecordsBean;
import com.torrerel.enterprise.postvideo.model.VideoLikeListRM;
import com.torrerel.enterprise.postvideo.model.VideoNewListRM;
import com.torrerel.enterprise.rebate.servicemodel.RebateSM;
import com.torrerel.enterprise.replace.model.ReplaceResumeModel;
import com.torrerel.enterprise.resume.model.CommunicateRecordListRM;
import com.torrerel.enterprise.resume.model.PhoneRecordListRM;
import com.torrerel.enterprise.resume.model.ResumeListModel;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.model.MessageRedRM;
import com.torrerel.enterprise.rongyun.servicemodel.ExchangePhoneRM;
import com.torrerel.enterprise.service1v1.model.Service1v1ListMyModel;
import com.torrerel.enterprise.share.ShareParams;
import com.torrerel.enterprise.staff.servicemodel.StaffListSM;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.NewComPanyModel;
import com.torrerel.enterprise.users.model.WxBindModel;
import com.torrerel.enterprise.vip.servicemodel.PostCountRM;
import com.torrerel.enterprise.vip.servicemodel.VipBuyHistorySM;
import com.torrerel.enterprise.vip.servicemodel.VipBuyListSM;
import com.torrerel.enterprise.vip.viewmodel.OrderDetailModel;
import com.torrerel.enterprise.wallet.servicemodel.WalletInfoSM;
import com.torrerel.retrofit.RetrofitClient;
import com.torrerel.retrofit.interceptor.BaseInterceptor;
import com.torrerel.retrofit.response.ResponseTransformer;
import com.torrerel.retrofit.schedulers.SchedulerProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Instances exist only through getInstance, because the constructor is private. The service fields
 * have no initialisers and stay null until injectServices fills them in the constructor, so every
 * wrapper depends on construction having finished.
 */
public class ApiClient {
    /**
     * Declared volatile so that the double-checked locking in getInstance is correct: without it,
     * another thread could see a non-null reference before the constructor's field injection had
     * finished.
     */
    private static volatile ApiClient instance;

    /**
     * Injection ignores field names. injectServices passes field.getType() to create, so this
     * field holds an AccountApi implementation, and the login, password, SMS-code and
     * company-choice wrappers below go through it.
     */
    @ApiInject
    private AccountApi loginApi;

    @ApiInject
    private CrmApi crmApi;

    /**
     * Holds a DepartmentApi implementation despite its name. updateStaff, the staff lookups and
     * the department approve, refuse, enable and disable wrappers use it.
     */
    @ApiInject
    private DepartmentApi staffApi;
    @ApiInject
    private CompanyApi feedApi;
    /**
     * Holds a CompanyApi2 implementation. The certification, support, company-detail,
     * third-account and submitCancel wrappers go through it.
     */
    @ApiInject
    private CompanyApi2 userApi;
    /**
     * Holds a ToolsApi implementation. It serves hot updates, popups, banners, feedback and
     * complaints, ID-card recognition, sharing and the workbench calls.
     */
    @ApiInject
    private ToolsApi mainApi;

    /**
     * Holds an ApplyApi implementation and backs most of the apply, receipt, refund, balance and
     * material wrappers in the lower half of the class.
     */
    @ApiInject
    private ApplyApi bcApplyApi;

    @ApiInject
    private VipApi vipApi;

    /**
     * Holds a PlazaApi implementation. findTopComment, the int-first getCommentDetails overload,
     * createComment, deleteComment and the praise calls use it, while the other comment methods
     * use postVideoApi.
     */
    @ApiInject
    private PlazaApi commentApi;

    @ApiInject
    private RebateApi rebateApi;

    @ApiInject
    private ResumeApi resumeApi;

    @ApiInject
    private JobApi jobApi;

    /**
     * Holds a UnionOrderApi implementation, used by createOrder, getOrderInfo and
     * getOrderPayResult.
     */
    @ApiInject
    private UnionOrderApi orderApi;

    /**
     * Holds an EquityApi implementation, used by the certification-supply, agent, pay-status and
     * equity list wrappers.
     */
    @ApiInject
    private EquityApi brokerApi;

    /**
     * Holds a MessageApi implementation, used for chat, IM user and resume lookups, phone exchange
     * and the system and interaction message lists.
     */
    @ApiInject
    private MessageApi chatApi;

    /**
     * Holds a CourseServiceApi implementation, used by saveService, getServiceList and
     * updateService.
     */
    @ApiInject
    private CourseServiceApi serviceApi;

    @ApiInject
    private WalletApi walletApi;

    @ApiInject
    private LiveApi liveApi;

    /**
     * Holds a VideoApi implementation. Besides the video calls, it serves the postVideo-side
     * comments, the video message list and getGraphicTags.
     */
    @ApiInject
    private VideoApi postVideoApi;

    @ApiInject
    private UserPageApi userPageApi;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building a client, so the constructor
     * runs at most once per process.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    // The constructor runs while this thread holds the ApiClient.class monitor,
                    // and getBaseUrl locks the same monitor again. That does not deadlock because
                    // Java monitors are reentrant for the owning thread.
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * getBaseUrl must run first, because the RetrofitClient created for that URL is the one whose
     * create calls produce every injected service.
     */
    private ApiClient() {
        RetrofitClient retrofitClient = RetrofitClient.getInstance(getBaseUrl());
        injectServices(retrofitClient);
    }

    /**
     * Call this after the debug host preference or AppHelper.isDebug has changed. It recomputes
     * the URL the same way the constructor does, then re-injects, so the instance is reused rather
     * than rebuilt.
     */
    public void refreshBaseUrl() {
        String baseUrl = getBaseUrl();
        // The no-argument getInstance comes after the getInstance(url) call in the constructor,
        // and that call has always run by the time any instance method can be invoked.
        RetrofitClient retrofitClient = RetrofitClient.getInstance().changeUrl(baseUrl);
        // This overwrites every annotated field with a service created from the client that
        // changeUrl returned. Each wrapper reads its field on every call, so wrappers invoked
        // afterwards build requests with the new services.
        injectServices(retrofitClient);
    }

    /**
     * Both arguments are passed through unchanged, and the result is typed as Object, so
     * subscribers get no structured payload.
     */
    public Observable<Object> savePushStatistics(String message, String zcqUid) {
        return chatApi.savePushStatistics(message, zcqUid)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public String getBaseUrl() {
        synchronized (ApiClient.class) {
            StringBuilder sb = new StringBuilder();
            if (AppHelper.isDebug) {
                String str = PrefsHelper.getInstance().getString("KEY_SERVICE_URL", "mistest");
                sb.append("https://").append(str).append(".service-host.example");
            } else {
                sb.append("https://mis.service-host.example");
            }
            return sb.toString();
        }
    }

    /**
     * 初始化服务：为带 {@link ApiInject} 注解的字段创建接口实例
     */
    private void injectServices(RetrofitClient retrofitClient) {
        // With the private constructor the runtime class is ApiClient itself, so getDeclaredFields
        // lists exactly the fields declared in this class, private ones included and inherited
        // ones excluded.
        Class<?> mService = getClass();
        Field[] declaredFields = mService.getDeclaredFields();
        for (Field field : declaredFields) {
            // The instance and pageSize fields carry no annotation and are skipped. getAnnotation
            // can only see ApiInject if that annotation is retained at runtime.
            ApiInject annotation = field.getAnnotation(ApiInject.class);
            if (annotation != null) {
                try {
                    // Required because every service field is private. Without it, set would throw
                    // IllegalAccessException.
                    field.setAccessible(true);
                    // create receives the field's declared interface type, so adding a new service
                    // only needs a new annotated field of that interface type; no other
                    // registration is done here.
                    field.set(ApiClient.this, retrofitClient.create(field.getType()));
                } catch (IllegalAccessException e) {
                    // The exception is only printed. The failing field keeps its previous value,
                    // null on first construction, and the loop carries on with the remaining
                    // fields.
                    e.printStackTrace();
                }
            }
        }
    }

    // 设置请求头
    public static void setUserHeaders() {
        // The token and uid are read from UserManager at the moment of the call. If they change
        // later, this must be called again for the interceptor to send the new values.
        BaseInterceptor.addUserHeaders(UserManager.getInstance().getToken(), UserManager.getInstance().getZcqUid());
    }

    // 删除请求头
    public static void clearUserHeaders() {
        // Static and independent of the instance, so headers can be cleared before getInstance has
        // ever run.
        BaseInterceptor.removeUserHeader();
    }


    // 构建json数据请求格式
    public RequestBody buildJsonBody(String json) {
        // Every wrapper that sends a JSON body passes GsonUtils.toJson output through here, so all
        // of those requests carry the application/json type with an explicit utf-8 charset.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * Takes no arguments and goes through ToolsApi, like getToolsUpdate and getLaunchTools.
     */
    public Observable<JsonElement> getHotUpdate() {
        return mainApi.getHotUpdate()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * position and role go to the service unchanged. The result is typed as a list of
     * PopupStrategy rather than raw JSON.
     */
    public Observable<List<PopupStrategy>> getPopupStrategies(String position, int role) {
        return mainApi.getPopupStrategies(position, role)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取企业认证信息
    public Observable<AuthInfoRM> certifyCompany() {
        // Returns the same AuthInfoRM type that submitSupplyCertification serialises, so a model
        // fetched here can be edited and sent back through that method.
        return userApi.certifyCompany()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取企业认证状态
    public Observable<JsonElement> getAuthStatus() {
        // The request goes through getLoginStatus on CompanyApi2, not through a service method
        // named after authentication status.
        return userApi.getLoginStatus()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 企业认证
    public Observable<JsonElement> upgradeCompany(Map<String, Object> params) {
        // upgradeCompany, addCompany and applyCompanyAgain share one pattern: the caller's map is
        // serialised whole into the JSON body. Its keys must already be the server's field names,
        // because nothing here adds, renames or checks keys.
        return userApi.upgradeCompany(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 新增企业认证信息
    public Observable<JsonElement> addCompany(Map<String, Object> params) {
        return userApi.addCompany(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 保存企业认证信息
    public Observable<JsonElement> applyCompanyAgain(Map<String, Object> params) {
        return userApi.applyCompanyAgain(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 根据公司名称查询
    public Observable<JsonElement> checkCompanyExist(String companyName) {
        // Unlike the certification calls above, the name goes as a map argument to the service
        // rather than as a JSON body.
        Map<String, Object> params = new HashMap<>();
        params.put("name", companyName);
        return userApi.checkCompanyExist(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 添加订单
    public Observable<JsonElement> addProductOrder(String productCode, int amount) {
        // The body is a JSON array holding a single object. For example, productCode P1 with
        // amount 2 serialises to an array whose one element has productCode P1 and amount 2.
        List<Map<String, Object>> params = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("productCode", productCode);
        map.put("amount", amount);
        params.add(map);
        return vipApi.pay(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through paySign, with the id under the key marketOrderId.
     */
    public Observable<JsonElement> getMarketOrder(String marketOrderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("marketOrderId", marketOrderId);
        return vipApi.paySign(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * getVipInfo and getVipPrice take the same int type but call different endpoints,
     * getSinglePower and getPower.
     */
    public Observable<JsonElement> getVipInfo(int type) {
        return vipApi.getSinglePower(type)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getVipPrice(int type) {
        return vipApi.getPower(type)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * getAllJobPower takes no arguments. The result is typed as PostCountRM.
     */
    public Observable<PostCountRM> getPostCount() {
        return vipApi.getAllJobPower()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<CompanyPowerNumModel> getCompanyPowerNum() {
        return vipApi.getPowerNumInfo()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取会员购买列表
    public Observable<VipBuyListSM> getVipBuyList(String code) {
        // code passes straight to getProduct. The response is typed as VipBuyListSM.
        return vipApi.getProduct(code)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取会员订单详情
    public Observable<OrderDetailModel> getOrderDetail(String orderId) {
        return vipApi.getOrderDetail(orderId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取会员购买记录
    public Observable<List<VipBuyHistorySM>> getVipBuyHistory(int cursor) {
        // The date range and order code are always sent as empty strings and payStatus as 0, so
        // only cursor changes between pages.
        Map<String, Object> params = new HashMap<>();
        params.put("startTime", "");
        params.put("endTime", "");
        params.put("orderCode", "");
        params.put("payStatus", 0);
        return vipApi.listOrders(cursor, params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 创建三方支付订单
    public Observable<JsonElement> createOrder(String info, String product, String url) {
        // info and product are sent as the strings given, under orderInfoList and productList.
        // transferWallet sends the same two keys, but to WalletApi and with its arguments in the
        // opposite order.
        Map<String, Object> params = new HashMap<>();
        params.put("orderInfoList", info);
        params.put("productList", product);
        // returnUrl is included only when StringUtils2 does not report it blank. Otherwise the key
        // is absent from the map rather than present with an empty value.
        if (!com.torrerel.commonbase.util.StringUtils2.isBlank(url)) {
            params.put("returnUrl", url);
        }
        return orderApi.createUnionOrder(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取订单信息
    public Observable<JsonElement> getOrderInfo(String orderId) {
        return orderApi.getOrderById(orderId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 同步订单状态
    public Observable<Object> getOrderPayResult(String orderNo) {
        // Goes through syncOrderStatus and is typed as Object, so subscribers learn only that the
        // call finished.
        return orderApi.syncOrderStatus(orderNo)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<Object> submitSupplyCertification(AuthInfoRM model) {
        // The whole model is serialised, so every field of AuthInfoRM that the serializer emits
        // goes into the body.
        return brokerApi.submitSupplyCertification(buildJsonBody(GsonUtils.toJson(model)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<PlatformAgentInfoRM> getPlatformAgentInfo() {
        // Goes through getProductInfo on EquityApi. getPlatformAgentDetail returns the same
        // PlatformAgentInfoRM type, but from vipApi.getCompanyDiffAmount.
        return brokerApi.getProductInfo()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getLaunchTools() {
        return mainApi.getLaunchTools()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取订单状态
    public Observable<JsonElement> getBrokerOrderStatus(String orderId) {
        // The argument is named orderId, but it is sent under the key orderNo.
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderId);
        return brokerApi.checkPayStatus(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * getEquityBuyList and getEquityBuyRecords return the same element type from getMergeList and
     * getCumulativePurchase respectively.
     */
    public Observable<ArrayList<EquityBuyRM>> getEquityBuyList() {
        return brokerApi.getMergeList()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<ArrayList<EquityBuyRM>> getEquityBuyRecords() {
        return brokerApi.getCumulativePurchase()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<ArrayList<EquityBaseRM>> getEquityBaseList() {
        return brokerApi.getMemberEquity()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The staff id goes as a separate argument and the edited fields as a JSON body built from
     * params.
     */
    public Observable<JsonElement> updateStaff(String id, Map<String, Object> params) {
        return staffApi.editStaff(id, buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Returns a StaffListSM for a single user id.
     */
    public Observable<StaffListSM> getUserAuthInfo(String userId) {
        return staffApi.getUserAuthInfo(userId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getBusinessData(String userId) {
        return staffApi.getBusinessData(userId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * deleteDepartment, agreeDepartment and refuseDepartment each identify the record by a single
     * id string argument, unlike listDepartments, which takes a JSON body.
     */
    public Observable<JsonElement> deleteDepartment(String departmentId) {
        return staffApi.deleteDepartment(departmentId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * true calls enableDepartment and false calls disableDepartment. Both get the same editId, and
     * there is no third outcome.
     */
    public Observable<JsonElement> setStaffStatus(String editId, boolean agree) {
        if (agree) {
            return staffApi.enableDepartment(editId)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .compose(ResponseTransformer.handleResult());
        }
        return staffApi.disableDepartment(editId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The filter map becomes a JSON body rather than a query map, unlike most list calls in this
     * class.
     */
    public Observable<JsonElement> listDepartments(Map<String, Object> params) {
        return staffApi.listDepartments(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> agreeDepartment(String departmentId) {
        return staffApi.agreeDepartment(departmentId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The refusal reason is a second argument next to the id, not part of a map or body.
     */
    public Observable<JsonElement> refuseDepartment(String departmentId, String refuseReason) {
        return staffApi.refuseDepartment(departmentId, refuseReason)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * lastId is sent under cursor and searchContent under content. status is put in unchanged, so
     * the server decides what each value selects.
     */
    public Observable<ArrayList<RebateSM>> listPayRebates(int status, String searchContent, int lastId) {
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        params.put("content", searchContent);
        params.put("cursor", lastId);
        return rebateApi.listPayRebates(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Builds the same status, content and cursor keys as listPayRebates and differs only in the
     * endpoint, listReceiveRebates.
     */
    public Observable<ArrayList<RebateSM>> listReceiveRebates(int status, String content, int lastId) {
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        params.put("content", content);
        params.put("cursor", lastId);
        return rebateApi.listReceiveRebates(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Fetches the message counts as a MessageRedRM. No arguments are sent.
     */
    public Observable<MessageRedRM> getMessageCount() {
        return chatApi.getMessageCount()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 开聊
    public Observable<RongyunAppContext.BeginChatInfo> beginChat(Map<String, Object> params) {
        // The whole params map is serialised as a JSON body. The result is typed as
        // RongyunAppContext.BeginChatInfo.
        return chatApi.beginChat(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取简历
    public Observable<JsonElement> getChatInfo(String id) {
        // The request goes through getImResume, even though this wrapper is named after chat info.
        return chatApi.getImResume(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * This one-argument overload goes to MessageApi. The two-argument overload further down, with
     * isCheap, goes to ResumeApi, so the arity alone picks the service.
     */
    public Observable<JsonElement> queryContactByResume(String id) {
        return chatApi.queryContactByResume(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Looks up a resume by user id through MessageApi.
     */
    public Observable<JsonElement> getMasterResumeByUid(String id) {
        return chatApi.getMasterResumeByUid(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getImJob(String jobId) {
        return chatApi.getImJob(jobId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getImUser(String userId) {
        // When isBlank reports userId blank, the call goes to getImUser with no id. Otherwise the
        // id is passed to getImUserById.
        if (com.torrerel.commonbase.util.StringUtils2.isBlank(userId)) {
            return chatApi.getImUser()
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .compose(ResponseTransformer.handleResult());
        }
        return chatApi.getImUserById(userId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取用户信息
    public Observable<JsonElement> findImUserByRegisterId(String zcqUid) {
        // The zcqUid is passed through as the register id.
        return chatApi.findImUserByRegisterId(zcqUid)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no argument and returns the customer IM user as raw JSON.
     */
    public Observable<JsonElement> getCustomerImUser() {
        return chatApi.getCustomerImUser()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * getC2bApplyList pages by page number, while getApplyRecordToMe pages by cursor. Both take
     * the user id first.
     */
    public Observable<JsonElement> getC2bApplyList(String userId, int page) {
        return chatApi.getC2bApplyList(userId, page)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getApplyRecordToMe(String userId, int cursor) {
        return chatApi.getApplyRecordToMe(userId, cursor)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取消息记录
    public Observable<JsonElement> getMessageList(long cursor) {
        // The cursor is a long here, unlike the int cursors of most other list wrappers.
        return chatApi.getMessageList(cursor)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获得简历
    public Observable<List<ResumeListModel>> mixRecommendSearch(String jobId, int page) {
        // 参数
        Map<String, Object> map = new HashMap<>(3);
        // The page size here is a fixed 15 written inline, not the pageSize field, so changing
        // pageSize does not affect this call. sortField is always 1.
        map.put("page", page);
        map.put("size", 15);
        map.put("sortField", 1);
        // jobId is put last, into a map sized for three entries that ends up with four. HashMap
        // grows as needed, so the size hint does not limit the content.
        map.put("jobId", jobId);
        return resumeApi.mixRecommendSearch(buildJsonBody(GsonUtils.toJson(map)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments and returns the city list as raw JSON.
     */
    public Observable<JsonElement> getPinyinCities() {
        return mainApi.getPinyinCities()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<List<ResumeListModel>> mixRecommendSearch(Map<String, Object> map) {
        // put writes into the caller's own map. After the call the caller sees size set to 15, any
        // size it had set is overwritten, and a map that does not support put throws
        // UnsupportedOperationException here.
        map.put("size", pageSize);
        return resumeApi.mixRecommendSearch(buildJsonBody(GsonUtils.toJson(map)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Unlike the pageSize-based resume lists, cursor and size both come from the caller.
     */
    public Observable<List<ReplaceResumeModel>> listResumeTasks(long cursor, int size) {
        return resumeApi.listResumeTasks(cursor, size)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The service takes page, pageSize and jobId in that order, while the wrapper takes jobId
     * first. collectResumesByJob below follows the same pattern.
     */
    public Observable<List<ResumeListModel>> browseResumesByJob(String jobId, int page) {
        return resumeApi.browseResumesByJob(page, pageSize, jobId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<List<ResumeListModel>> collectResumesByJob(String jobId, int page) {
        return resumeApi.collectResumesByJob(page, pageSize, jobId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The filter map is passed through untouched, with page and the shared pageSize as separate
     * arguments.
     */
    public Observable<List<ResumeListModel>> listPrivateResumes(int page, Map<String, Object> map) {
        return resumeApi.listPrivateResumes(page, pageSize, map)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The request goes through getAuthTypeByCallResume on ResumeApi.
     */
    public Observable<JsonElement> getResumeDetail(String id) {
        return resumeApi.getAuthTypeByCallResume(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * isCheap is passed through as an int. This overload goes to ResumeApi, unlike the
     * one-argument version.
     */
    public Observable<JsonElement> queryContactByResume(String id, int isCheap) {
        return resumeApi.queryContactByResume(id, isCheap)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Typed as Object, so only completion or error is meaningful to the subscriber.
     */
    public Observable<Object> updateCallType(String id) {
        return resumeApi.updateCallType(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> updateCallResumePhone(String phone) {
        return resumeApi.updateCallResumePhone(phone)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * readSeekerResume and browseSeekerResume both take one id but call different ResumeApi
     * endpoints.
     */
    public Observable<JsonElement> readSeekerResume(String id) {
        return resumeApi.readSeekerResume(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * getDispatchResumeDetail and getApplyId pass the caller's map through as is, not as a JSON
     * body.
     */
    public Observable<JsonElement> getDispatchResumeDetail(Map<String, Object> params) {
        return resumeApi.getDispatchResumeDetail(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getApplyId(Map<String, Object> params) {
        return resumeApi.getApplyId(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getResumeById(String resumeId) {
        return resumeApi.getResumeById(resumeId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes a single resume id string. If several resumes are claimed at once, the caller must
     * build that one string itself.
     */
    public Observable<JsonElement> claimResumes(String resumeId) {
        return resumeApi.claimResumes(resumeId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Same JSON-body pattern as createResume: the caller's keys are sent unchanged.
     */
    public Observable<JsonElement> submitResumeFeedback(Map<String, Object> params) {
        return resumeApi.submitResumeFeedback(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 电话交换
    public Observable<ExchangePhoneRM> getExchangePhone(String merchantUid, int type) {
        // getExchangePhone and askExchangePhone take the same merchantUid and type and both return
        // ExchangePhoneRM. Only the endpoint differs.
        return chatApi.getExchangePhone(merchantUid, type)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<ExchangePhoneRM> askExchangePhone(String merchantUid, int type) {
        return chatApi.askExchangePhone(merchantUid, type)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Agreement identifies the request by its own id alone, with no merchant or type.
     */
    public Observable<ExchangePhoneRM> agreeExchangePhone(String id) {
        return chatApi.agreeExchangePhone(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Passes the id straight to createImSession and returns raw JSON.
     */
    public Observable<JsonElement> createImSession(String id) {
        return chatApi.createImSession(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 发送信息
    public Observable<JsonElement> filterSensitive(String content) {
        // Sends a body with a single content key to MessageApi. filterSensitiveContent builds the
        // same body but sends it to LiveApi.
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        return chatApi.filterSensitive(buildJsonBody(GsonUtils.toJson(map)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Overload note: a literal null as the third argument resolves to the String relationUserId
     * version, because null cannot convert to the primitive boolean.
     */
    public Observable<JsonElement> listJobs(String viewChannelId, String jobId, boolean underReview) {
        Map<String, Object> params = new HashMap<>();
        params.put("viewChannelId", viewChannelId);
        params.put("jobId", jobId);
        params.put("underReview", underReview);
        return jobApi.listJobs(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Sends relationUserId instead of underReview. The endpoint is the same listJobs.
     */
    public Observable<JsonElement> listJobs(String viewChannelId, String jobId, String relationUserId) {
        Map<String, Object> params = new HashMap<>();
        params.put("viewChannelId", viewChannelId);
        params.put("jobId", jobId);
        params.put("relationUserId", relationUserId);
        return jobApi.listJobs(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Omits both underReview and relationUserId, so neither key appears in the request.
     */
    public Observable<JsonElement> listJobs(String viewChannelId, String jobId) {
        Map<String, Object> params = new HashMap<>();
        params.put("viewChannelId", viewChannelId);
        params.put("jobId", jobId);
        return jobApi.listJobs(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Returns the publisher of the given job as raw JSON.
     */
    public Observable<JsonElement> getJobPublisher(String jobId) {
        return jobApi.getJobPublisher(jobId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * agentJob and giveUpJob both take a job id and are typed as Object.
     */
    public Observable<Object> agentJob(String jobId) {
        return jobApi.agentJob(jobId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<Object> giveUpJob(String jobId) {
        return jobApi.giveUpJob(jobId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * keyword, post and countryId are put even when null. Only userId is conditional.
     */
    public Observable<JsonElement> listMyJobs(int page, int type, int status, int agentType, String keyword, String post, String countryId, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("type", type);
        params.put("status", status);
        params.put("agentType", agentType);
        params.put("keyword", keyword);
        params.put("post", post);
        params.put("countryId", countryId);
        // userId must not be null, because equals is called on it. The string 0 means no user
        // filter and leaves userId out of the map; any other value is sent as userId.
        if (!userId.equals("0")) {
            params.put("userId", userId);
        }
        return jobApi.listMyJobs(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * This overload sends name where the eight-argument version sends keyword, so the two are not
     * interchangeable filters.
     */
    public Observable<JsonElement> listMyJobs(int page, String name, int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("name", name);
        params.put("status", status);
        return jobApi.listMyJobs(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * publishJob and editJob both take only a map. editJob has no separate id parameter, so
     * whatever identifies the job must be inside params.
     */
    public Observable<JsonElement> publishJob(Map<String, Object> params) {
        return jobApi.publishJob(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> editJob(Map<String, Object> params) {
        return jobApi.editJob(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The commission inputs go as a query map, not a JSON body.
     */
    public Observable<JsonElement> calculateCommission(Map<String, Object> params) {
        return jobApi.calculateCommission(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * getJobRestrict and getVisaTypes take no arguments and return raw JSON.
     */
    public Observable<JsonElement> getJobRestrict() {
        return jobApi.getJobRestrict()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getVisaTypes() {
        return jobApi.getVisaTypes()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * startJob and stopJob each take only the job id and are otherwise identical.
     */
    public Observable<JsonElement> startJob(String jobId) {
        return jobApi.startJob(jobId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> stopJob(String jobId) {
        return jobApi.stopJob(jobId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 关闭工作切换
    public Observable<JsonElement> refreshSeekerJob(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("seekerJobId", id);
        // switchStatus is always OFF, so this wrapper can only switch a seeker job off.
        params.put("switchStatus", "OFF");
        return jobApi.refreshSeekerJob(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The amount is stored in the map as the BigDecimal the caller built, with no rounding or
     * scaling here.
     */
    public Observable<JsonElement> createRechargeOrder(BigDecimal amount) {
        Map<String, Object> map = new HashMap<>();
        map.put("amount", amount);
        return walletApi.createRechargeOrder(map)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取钱包信息
    public Observable<WalletInfoSM> getWalletInfo() {
        // Goes through getAuthbookAll and is typed as WalletInfoSM.
        return walletApi.getAuthbookAll()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * type and fee are both strings, so any formatting of the fee is up to the caller.
     */
    public Observable<JsonElement> withdraw(String type, String fee) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("fee", fee);
        return walletApi.withdraw(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The note text goes under commentContent in a JSON body, with no separate timestamp or user.
     */
    public Observable<JsonElement> addCommLog(String resumeId, String commentContent) {
        Map<String, Object> map = new HashMap<>();
        map.put("resumeId", resumeId);
        map.put("commentContent", commentContent);
        return crmApi.addCommLog(buildJsonBody(GsonUtils.toJson(map)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * beginDate is sent under createTime, and endDate under endTime.
     */
    public Observable<CrmStatisticalListSM> getWorkStatistics(String beginDate, String endDate) {
        Map<String, Object> params = new HashMap<>();
        params.put("createTime", beginDate);
        params.put("endTime", endDate);
        return crmApi.getWorkStatistics(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Same date keys as getWorkStatistics, plus userId, to get one user's figures.
     */
    public Observable<CrmStatisticalSM> getWorkStatisticsList(String userId, String beginDate, String endDate) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("createTime", beginDate);
        params.put("endTime", endDate);
        return crmApi.getWorkStatisticsList(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Returns the department list as CrmAssignResumeModel items, with no arguments sent.
     */
    public Observable<List<CrmAssignResumeModel>> getDepartmentList() {
        return crmApi.getDepartmentList()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The request goes through distributeResume. resumeIds is one string, so several ids must
     * already be joined by the caller.
     */
    public Observable<JsonElement> assignCrmResumes(String userId, String resumeIds) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("resumeIds", resumeIds);
        return crmApi.distributeResume(map)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The target id goes as a separate argument, with the resume ids in the map.
     */
    public Observable<JsonElement> transferResume(String id, String resumeIds) {
        Map<String, Object> map = new HashMap<>();
        map.put("resumeIds", resumeIds);
        return crmApi.transferResume(id, map)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取自定义标签
    public Observable<List<CustomTagModel>> getCrmCustomTags() {
        return crmApi.getCustomTags()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Both ids are separate arguments, with no map.
     */
    public Observable<JsonElement> addResumeTag(String resumeId, String tagId) {
        return crmApi.addResumeTag(resumeId, tagId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取沟通记录
    public Observable<List<CrmRecordSM>> getCrmRecords(String resumeId, int cursor) {
        // Goes through getCommLogs, paged by an int cursor.
        return crmApi.getCommLogs(resumeId, cursor)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * releaseToPlatform and releaseToCompany take the same resume id and differ only in endpoint.
     */
    public Observable<JsonElement> releaseToPlatform(String resumeId) {
        return crmApi.releaseToPlatform(resumeId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> releaseToCompany(String resumeId) {
        return crmApi.releaseToCompany(resumeId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * getCompanyResumes and getAllocationResumes share the signature cursor plus a filter map that
     * passes through unchanged.
     */
    public Observable<List<PersonResumeModel>> getCompanyResumes(int cursor, Map<String, Object> params) {
        return crmApi.getCompanyResumes(cursor, params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<List<PersonResumeModel>> getAllocationResumes(int cursor, Map<String, Object> params) {
        return crmApi.getAllocationResumes(cursor, params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * createResume sends only a body. updateResume also passes the resume id as a separate
     * argument.
     */
    public Observable<JsonElement> createResume(Map<String, Object> params) {
        return resumeApi.createResume(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> updateResume(String resumeId, Map<String, Object> params) {
        return resumeApi.updateResume(resumeId, buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    //根据游标来获取简历列表
    public Observable<List<ResumeListModel>> listResumesByCursor(int page) {
        // Despite the parameter name, the value is the only argument to listResumesByCursor.
        return resumeApi.listResumesByCursor(page)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 每页条数
    private int pageSize = 15;

    /**
     * Goes through signUpBc. The map holds strings only, so numeric values must be converted by
     * the caller.
     */
    public Observable<BcApplySignUpModel> getBcApplySignUp(Map<String, String> params) {
        return bcApplyApi.signUpBc(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取申请详情
    public Observable<BcApplyDetailsModel> getBcApplyDetails(Map<String, String> params) {
        // Goes through getBcSendDetails with a string-only map.
        return bcApplyApi.getBcSendDetails(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }


    // 获取步骤列表
    public Observable<List<StepModel>> updateTimeline(String applyId) {
        // The id is sent twice, as the first argument and again in the map under applyId.
        Map<String, String> params = new HashMap<>();
        params.put("applyId", applyId);
        return bcApplyApi.updateTimeline(applyId, params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> addApplyTag(String applyId, String tag) {
        Map<String, String> params = new HashMap<>();
        // As in updateTimeline, the id goes both as the first argument and under applyId, next to
        // the tag.
        params.put("applyId", applyId);
        params.put("tag", tag);
        return bcApplyApi.addApplyTag(applyId, params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }


    /**
     * The string map passes through unchanged.
     */
    public Observable<JsonElement> cancelSignUp(Map<String, String> params) {
        return bcApplyApi.cancelSignUp(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }


    /**
     * The request goes through sendDunning on ApplyApi.
     */
    public Observable<JsonElement> getBcApplyPayment(Map<String, String> params) {
        return bcApplyApi.sendDunning(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * listBcSent and listBcReceived take the same filter map and differ only in endpoint.
     */
    public Observable<List<BcApplyOrderListModel>> listBcSent(Map<String, Object> params) {
        return bcApplyApi.listBcSent(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<List<BcApplyOrderListModel>> listBcReceived(Map<String, Object> params) {
        return bcApplyApi.listBcReceived(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through getMaxPrice. It is separate from getApplyDetail further down, which calls the
     * getApplyDetail endpoint.
     */
    public Observable<JsonElement> getBcApplyDetail(String applyId) {
        return bcApplyApi.getMaxPrice(applyId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * deposit is a string here, so its formatting is up to the caller.
     */
    public Observable<JsonElement> passApply(String applyId, String deposit) {
        Map<String, Object> params = new HashMap<>();
        params.put("applyId", applyId);
        params.put("deposit", deposit);
        return bcApplyApi.passApply(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * passAudition and finishBRequest send only applyId in their maps.
     */
    public Observable<JsonElement> passAudition(String applyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("applyId", applyId);
        return bcApplyApi.passAudition(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> finishBRequest(String applyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("applyId", applyId);
        return bcApplyApi.finishBRequest(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> markNotSuitable(String applyId, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("applyId", applyId);
        // The free text argument named content is sent under the key reason.
        params.put("reason", content);
        return bcApplyApi.markNotSuitable(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through getPaySign on WalletApi, keyed by the receipt id.
     */
    public Observable<JsonElement> getWalletRecord(String applyReceiptId) {
        return walletApi.getPaySign(applyReceiptId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * productList comes first here, while createOrder takes info first. Both build the same two
     * keys but call createUnionOrder on different services.
     */
    public Observable<JsonElement> transferWallet(String productList, String orderInfoList) {
        Map<String, Object> params = new HashMap<>();
        params.put("productList", productList);
        params.put("orderInfoList", orderInfoList);
        return walletApi.createUnionOrder(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }


    /**
     * The caller's map passes through unchanged.
     */
    public Observable<JsonElement> rejectAudition(Map<String, Object> params) {
        return bcApplyApi.rejectAudition(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through createPayQrcode with a single order string and returns a list of code models.
     */
    public Observable<List<BcApplyCodeModel>> getBcApplyCodes(String orderInfo) {
        return bcApplyApi.createPayQrcode(orderInfo)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through updateRefund. price is a double and is passed unchanged.
     */
    public Observable<JsonElement> createBcApply(String applyReceiptId, String description, double price) {
        return bcApplyApi.updateRefund(applyReceiptId, description, price)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes only the refund id.
     */
    public Observable<JsonElement> submitRefund(String refundsId) {
        return bcApplyApi.submitRefund(refundsId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through refuseRefund despite the wrapper's name.
     */
    public Observable<JsonElement> getBcApplyRecords(Map<String, Object> params) {
        return bcApplyApi.refuseRefund(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * getBcApplyFee calls confirmBalance and agreeBcClearing calls agreeClearing. Both are keyed
     * by the receipt id.
     */
    public Observable<JsonElement> getBcApplyFee(String receiptId) {
        return bcApplyApi.confirmBalance(receiptId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> agreeBcClearing(String receiptId) {
        return bcApplyApi.agreeClearing(receiptId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through refuseBalance, with the balance id and reason as separate arguments.
     */
    public Observable<JsonElement> updateBcApply(String balanceId, String reason) {
        return bcApplyApi.refuseBalance(balanceId, reason)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * submitBcApplyInfo calls createApplyReceipt and updateBcApplyInfo calls applyRebate, each
     * with the caller's map unchanged.
     */
    public Observable<JsonElement> submitBcApplyInfo(Map<String, Object> params) {
        return bcApplyApi.createApplyReceipt(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> updateBcApplyInfo(Map<String, Object> params) {
        return bcApplyApi.applyRebate(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Creation takes a free-form map. cancelRightsProtection further down needs only the deviant
     * id.
     */
    public Observable<JsonElement> createRightsProtection(Map<String, Object> params) {
        return bcApplyApi.createRightsProtection(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * uploadCompanyVideo and editCompanyVideo pass the map as query parameters, not as a JSON
     * body.
     */
    public Observable<JsonElement> uploadCompanyVideo(Map<String, Object> params) {
        return postVideoApi.uploadCompanyVideo(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> editCompanyVideo(Map<String, Object> params) {
        return postVideoApi.editCompanyVideo(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * type, page and size all come from the caller, with no default page size.
     */
    public Observable<List<PostVideoRM>> findVideos(int type, int page, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        params.put("size", size);
        return postVideoApi.findVideos(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<PostVideoRM> findVideoById(String id) {
        return postVideoApi.findVideoById(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Links one video to one job through a two-key map.
     */
    public Observable<JsonElement> videoRelatedJob(String videoId, String jobId) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("jobId", jobId);
        return postVideoApi.videoRelatedJob(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Pages by page and size, and is typed as PostVideoJobListRM.
     */
    public Observable<PostVideoJobListRM> findVideoJobs(String jobId, int page, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("jobId", jobId);
        params.put("page", page);
        params.put("size", size);
        return postVideoApi.findVideoJobs(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> updateVideoState(String id) {
        Map<String, Object> params = new HashMap<>();
        // The only state this wrapper can send is 2. The video id goes as a separate argument.
        params.put("state", 2);
        return postVideoApi.updateVideoState(id, params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes only the video id.
     */
    public Observable<JsonElement> deleteVideo(String id) {
        return postVideoApi.deleteVideo(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Typed as Integer, so the subscriber gets the count directly.
     */
    public Observable<Integer> getVideoMessageCount() {
        return postVideoApi.getVideoMessageCount()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<CommentListRM> findTopComments(String sourceId, int page, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("sourceId", sourceId);
        // sourceType is fixed at 2 here, while getCommentDetails sends no sourceType at all.
        params.put("sourceType", 2);
        params.put("page", page);
        params.put("size", size);
        return postVideoApi.findTopComments(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Overload note: this (String, int, int) version uses VideoApi and sends size. The (int, int,
     * String) version uses PlazaApi and sends pageSize.
     */
    public Observable<CommentListRM> getCommentDetails(String id, int page, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("page", page);
        params.put("size", size);
        return postVideoApi.getCommentDetails(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Pages by cursor rather than page number.
     */
    public Observable<VideoLikeListRM> getPraiseHeadImages(String videoId, int cursor, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("cursor", cursor);
        params.put("size", size);
        return postVideoApi.getPraiseHeadImages(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Pages by page and size from the caller.
     */
    public Observable<VideoNewListRM> listVideoMessages(int page, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        return postVideoApi.listVideoMessages(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<CommentRM> createPlazaComment(String content, String sourceId, String replayUserId, int sourceType, String topParentId, String parentId) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        // userId always comes from the current UserManager uid, never from the caller.
        map.put("userId", UserManager.getInstance().getZcqUid());
        // 回复他人评论时附带被回复人及父级评论
        if (!StringUtils2.isBlank(replayUserId)) {
            map.put("replayUserId", replayUserId);
            map.put("topParentId", topParentId);
            map.put("parentId", parentId);
        }
        map.put("sourceId", sourceId);
        map.put("sourceType", sourceType);
        return postVideoApi.createPlazaComment(buildJsonBody(GsonUtils.toJson(map)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Sends the id in a JSON body to VideoApi. deleteComment sends the same body shape to
     * PlazaApi.
     */
    public Observable<JsonElement> deletePlazaComment(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        return postVideoApi.deletePlazaComment(buildJsonBody(GsonUtils.toJson(map)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments.
     */
    public Observable<JsonElement> markVideoMessagesRead() {
        return postVideoApi.markVideoMessagesRead()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> shareMiniProgram(ShareParams shareParams) {
        Map<String, Object> map = new HashMap<>();
        // Concatenation turns each value into a string before serialisation, so 42 becomes "42"
        // and a null field becomes the text "null" rather than a JSON null.
        map.put("id", "" + shareParams.id);
        map.put("src", "" + shareParams.src);
        map.put("noteType", "" + shareParams.noteType);
        map.put("type", "" + shareParams.type);
        // servantId is always the current user's uid.
        map.put("servantId", UserManager.getInstance().getZcqUid());
        return mainApi.shareMiniProgram(buildJsonBody(GsonUtils.toJson(map)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Returns the same type as getPlatformAgentInfo, but fetched from vipApi.getCompanyDiffAmount.
     */
    public Observable<PlatformAgentInfoRM> getPlatformAgentDetail() {
        return vipApi.getCompanyDiffAmount()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through getAppPromptedNotice.
     */
    public Observable<CompanyNoticeModel> getCompanyNotice() {
        return vipApi.getAppPromptedNotice()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments and returns a list of BcApplyLastListModel.
     */
    public Observable<List<BcApplyLastListModel>> getBcApplyLastList() {
        return bcApplyApi.getLastBcApplyList()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getSupport() {
        return userApi.getSupport()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Returns the company as a typed NewComPanyModel.
     */
    public Observable<NewComPanyModel> getCompanyDetail(String id) {
        return userApi.getCompanyDetail(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The int type selects the banner position and is passed unchanged.
     */
    public Observable<JsonElement> getBannersByPosition(int type) {
        return mainApi.getBannersByPosition(type)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through ApplyApi, not JobApi.
     */
    public Observable<JsonElement> getRecruiterContact(String id) {
        return bcApplyApi.getRecruiterContact(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The user id goes as a separate argument, with paging in the map.
     */
    public Observable<JsonElement> getUserPage(String id, int page, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        return userPageApi.getUserPage(id, params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * cursor is a long and type is passed unchanged.
     */
    public Observable<JsonElement> getUserDynamics(String uid, long cursor, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cursor", cursor);
        params.put("type", type);
        return userPageApi.getUserDynamics(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Pages by page number only. The server decides the page size.
     */
    public Observable<JsonElement> getUserJobs(String userId, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("page", page);
        return userPageApi.getUserJobs(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Returns the bound third-party accounts as WxBindModel items.
     */
    public Observable<List<WxBindModel>> listThirdAccounts() {
        return userApi.listThirdAccounts()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getToolsUpdate() {
        return mainApi.getToolsUpdate()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through JobApi and takes no arguments.
     */
    public Observable<JsonElement> getBusinessLines() {
        return jobApi.getBusinessLines()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments and returns the tool popups as raw JSON.
     */
    public Observable<JsonElement> getToolPopups() {
        return mainApi.getToolPopups()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 返回原始响应，不经过结果处理
    public Observable<JsonElement> getGuideConfig() {
        // The subscriber gets exactly what getGuideConfig emits, so any check that handleResult
        // performs in the other methods has to be done by the subscriber here.
        return mainApi.getGuideConfig()
                .compose(SchedulerProvider.getInstance().applySchedulers());
    }

    /**
     * Returns the countries as AllStateModel items.
     */
    public Observable<List<AllStateModel>> getHotCountries() {
        return jobApi.getHotCountries()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments and returns the auth info as raw JSON.
     */
    public Observable<JsonElement> getAuthInfo() {
        return userApi.getAuthInfo()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * areaCode is always put here, even when blank, whereas login and sendSmsVericode omit it when
     * blank.
     */
    public Observable<JsonElement> loginByPassword(String username, String password, String areaCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("areaCode", areaCode);
        return loginApi.loginByPassword(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * vericode is sent unchanged. Only areaCode is conditional.
     */
    public Observable<JsonElement> login(String username, String vericode, String areaCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("vericode", vericode);
        if (!StringUtils2.isBlank(areaCode)) {
            params.put("areaCode", areaCode);
        }
        return loginApi.login(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Typed as Boolean, so the subscriber gets the flag directly.
     */
    public Observable<Boolean> checkPicVericodeSent() {
        return loginApi.checkPicVericodeSent()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The phone goes as a separate argument. If both optional values are blank, the map is sent
     * empty.
     */
    public Observable<JsonElement> sendSmsVericode(String phone, String areaCode, String picVericode) {
        Map<String, Object> params = new HashMap<>();
        if (!StringUtils2.isBlank(areaCode)) {
            params.put("areaCode", areaCode);
        }
        if (!StringUtils2.isBlank(picVericode)) {
            params.put("picVericode", picVericode);
        }
        return loginApi.sendSmsVericode(phone, params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * type 1 calls listServingJobs. Any other value, for example 0 or 2, calls listGiveUpJobs with
     * the same page and name map.
     */
    public Observable<Data> getJobsByPage(int page, String name, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        // The name key is always present: whatever isBlank reports blank is replaced by an empty
        // string.
        params.put("name", StringUtils2.isBlank(name) ? "" : name);
        if (type == 1) {
            return jobApi.listServingJobs(params)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .compose(ResponseTransformer.handleResult());
        }
        return jobApi.listGiveUpJobs(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Every string filter is put under its key whether or not it is blank, using the same blank
     * replacement as getJobsByPage. rebate is sent unchanged.
     */
    public Observable<Data> listServingJobs(int page, String sortField, String sortOrder, String post, String countryId, int rebate) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("sortField", StringUtils2.isBlank(sortField) ? "" : sortField);
        params.put("sortOrder", StringUtils2.isBlank(sortOrder) ? "" : sortOrder);
        params.put("post", StringUtils2.isBlank(post) ? "" : post);
        params.put("countryId", StringUtils2.isBlank(countryId) ? "" : countryId);
        params.put("rebate", rebate);
        return jobApi.listServingJobs(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Sends only page. No sort, post, country or rebate keys are included.
     */
    public Observable<Data> listServingJobs(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        return jobApi.listServingJobs(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<Data> listGiveUpJobs(int page, String sortField, String sortOrder, String post, String countryId, int rebate) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        // Same normalisation as listServingJobs; only the endpoint differs.
        params.put("sortField", StringUtils2.isBlank(sortField) ? "" : sortField);
        params.put("sortOrder", StringUtils2.isBlank(sortOrder) ? "" : sortOrder);
        params.put("post", StringUtils2.isBlank(post) ? "" : post);
        params.put("countryId", StringUtils2.isBlank(countryId) ? "" : countryId);
        params.put("rebate", rebate);
        return jobApi.listGiveUpJobs(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * status is sent unchanged. keyword and post use the same blank replacement as the job lists
     * above.
     */
    public Observable<JsonElement> listManageJobsByRoles(int page, int status, String keyword, String post) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("status", status);
        params.put("keyword", StringUtils2.isBlank(keyword) ? "" : keyword);
        params.put("post", StringUtils2.isBlank(post) ? "" : post);
        return jobApi.listManageJobsByRoles(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> listImRecommendJobs(int page, int status, String keyword, String post, String targetUId) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("status", status);
        // Same rule as listManageJobsByRoles, with targetUId also normalised to an empty string
        // when blank.
        params.put("keyword", StringUtils2.isBlank(keyword) ? "" : keyword);
        params.put("post", StringUtils2.isBlank(post) ? "" : post);
        params.put("targetUId", StringUtils2.isBlank(targetUId) ? "" : targetUId);
        return jobApi.listImRecommendJobs(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * confirmPassword is always the same value as password, so no mismatch can reach the server
     * from this wrapper.
     */
    public Observable<JsonElement> updatePassword(String username, String vericode, String areaCode, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("vericode", vericode);
        params.put("areaCode", areaCode);
        params.put("password", password);
        params.put("confirmPassword", password);
        return loginApi.updatePassword(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * addFeedback and addComplaint both serialise the caller's map as a JSON body.
     */
    public Observable<JsonElement> addFeedback(Map<String, Object> params) {
        return mainApi.addFeedback(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> addComplaint(Map<String, Object> params) {
        return mainApi.addComplaint(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * updateComplaint and updateFeedback share the (query, complaintId) signature and differ only
     * in endpoint.
     */
    public Observable<JsonElement> updateComplaint(String query, String complaintId) {
        return mainApi.updateComplaint(query, complaintId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> updateFeedback(String query, String complaintId) {
        return mainApi.updateFeedback(query, complaintId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes only the complaint id.
     */
    public Observable<JsonElement> getComplaintHistory(String complaintId) {
        return mainApi.getComplaintHistory(complaintId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * getJobCategories and getHotJobs take no arguments and return typed lists.
     */
    public Observable<List<CategoryModel>> getJobCategories() {
        return jobApi.getJobCategories()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<List<Content>> getHotJobs() {
        return jobApi.getHotJobs()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through listPhoneRecords, with page and size from the caller.
     */
    public Observable<PhoneRecordListRM> getPhoneRecordList(int page, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        return resumeApi.listPhoneRecords(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through listImRecords, with the same page and size map as getPhoneRecordList.
     */
    public Observable<CommunicateRecordListRM> getCommunicateRecordList(int page, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        return resumeApi.listImRecords(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<IdCardRM> recognizeIdCard(File file) {
        // The whole file becomes the part body under the multipart/form-data type.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part's file name is only the last segment, from File.getName. The side value is
        // always "0". The token is read from UserManager at call time and sent as a form field, in
        // addition to any headers.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", file.getName(), fileBody).addFormDataPart("side", "0")
                .addFormDataPart("x-auth-token", UserManager.getInstance().getToken()).build();
        return mainApi.recognizeIdCard(body)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Serialises an empty map as the body and goes through addPlatformAgentTemp.
     */
    public Observable<JsonElement> getBrokerAuthList() {
        Map<String, Object> params = new HashMap<>();
        return brokerApi.addPlatformAgentTemp(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Sends no arguments. The result is typed as a map from Integer keys to Boolean flags.
     */
    public Observable<Map<Integer, Boolean>> getReadStatus() {
        Map<String, Object> params = new HashMap<>();
        return resumeApi.getReadStatus()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * browseSeekerResume and readSeekerResume both take one id but call different ResumeApi
     * endpoints.
     */
    public Observable<JsonElement> browseSeekerResume(String id) {
        return resumeApi.browseSeekerResume(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments.
     */
    public Observable<JsonElement> countDispatchAll() {
        return resumeApi.countDispatchAll()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Uses the shared pageSize of 15. keyword is added only when not blank.
     */
    public Observable<JsonElement> getResumeOrders(int page, int status, String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        if (!StringUtils2.isBlank(keyword)) {
            params.put("keyword", keyword);
        }
        // 状态 1、4 按取消状态查询，其余按支付状态查询
        if (status != 1 && status != 4) {
            // status 2 gives payStatus 0. Any other value outside 1 and 4, for example 3, gives
            // payStatus 1. Both go to listPayedDispatch.
            params.put("payStatus", status != 2 ? 1 : 0);
            return resumeApi.listPayedDispatch(buildJsonBody(GsonUtils.toJson(params)))
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .compose(ResponseTransformer.handleResult());
        }
        // status 1 gives cancelStatus 0 and status 4 gives cancelStatus 1. Both go to
        // listDispatch.
        params.put("cancelStatus", status != 1 ? 1 : 0);
        return resumeApi.listDispatch(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Typed as Boolean.
     */
    public Observable<Boolean> hasLiveRoom() {
        return liveApi.hasLiveRoom()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * All four values go into one JSON body. liveAskId ties the room to an earlier open-ask.
     */
    public Observable<LiveRoomRM> createLiveRoom(int sharpness, String name, String userName, String liveAskId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sharpness", sharpness);
        params.put("name", name);
        params.put("userName", userName);
        params.put("liveAskId", liveAskId);
        return liveApi.createLive(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Looks up a room by liveAskId, the same key createLiveRoom uses.
     */
    public Observable<LiveRoomRM> showLiveInfo(String liveAskId) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveAskId", liveAskId);
        return liveApi.showLiveInfo(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments.
     */
    public Observable<JsonElement> toOpenAsk() {
        return liveApi.toOpenAsk()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * options goes into the map as a JsonArray, so it is serialised with the other keys into one
     * JSON body. amount stays a BigDecimal until then.
     */
    public Observable<LiveRedPacketRM> publishRedPacket(String liveId, BigDecimal amount, int num, JsonArray options) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("amount", amount);
        params.put("num", num);
        params.put("options", options);
        return liveApi.createRedPacket(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes the live id as a plain argument and returns a typed list.
     */
    public Observable<List<LiveRedPacketRM>> getLiveRedPackets(String liveId) {
        return liveApi.getRedPacketList(liveId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The id is sent under redEnvelopeId.
     */
    public Observable<LiveRedPacketOpenRM> openLiveRedPacket(String redEnvelopeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("redEnvelopeId", redEnvelopeId);
        return liveApi.openRedPacket(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Returns who has opened a packet, keyed by the packet id.
     */
    public Observable<LiveRedPacketOpenListRM> getLiveRedPacketOpenList(String id) {
        return liveApi.getRedPacketOpenList(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through getWorkbenchStatistics.
     */
    public Observable<MainWorkStatisticsModel> getMainWorkStatistics() {
        return mainApi.getWorkbenchStatistics()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }


    /**
     * Takes only the deviant id.
     */
    public Observable<JsonElement> cancelRightsProtection(String deviantId) {
        return bcApplyApi.cancelRightsProtection(deviantId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The int type is passed unchanged to getWorkbenchModules.
     */
    public Observable<List<MainWorkBenchModuleModel>> getMainWorkBenchModules(int type) {
        return mainApi.getWorkbenchModules(type)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Returns the contact for a job as raw JSON.
     */
    public Observable<JsonElement> getJobContact(String jobId) {
        return jobApi.getJobContact(jobId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Calls the same getRedPacketDiyList endpoint as getRedPacketDiyList further down.
     */
    public Observable<JsonElement> getRedPacketOptions() {
        Map<String, Object> params = new HashMap<>();
        return liveApi.getRedPacketDiyList()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> endLive(String channelId) {
        Map<String, Object> params = new HashMap<>();
        // The channel id is sent under liveChannelId, while getLive and getLiveJobList send it
        // under channelId.
        params.put("liveChannelId", channelId);
        return liveApi.endLive(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through addCompanyTemp on AccountApi.
     */
    public Observable<JsonElement> getLoginConfig() {
        return loginApi.addCompanyTemp()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through completeCompany, with the caller's map as a JSON body.
     */
    public Observable<JsonElement> loginByJson(Map<String, Object> params) {
        return loginApi.completeCompany(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * getGiveUpCompany and giveUpCompany are typed as Object.
     */
    public Observable<Object> getGiveUpCompany() {
        return loginApi.getGiveUpCompany()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<Object> giveUpCompany(String companyId) {
        return loginApi.giveUpCompany(companyId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments.
     */
    public Observable<JsonElement> delCertificationPopup() {
        return loginApi.delCertificationPopup()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments.
     */
    public Observable<JsonElement> getKuaikeAuth() {
        return mainApi.getKuaikeAuth()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Pages by cursor and size from the caller.
     */
    public Observable<LivePortletListRM> getLivePage(int cursor, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("cursor", cursor);
        param.put("size", size);
        return liveApi.getLivePage(param)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Adds anchorId to the cursor paging. The result is typed as MyFansFollowListRM.
     */
    public Observable<MyFansFollowListRM> getAnchorDynamic(int cursor, int size, String anchorId) {
        Map<String, Object> param = new HashMap<>();
        param.put("cursor", cursor);
        param.put("size", size);
        param.put("anchorId", anchorId);
        return liveApi.getAnchorDynamic(param)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes the anchor id as a plain argument.
     */
    public Observable<LiveAnchorInfoRM> getLiveAnchorInfo(String anchorId) {
        return liveApi.getAnchorInfo(anchorId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getLiveBanner() {
        return liveApi.getLiveBanner()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Subscribing takes a teaser id, but unsubscribing takes a subscription id, so the caller must
     * keep the id from the subscription rather than reuse the teaser id.
     */
    public Observable<JsonElement> subscribeTeaser(String teaserId) {
        return liveApi.subscribeTeaser(teaserId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> unsubscribeTeaser(String subId) {
        return liveApi.unsubscribeTeaser(subId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments.
     */
    public Observable<JsonElement> getTeaserList() {
        return liveApi.getTeaserList()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }


    /**
     * Returns the open-ask applications as LiveApplyRM items.
     */
    public Observable<List<LiveApplyRM>> getOpenAskList() {
        return liveApi.getOpenAskList()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 取消申请
    public Observable<JsonElement> deleteOpenAsk(String askId) {
        return liveApi.deleteOpenAsk(askId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments.
     */
    public Observable<JsonElement> saveAnchor() {
        return liveApi.saveAnchor()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through getLiveTags. The wrapper named getLiveTags further down calls getFixedAmounts
     * instead.
     */
    public Observable<JsonElement> listLiveTags() {
        return liveApi.getLiveTags()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The caller's map is sent as a JSON body.
     */
    public Observable<JsonElement> openAsk(Map<String, Object> params) {
        return liveApi.openAsk(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<LiveRoomRM> getLive(String channelId) {
        Map<String, Object> params = new HashMap<>();
        // Sent under channelId.
        params.put("channelId", channelId);
        return liveApi.getLive(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getGagList(String id) {
        Map<String, Object> params = new HashMap<>();
        // The id is sent under chatRoomId.
        params.put("chatRoomId", id);
        return liveApi.getGagList(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 提交操作
    public Observable<JsonElement> recordOperation(Map<String, Object> params) {
        // The caller's map is sent as a JSON body.
        return liveApi.recordOperation(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> leaveLive(String liveId) {
        Map<String, Object> params = new HashMap<>();
        // Sent under liveId.
        params.put("liveId", liveId);
        return liveApi.leaveLive(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 保存直播列表
    public Observable<JsonElement> batchSaveLiveJobs(List<Map<String, Object>> params) {
        Map<String, Object> mParams = new HashMap<>();
        // The list is wrapped, so the body is an object whose only key, list, holds the caller's
        // entries.
        mParams.put("list", params);
        return liveApi.batchSaveLiveJobs(buildJsonBody(GsonUtils.toJson(mParams)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> updateJobStatus(long liveId, int status) {
        Map<String, Object> mParams = new HashMap<>();
        // The argument named liveId is sent under id, next to status.
        mParams.put("id", liveId);
        mParams.put("status", status);
        return liveApi.updateJobStatus(buildJsonBody(GsonUtils.toJson(mParams)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The int platform is passed unchanged. The result is typed as PostVideoJobListRM.
     */
    public Observable<PostVideoJobListRM> findJobs(int platform) {
        return liveApi.findJobs(platform)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<List<Content>> getLiveJobList(String id) {
        Map<String, Object> params = new HashMap<>();
        // Sent under channelId.
        params.put("channelId", id);
        return liveApi.getLiveJobList(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * followAnchor and unfollowAnchor build the same anchorId map and differ only in endpoint.
     */
    public Observable<JsonElement> followAnchor(String anchorId) {
        Map<String, Object> params = new HashMap<>();
        params.put("anchorId", anchorId);
        return liveApi.followAnchor(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> unfollowAnchor(String anchorId) {
        Map<String, Object> params = new HashMap<>();
        params.put("anchorId", anchorId);
        return liveApi.unfollowAnchor(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments.
     */
    public Observable<LiveAnchorInfoRM> getOwnAnchorInfo() {
        return liveApi.getOwnAnchorInfo()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through getVideoOwnList, with cursor paging.
     */
    public Observable<VideoOwnListRM> getLiveVideoOwnList(int cursor, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("size", size);
        return liveApi.getVideoOwnList(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取直播粉丝列表
    public Observable<MyFansFollowListRM> getLiveFansList(int cursor, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("size", size);
        return liveApi.getFansPage(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * getLiveFollowList calls getFollowingPage and getFollowingPage2 calls getFollowingPage2, both
     * with the same cursor and size map.
     */
    public Observable<MyFansFollowListRM> getLiveFollowList(int cursor, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("size", size);
        return liveApi.getFollowingPage(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<MyFansFollowListRM> getFollowingPage2(int cursor, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("size", size);
        return liveApi.getFollowingPage2(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> doAnchorOperation(String anchorId, int type) {
        // 参数
        Map<String, Object> params = new HashMap<>();
        // Sends the anchor id under id and the operation under opt. doAnchorOperationAlt builds
        // the same body for a different endpoint.
        params.put("id", anchorId);
        params.put("opt", type);
        return liveApi.doAnchorOperation(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<LiveReplayRM> getLiveReplay(String videoId) {
        Map<String, Object> params = new HashMap<>();
        // Goes through getReplayVideo, keyed by videoId.
        params.put("videoId", videoId);
        return liveApi.getReplayVideo(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Keyed by videoId, while getLiveJobList uses channelId.
     */
    public Observable<List<Content>> getVideoJobList(String videoId) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", videoId);
        return liveApi.getVideoJobList(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Both values go into one JSON body.
     */
    public Observable<JsonElement> updateAnchor(String name, String intro) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("intro", intro);
        return liveApi.updateAnchor(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取数量
    public Observable<JsonElement> countFindApply() {
        // countFindApply and countAllStatusApply pass a fixed empty string as their only argument.
        return bcApplyApi.countFindApply("")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> countAllStatusApply() {
        return bcApplyApi.countAllStatusApply("")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取申请列表
    public Observable<List<ApplyOrderListModel>> listApplyToMe(int page, int applyStatus, int payStatus, String jobId, String searchContent) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("page", page);
        // The page size here is a fixed 10, separate from the 15 in pageSize. listAllApply
        // uses the same 10.
        mParams.put("size", 10);
        mParams.put("applyStatus", applyStatus);
        mParams.put("payStatus", payStatus);
        mParams.put("jobId", jobId);
        mParams.put("searchContent", searchContent);
        return bcApplyApi.listApplyToMe(buildJsonBody(GsonUtils.toJson(mParams)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through getApplyRole.
     */
    public Observable<JsonElement> getBcApplyDeposit(String applyId) {
        return bcApplyApi.getApplyRole(applyId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * No handleResult step is composed, so the subscriber reads what countApplyToMe emits
     * directly. The keys match listApplyToMe, without page and size.
     */
    public Observable<JsonElement> countApplyToMe(int status, int payStatus, String jobId, String keyword) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("applyStatus", status);
        mParams.put("payStatus", payStatus);
        mParams.put("jobId", jobId);
        mParams.put("searchContent", keyword);
        return bcApplyApi.countApplyToMe(buildJsonBody(GsonUtils.toJson(mParams)))
                .compose(SchedulerProvider.getInstance().applySchedulers());
    }

    /**
     * Sends the same filter keys as listApplyToMe, plus userId.
     */
    public Observable<List<ApplyOrderListModel>> listAllApply(int page, int status, int payStatus, String jobId, String userId, String searchContent) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        // A fixed page size of 10, matching listApplyToMe.
        params.put("size", 10);
        params.put("applyStatus", status);
        params.put("payStatus", payStatus);
        params.put("jobId", jobId);
        params.put("searchContent", searchContent);
        params.put("userId", userId);
        return bcApplyApi.listAllApply(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }


    public Observable<JsonElement> countAllApply(int status, int payStatus, String jobId, String userId, String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("applyStatus", status);
        params.put("payStatus", payStatus);
        params.put("jobId", jobId);
        params.put("searchContent", keyword);
        params.put("userId", userId);
        // As in countApplyToMe, handleResult is left off, and the subscriber reads what
        // countAllApply emits directly.
        return bcApplyApi.countAllApply(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers());
    }

    /**
     * getApplyStatus, getApplyDetail, getJobDetails and getStatisticDetail each take only an apply
     * id.
     */
    public Observable<JsonElement> getApplyStatus(String applyId) {
        return bcApplyApi.getApplyStatus(applyId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getApplyDetail(String applyId) {
        return bcApplyApi.getApplyDetail(applyId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getJobDetails(String applyId) {
        return bcApplyApi.getJobDetails(applyId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through getFeeDetail.
     */
    public Observable<JsonElement> getBcApplyNotice(String applyId) {
        return bcApplyApi.getFeeDetail(applyId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getStatisticDetail(String applyId) {
        return bcApplyApi.getStatisticDetail(applyId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through getApplyingTodo and returns a typed list.
     */
    public Observable<List<ApplyDetailTodoModel>> getBcApplyTodo(String applyId) {
        return bcApplyApi.getApplyingTodo(applyId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<ArrayList<ApplyDetailMaterialModel>> getBcApplyMaterials(String applyId, int type) {
        // The int type is passed as its decimal string, so 3 becomes "3".
        return bcApplyApi.getApplyMaterials(applyId, String.valueOf(type))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * type is put as an int here, while getBcApplyMaterials converts it to a string before
     * sending.
     */
    public Observable<JsonElement> deleteApplyMaterial(String applyId, int type, String materialPath) {
        Map<String, Object> params = new HashMap<>();
        params.put("applyId", applyId);
        params.put("type", type);
        params.put("materialPath", materialPath);
        return bcApplyApi.deleteApplyMaterial(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * getWalletSettings calls getPersonalWallet and getWalletSummary calls getCompanyWallet.
     */
    public Observable<JsonElement> getWalletSettings() {
        return walletApi.getPersonalWallet()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getWalletSummary() {
        return walletApi.getCompanyWallet()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Keys must match the server's names: startTime is sent as starTime and type as billType.
     * getCompanyIncomeList uses the same keys.
     */
    public Observable<JsonElement> getIncomeList(int cursor, String startTime, String endTime, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("starTime", startTime);
        params.put("endTime", endTime);
        params.put("billType", type);
        return walletApi.getIncomeList(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Same map as getIncomeList, but sent to getCompanyIncomeList.
     */
    public Observable<JsonElement> getCompanyIncomeList(int cursor, String startTime, String endTime, int billType) {
        Map<String, Object> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("starTime", startTime);
        params.put("endTime", endTime);
        params.put("billType", billType);
        return walletApi.getCompanyIncomeList(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Pages by cursor only.
     */
    public Observable<JsonElement> getStaffWallet(int cursor) {
        Map<String, Object> params = new HashMap<>();
        params.put("cursor", cursor);
        return walletApi.getStaffWallet(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through ApplyApi. All filters are put as given, without blank replacement.
     */
    public Observable<JsonElement> getManageJobs(int page, String keyword, String post, String countryId, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("keyword", keyword);
        params.put("post", post);
        params.put("countryId", countryId);
        params.put("userId", userId);
        return bcApplyApi.getManageJobs(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * getVisaNotPassReason and getBRequestFinishReason each take only an apply id.
     */
    public Observable<JsonElement> getVisaNotPassReason(String applyId) {
        return bcApplyApi.getVisaNotPassReason(applyId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> getBRequestFinishReason(String applyId) {
        return bcApplyApi.getBRequestFinishReason(applyId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Returns a typed list of LiveRedPacketConditionRM.
     */
    public Observable<List<LiveRedPacketConditionRM>> getRedPacketTasks() {
        return liveApi.getRedPacketTasks()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through getFixedAmounts and returns a list of strings.
     */
    public Observable<List<String>> getLiveTags() {
        return liveApi.getFixedAmounts()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through sendGift. The string-only map is serialised as a JSON body.
     */
    public Observable<LiveRewardModel> getLiveRewardInfo(Map<String, String> params) {
        return liveApi.sendGift(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes the option relation id as a plain argument.
     */
    public Observable<JsonElement> finishRedTask(String optionRelationId) {
        return liveApi.finishRedTask(optionRelationId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * No handleResult step is composed, so the subscriber reads the raw emission. serverId is sent
     * under id here, but under serverId in updateService.
     */
    public Observable<JsonElement> saveService(String serverId, String title, String price, String time) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("id", serverId);
        mParams.put("title", title);
        mParams.put("price", price);
        mParams.put("time", time);
        return serviceApi.saveService(buildJsonBody(GsonUtils.toJson(mParams)))
                .compose(SchedulerProvider.getInstance().applySchedulers());
    }

    // 获取服务列表
    public Observable<List<Service1v1ListMyModel>> getServiceList() {
        // Goes through listMyServices.
        return serviceApi.listMyServices()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());

    }

    /**
     * No handleResult step is composed, as with saveService. type is passed unchanged as opt
     * input.
     */
    public Observable<JsonElement> updateService(String serverId, int type) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("serverId", serverId);
        mParams.put("type", type);
        return serviceApi.optService(buildJsonBody(GsonUtils.toJson(mParams)))
                .compose(SchedulerProvider.getInstance().applySchedulers());
    }

    /**
     * Calls the same endpoint as getRedPacketOptions.
     */
    public Observable<JsonElement> getRedPacketDiyList() {
        return liveApi.getRedPacketDiyList()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取列表
    public Observable<JsonElement> getGraphicTags() {
        // Goes through VideoApi, not LiveApi.
        return postVideoApi.getGraphicTags()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments.
     */
    public Observable<JsonElement> getLiveGenres() {
        return liveApi.getLiveGenres()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes the ask id as a plain argument.
     */
    public Observable<LiveApplyDetailsModel> getOpenAskDetails(String askId) {
        return liveApi.getOpenAskDetails(askId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> gagUser(String liveId, String userId, String comment) {
        Map<String, Object> map = new HashMap<>();
        map.put("comment", comment);
        // time is always the string "600", so callers cannot choose the duration.
        map.put("time", "600");
        map.put("userId", userId);
        map.put("liveId", liveId);
        return liveApi.gagUser(buildJsonBody(GsonUtils.toJson(map)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Goes through getLiveSee.
     */
    public Observable<LiveSeeModel> getLiveSeeDetail(String id) {
        return liveApi.getLiveSee(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> doAnchorOperationAlt(String liveId, int type) {
        // 参数
        Map<String, Object> params = new HashMap<>();
        // Same id and opt body as doAnchorOperation, sent to doAnchorOperationAlt.
        params.put("id", liveId);
        params.put("opt", type);
        return liveApi.doAnchorOperationAlt(buildJsonBody(GsonUtils.toJson(params)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes only the id.
     */
    public Observable<JsonElement> updateTopStatus(String id) {
        return liveApi.updateTopStatus(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<JsonElement> filterSensitiveContent(String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        // Same single-key content body as filterSensitive, sent to LiveApi.
        return liveApi.filterSensitiveContent(buildJsonBody(GsonUtils.toJson(map)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * sourceType comes from the caller here, while findTopComments always sends 2. No size is
     * sent.
     */
    public Observable<CommonBean<RecordsBean>> findTopComment(int page, String sourceId, int sourceType) {
        Map<String, Object> param = new HashMap<>(3);
        param.put("page", page);
        param.put("sourceId", sourceId);
        param.put("sourceType", sourceType);
        return commentApi.findTopComment(param)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<CommonBean<RecordsBean>> getCommentDetails(int page, int size, String sourceId) {
        // 参数
        Map<String, Object> param = new HashMap<>(2);
        // page and pageSize are sent with the id. The other getCommentDetails overload uses size
        // instead of pageSize.
        param.put("page", page);
        param.put("pageSize", size);
        param.put("id", sourceId);
        return commentApi.getCommentDetails(param)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * All reply keys are always put, even when they are null. createPlazaComment, by contrast, adds
     * them only for replies.
     */
    public Observable<RecordsBean> createComment(String content, String sourceId, String replayUserId, String parentId, String topParentId, int sourceType, String title) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("topParentId", topParentId);
        map.put("parentId", parentId);
        map.put("replayUserId", replayUserId);
        map.put("sourceId", sourceId);
        map.put("title", title);
        map.put("sourceType", sourceType);
        return commentApi.createComment(buildJsonBody(GsonUtils.toJson(map)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Sends the id in a JSON body to PlazaApi, and is typed as Object.
     */
    public Observable<Object> deleteComment(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        return commentApi.deleteComment(buildJsonBody(GsonUtils.toJson(map)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * The id goes as a separate argument, and only type is in the body.
     */
    public Observable<Object> praiseArticle(String id, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        return commentApi.praiseArticle(id, buildJsonBody(GsonUtils.toJson(map)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    public Observable<Object> cancelPraise(String id, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        // Here id travels inside the body together with type, unlike praiseArticle.
        return commentApi.cancelPraise(buildJsonBody(GsonUtils.toJson(map)))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 获取系统消息
    public Observable<List<SystemMessageRM>> getSystemMessages(int cursor) {
        // getSystemMessages and getInteractMessages both page by an int cursor and return typed
        // lists.
        return chatApi.getSystemMessages(cursor)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    // 交互消息
    public Observable<List<InteractMessageRM>> getInteractMessages(int cursor) {
        return chatApi.getInteractMessages(cursor)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }


    /**
     * Takes no arguments.
     */
    public Observable<JsonElement> submitCancel() {
        return userApi.submitCancel()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Returns the quick inputs as a list of strings.
     */
    public Observable<List<String>> getChatQuickInputs() {
        return liveApi.getChatQuickInputs()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments.
     */
    public Observable<JsonElement> getPushJobList() {
        return liveApi.getPushJobList()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Uses chatRoomId and a query map, while gagUser uses liveId and a JSON body with a fixed
     * time.
     */
    public Observable<JsonElement> banUser(String chatRoomId, String userId, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("chatRoomId", chatRoomId);
        params.put("userId", userId);
        params.put("content", content);
        return liveApi.banChatroomUser(params)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }

    /**
     * Takes no arguments.
     */
    public Observable<JsonElement> getPartTimeJobs() {
        return jobApi.getPartTimeJobs()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult());
    }
}
