/*
 * Only static final strings live here. Each one is built once, when the class first loads, from a
 * single read of the base URL, so none of them follows a later change to that URL. A caller picks
 * a constant and, where its comment says so, fills or extends it before sending.
 */
package com.torrerel.enterprise.base;

import com.torrerel.commonbase.AppHelper;
import com.torrerel.enterprise.base.retrofit.ApiClient;

/**
 * Addresses of the app's own server for the requests sent through base.net (volley). Each one is
 * the server's base URL, as ApiClient.getBaseUrl gives it, followed by a path. A constant holding
 * %s is filled by String.format; one ending in "/" gets an id appended by its caller.
 */
public class ApiConstants {

    /**
     * Declared before every constant that uses it, because Java rejects reading a static field by
     * simple name in an earlier initializer.
     */
    private static final String BASE_URL = ApiClient.getInstance().getBaseUrl();

    /** Environment handed to the order number generator. */
    public static final String PAY_ENV = AppHelper.isDebug ? "test" : "release";

    // 默认请求：上传凭证
    public static final String DEFAULT_REQUEST_URL = BASE_URL + "/tool/storage/postTask";
    // 热门工作标签
    public static final String DEFAULT_URL = BASE_URL + "/nj/v1/tool/hotWorkTag";
    // 安装包下载页
    public static final String DEFAULT_UPDATE_URL = BASE_URL + "/us/v1/tools/update/download";
    /**
     * CONSTANT_PATH and LANGUAGE_URL have no %s and no trailing slash, so they are used exactly as
     * built.
     */
    public static final String CONSTANT_PATH = BASE_URL + "/us/v1/tools/constant";
    public static final String LANGUAGE_URL = BASE_URL + "/us/v1/tools/language";

    // 验证码：各自带一个 %s，填手机号或邮箱
    public static final String SMS_CODE_URL = BASE_URL + "/us/v1/vericode/login/sms/%s";
    /**
     * Example: String.format(VOICE_CODE_URL, phone) gives the base URL plus
     * "/us/v1/vericode/login/voice/" plus the phone string.
     */
    public static final String VOICE_CODE_URL = BASE_URL + "/us/v1/vericode/login/voice/%s";
    public static final String SEND_SMS_CODE_URL = BASE_URL + "/us/v1/vericode/sms/%s";
    public static final String VIDEO_CODE_URL = BASE_URL + "/us/v1/vericode/voice/%s";
    public static final String VERIFY_CODE_URL = BASE_URL + "/us/v1/vericode/verify/%s";
    /**
     * Each of these six needs exactly one argument to String.format; if the argument is missing,
     * String.format throws instead of sending "%s".
     */
    public static final String MODIFY_CODE_URL = BASE_URL + "/us/v1/vericode/modify/%s";
    // 图形验证码：后接区号与手机号，或邮箱
    public static final String PICTURE_CODE_URL = BASE_URL + "/us/v1/vericode/picture/";
    /**
     * SMS_CHECK_URL and BIND_PHONE_URL take no argument in the address; anything they need goes
     * with the request.
     */
    public static final String SMS_CHECK_URL = BASE_URL + "/sms/checkSendSmsPicVericode";
    public static final String BIND_PHONE_URL = BASE_URL + "/us/v1/user/bindPhone";
    public static final String WECHAT_LOGIN = BASE_URL + "/us/v1/login/wechat";

    // 用户
    public static final String USER_INFO_URL = BASE_URL + "/us/v1/user/info";
    public static final String UPDATE_AVATAR_URL = BASE_URL + "/us/v1/user/avatar";
    // 微信绑定
    public static final String SETTINGS_URL = BASE_URL + "/us/v1/user/bindWechat";
    // 申请成为经纪人
    public static final String ACCOUNT_URL = BASE_URL + "/us/v1/user/account";
    // 申请加入企业
    public static final String COMPANY_LIST_URL = BASE_URL + "/us/v1/company/member/apply";
    // 企业认证资料
    public static final String FEEDBACK_URL = BASE_URL + "/us/v1/company/certification/detail";
    // 按名称搜索企业，%s 为关键字
    public static final String USER_URL_FORMAT = BASE_URL + "/us/v1/company/search/%s";
    // 余额明细
    public static final String PAGED_LIST_URL = BASE_URL + "/wal/v1/wallet/company/detail";
    /**
     * USER_FEED_URL has the same path as getUserDynamics in UserPageApi, which the retrofit client
     * sends instead of the volley stack.
     */
    public static final String USER_FEED_URL = BASE_URL + "/pla/v1/graphic/userFeed";
    // 宣传图，%s 为类型 id
    public static final String PUBLICITY_URL_IMAGE_TYPE_1 = BASE_URL + "/nj/v1/publicity/1/%s";
    /**
     * The three publicity addresses differ only in the number before %s and are filled the same
     * way.
     */
    public static final String PUBLICITY_URL_IMAGE_TYPE_2 = BASE_URL + "/nj/v1/publicity/2/%s";
    public static final String PUBLICITY_URL_IMAGE_TYPE_3 = BASE_URL + "/nj/v1/publicity/3/%s";
    public static final String FAVORITE_POSTS_URL = BASE_URL + "/nj/v1/jobs/favorite";
    public static final String COMMENTED_POSTS_URL = BASE_URL + "/nj/v1/jobs/commented";

    // 地区：列表后接上级 id
    public static final String COUNTRY_LIST_URL = BASE_URL + "/nj/v1/tool/country";
    public static final String STATE_LIST_URL = BASE_URL + "/nj/v1/tool/state";
    public static final String ALL_CITY_URL = BASE_URL + "/nj/v1/tool/allCity";
    /**
     * The three lists ending in "/" are completed by appending the parent id. For example,
     * CITY_LIST_URL + parentId ends in "/nj/v1/tool/city/" followed by that id.
     */
    public static final String PROVINCE_LIST_URL = BASE_URL + "/nj/v1/tool/province/";
    public static final String CITY_LIST_URL = BASE_URL + "/nj/v1/tool/city/";
    public static final String COUNTY_LIST_URL = BASE_URL + "/nj/v1/tool/county/";

    // 职位
    public static final String JOB_PATH = BASE_URL + "/nj/v1/jobs/detail";
    public static final String POST_LIST_URL = BASE_URL + "/nj/v1/jobs/list";
    public static final String POST_SEARCH_URL = BASE_URL + "/nj/v1/jobs/search";
    /**
     * This list and the one below take no id in the address, unlike the region lists above.
     */
    public static final String POST_STATE_LIST = BASE_URL + "/nj/v1/tool/workCountry";
    public static final String WORK_TAG_LIST = BASE_URL + "/nj/v1/tool/workTag";
    public static final String MODIFY_AGENT_REBATE = BASE_URL + "/nj/v1/jobs/agentRebate";
    public static final String AGENT_JOB_APPLY = BASE_URL + "/nj/v1/agent/job/apply";
    public static final String AGENT_JOB_GIVE_UP = BASE_URL + "/nj/v1/agent/job/giveUp";
    public static final String SEARCH_URL = BASE_URL + "/nj/v1/search/hot";
    /**
     * SEARCH_URL and SEARCH_QUERY_URL share the "/nj/v1/search/" prefix.
     */
    public static final String SEARCH_QUERY_URL = BASE_URL + "/nj/v1/search/query";

    // 分享与红包
    public static final String SHARE_REPORT_URL = BASE_URL + "/sty/share/report";
    public static final String SEEKER_SHARE_PATH = BASE_URL + "/live/red/seekerShare";
    /**
     * Both addresses are under "/live/red/" and take no argument.
     */
    public static final String RED_PACKED_PATH = BASE_URL + "/live/red/info";

    // 订单
    public static final String PRIMARY_ORDER_TYPE_URL = BASE_URL + "/unionorder/v1/type/primary";
    public static final String SECONDARY_ORDER_TYPE_URL = BASE_URL + "/unionorder/v1/type/secondary";
    public static final String UNION_ORDER_URL = BASE_URL + "/unionorder/v1/order";
    /**
     * These four share the "/unionorder/v1/" prefix; none of them holds %s.
     */
    public static final String CREATE_UNION_ORDER = BASE_URL + "/unionorder/v1/order/create";

    // 申请
    public static final String RECEIPT_MAX_PRICE = BASE_URL + "/ap/v6/apply/findMaxPrice";
    public static final String REBATE_CONFIRM = BASE_URL + "/ap/v6/apply/rebate/confirm";
    public static final String SAVE_APPLY_DATA = BASE_URL + "/ap/v8/apply/applyData";
    public static final String SAVE_APPLY_MATERIAL = BASE_URL + "/ap/v8/apply/applyMaterial";
    public static final String APPLY_INTERVIEW_PASS = BASE_URL + "/ap/v8/apply/auditionPass";
    /**
     * These five take no argument in the address and differ only in their last path segment.
     */
    public static final String APPLY_NOT_SUITABLE = BASE_URL + "/ap/v8/apply/notSuitable";
    // %s 为收款单或申请 id
    public static final String APPLY_RECEIPT_URL = BASE_URL + "/ap/v1/applyReceipt/%s";
    public static final String APPLY_RECEIPT_INFO = BASE_URL + "/ap/v1/applyReceipt/info/%s";
    public static final String APPLY_RECEIPT_LIST_URL = BASE_URL + "/ap/v1/applyReceipt/list/%s";
    /**
     * Each takes one id through String.format. For example, String.format(CANCEL_RECEIPT_URL, id)
     * ends in "/ap/v1/applyReceipt/cancel/" followed by that id.
     */
    public static final String CANCEL_RECEIPT_URL = BASE_URL + "/ap/v1/applyReceipt/cancel/%s";

    // 替员
    public static final String RESUME_CREATE_URL = BASE_URL + "/us/v2/resume";
    public static final String APPLY_JOB_URL = BASE_URL + "/ap/v1/replace/job/list";
    public static final String APPLY_USER_URL = BASE_URL + "/ap/v1/replace/user/list";
    public static final String APPLY_FUND_DETAIL_URL = BASE_URL + "/ap/v1/replace/fund/detail";
    public static final String CLOSE_APPLY_URL = BASE_URL + "/ap/v1/replace/close";
    /**
     * Among the replace addresses, only COMPLETE_APPLY_URL, REPLACE_GIVE_UP and REPLACE_STEP_INFO
     * hold %s; the others are used as built.
     */
    public static final String COMPLETE_APPLY_URL = BASE_URL + "/ap/v1/replace/complete/%s";
    public static final String PASS_INTERVIEW_URL = BASE_URL + "/ap/v1/replace/passInterview";
    public static final String CONFIRM_PAYMENT_URL = BASE_URL + "/ap/v1/replace/confirmPayment";
    public static final String REPLACE_SIGNUP = BASE_URL + "/ap/v1/replace/signUp";
    public static final String REPLACE_GIVE_UP = BASE_URL + "/ap/v1/replace/giveUp/%s";
    public static final String REPLACE_STEP_INFO = BASE_URL + "/ap/v1/replace/step/%s";
}
