/*
 * Holds the web page addresses the app opens in its WebView. Each is chosen once, at class load,
 * between a test path and a live path according to AppHelper.isDebug. Some are templates. The
 * order-detail address ends in an id query for the caller to append to. The forecast and
 * apply-details addresses carry a %s for String.format; for example, String.format(FORECAST_URL,
 * "42") yields an address ending in askId=42. openUpgradeSelect shows the launch pattern: it puts
 * the address and a title into an Intent for WebViewActivity.
 */
package com.torrerel.enterprise.base.retrofit;

import android.content.Context;
import android.content.Intent;

import com.torrerel.commonbase.AppHelper;
import com.torrerel.enterprise.webview.WebViewActivity;

/***
*  H5使用的地址
 **************************************************************/
public class H5Urls {
    //雇主端升级选择窗口
    public static final String OPEN_UPGRADE_URL_TEST = AppHelper.isDebug ? "http://www.jobsite.example/faqs/test/single-page/companyInterests/updatePage.html" :
            "http://www.jobsite.example/faqs/single-page/companyInterests/updatePage.html";

    /**
     * Plain address with no query part, used as is once the build flag has picked its path.
     */
    public static final String RANK_RIGHTS_URL = AppHelper.isDebug ? "http://www.jobsite.example/faqs/test/single-page/rankRights/rights.html" :
            "http://www.jobsite.example/faqs/single-page/rankRights/rights.html";

    /**
     * Also fixed at class load, so changing the debug flag at runtime does not switch this
     * address.
     */
    public static final String LIVE_GUIDE_MENU_URL = AppHelper.isDebug ? "https://www.jobsite.example/h5test/liveGuide/menu.html" :
            "https://www.jobsite.example/h5/liveGuide/menu.html";

    //点赞明细
    public static final String PRAISE_RECORD_URL = AppHelper.isDebug ? "https://www.jobsite.example/h5test/zhibo/praiseRecord.html" :
            "https://www.jobsite.example/h5/zhibo/praiseRecord.html";

    //红包明细
    public static final String PACKET_RECORD_URL = AppHelper.isDebug ? "https://www.jobsite.example/h5test/zhibo/packetRecord.html" :
            "https://www.jobsite.example/h5/zhibo/packetRecord.html";

    //订单列表
    public static final String COMPANY_ORDER_LIST_URL = AppHelper.isDebug ? "https://www.jobsite.example/h5test/payService/companyOrderList.html" :
            "https://www.jobsite.example/h5/payService/companyOrderList.html";

    //订单详情
    public static final String COMPANY_ORDER_DETAIL_URL = AppHelper.isDebug ? "https://www.jobsite.example/h5test/payService/companyOrderDetail.html?id=" :
            "https://www.jobsite.example/h5/payService/companyOrderDetail.html?id=";

    //预测
    public static final String FORECAST_URL = AppHelper.isDebug ? "https://www.jobsite.example/h5test/zhibo/forecast.html?askId=%s" : "https://www.jobsite.example/h5/zhibo/forecast.html?askId=%s";

    //申请首页
    public static final String APPLY_INDEX_URL =
            AppHelper.isDebug ? "https://www.jobsite.example/faqs/test/single-page/apply/index.html" : "https://www.jobsite.example/faqs/single-page/apply/index.html";

    //申请详情
    public static final String APPLY_DETAILS_URL = AppHelper.isDebug ?
            "https://www.jobsite.example/faqs/test/single-page/apply/details.html?applyId=%s&isAdmin=false&appInDetails=1" :
            "https://www.jobsite.example/faqs/single-page/apply/details.html?applyId=%s&isAdmin=false&appInDetails=1";

    //评分规则
    public static final String RATE_RULE_URL = AppHelper.isDebug ? "https://www.jobsite.example/h5test/rule/rateRule.html" : "https://www.jobsite.example/h5/rule/rateRule.html";


    /**************以下为H5跳转逻辑处理****************/

    public static void openUpgradeSelect(Context context) {
        // The extras are keyed "h5_url" and "h5_TITLE", so the receiving screen has to read
        // exactly these keys, mixed case included.
        Intent intent = new Intent(context, WebViewActivity.class);
        // The upgrade constant has already resolved to the test or live address for this build.
        intent.putExtra("h5_url", OPEN_UPGRADE_URL_TEST);
        intent.putExtra("h5_TITLE", "升级选择");
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as
        // an application context, which Android otherwise refuses to launch from.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
