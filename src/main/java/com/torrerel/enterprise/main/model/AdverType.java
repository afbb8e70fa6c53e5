/*
 * Turns an advertisement or assistant-message record into navigation. Each intentData overload
 * switches on the record's numeric type and starts the matching screen: post detail, operate list,
 * web page or company shop page. Types it does not handle get an upgrade toast. The advertisement
 * overload first sends a PositionClick analytics event built by getSensorsdata. The message
 * overload sends none and reads every target from getPublicStr. isAdverNameEmpty shows or hides a
 * name label, while getDataStr and getBusindeId turn a JSON string into a query string or a
 * business line number.
 */
package com.torrerel.enterprise.main.model;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.chitchat.model.ChatHelpModel;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.users.model.AdverEntityModel;
import com.torrerel.enterprise.users.ui.OperateActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdverType {
    /**
     * Same text that both overloads put into the post detail intent's type extra.
     */
    public static final String JOB_DETAIL_POSITION = "dynamicAdvertPosition01";
    /**
     * 岗位详情
     */
    public static final int JOB_DETAIL = 1;
    /**
     * 岗位id
     */
    public static final int JOB_LIST_ID = 2;
    /**
     * 岗位查询
     */
    public static final int JOB_LIST_QUERY = 3;
    /**
     * url
     */
    public static final int H5_URL_PATH = 4;
    /**
     * Neither overload has a case for this value, APPLY_INTENTTION, JOB_LIST_QUERY or types 7 to
     * 10, so each of them reaches the upgrade toast.
     */
    public static final int EDIT_RESUME = 5;
    public static final int APPLY_INTENTTION = 6;

    public static final int ALL_GLOBLE = 7;
    public static final int ABOARD_READ = 8;
    public static final int JOB_LIST_SEARCH_QUERY = 9;
    public static final int JOB_INTENTION_TYPE = 10;
    public static final int JOB_COMPANY_INFO_TYPE = 11;

    //小秘服务通知
    public static final int LITTLE_SECRETARY_NOTICE = 16;

    //小秘消息，不跳转
    public static final int LITTLE_SECRETARY_NOJUMP = 18;

    /**
     * Null inputs return before any tracking. The click event is sent before the switch, so
     * records that then open nothing, such as a detail with an empty jobId or an unhandled type,
     * are still counted.
     */
    public static void intentData(AdverEntityModel adverEntityModel,BaseActivity context) {
        if (context == null || adverEntityModel == null) {
            return;
        }
        JSONObject jsonObject = getSensorsdata(adverEntityModel);
        EventTracker.trackJsonEvent("PositionClick",jsonObject);
        int viewType = adverEntityModel.getViewType();
        Intent intent = new Intent();
        switch (viewType) {
            case JOB_DETAIL:
                String jobId = adverEntityModel.jobId;
                if (TextUtils.isEmpty(jobId)) {
                    return;
                }

                intent.setClass(context, PostInfoActivity.class);
                intent.putExtra("type", "dynamicAdvertPosition01");
                //wid
                intent.putExtra("wid", jobId);//岗位id
                // putExtra replaces the earlier value under type, so the started activity receives
                // advert here, not the position string.
                intent.putExtra("type", "advert");
                context.startActivity(intent);
                break;
            case JOB_LIST_ID: // 岗位id
                String job2Ids = adverEntityModel.job2Ids;
                intent.setClass(context, OperateActivity.class);
                // The operate screen gets mode 12, the record's name as title, the post id list as
                // code, imageType 3 and the record id turned into a string.
                intent.putExtra("TYPE", 12);
                intent.putExtra("TITLE", adverEntityModel.getName());
                intent.putExtra("code", job2Ids);
                intent.putExtra("imageType", 3);
                String imgId = "" + adverEntityModel.getId();
                intent.putExtra("IMAGE_TYPE_ID", imgId);
                context.startActivity(intent);
                break;
            case H5_URL_PATH://url
                String url = adverEntityModel.url;
                // An empty url opens nothing and shows no toast.
                if (!TextUtils.isEmpty(url)) {
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtra("h5_url", url);
                    intent.putExtra("H5_SHARE", true);
                    intent.putExtra("h5_TITLE", "远航");
                    context.startActivity(intent);
                }
                break;
            case JOB_COMPANY_INFO_TYPE://公司详情
                // The shop link ends with the record's userId, e.g. userId 7 makes it end in
                // companyId=7.
                String h5UrlStr = "https://ma.shop.example/pages/shop/index?role=2&companyId="+adverEntityModel.userId;
                WebViewActivity.startActivity(context,h5UrlStr);
                break;
            default:
                // Reached by every type without a case above.
                ToastUtils.getInstance().setMessage("请升级最新版本").show();
                break;
        }
    }

    /**
     * 小秘消息跳转
     * @param chatHelpModel
     * @param context
     */
    public static void intentData(ChatHelpModel chatHelpModel, BaseActivity context) {
        // A null or empty public string returns before the switch, so every branch can rely on it;
        // that one string carries a post id, id list, URL or company id depending on type.
        if (context == null || chatHelpModel == null || chatHelpModel.getPublicStr() == null || TextUtils.isEmpty(chatHelpModel.getPublicStr())) {
            return;
        }
        int viewType = chatHelpModel.getType();
        Intent intent = new Intent();
        switch (viewType) {

            case JOB_DETAIL:
                String jobId = chatHelpModel.getPublicStr();
                if (TextUtils.isEmpty(jobId)) {
                    return;
                }
                intent.setClass(context, PostInfoActivity.class);
                intent.putExtra("type", "dynamicAdvertPosition01");
                //wid
                intent.putExtra("wid", jobId);//岗位id
                context.startActivity(intent);
                break;
            case JOB_LIST_ID: // 岗位id
                String job2Ids = chatHelpModel.getPublicStr();
                intent.setClass(context, OperateActivity.class);
                intent.putExtra("TYPE", 12);
                intent.putExtra("TITLE", chatHelpModel.getTitle());
                intent.putExtra("code", job2Ids);
                // Same operate screen as the advertisement path, but with imageType 2 and the
                // message's own id and title.
                intent.putExtra("imageType", 2);
                String imgId = "" + chatHelpModel.getId();
                intent.putExtra("IMAGE_TYPE_ID", imgId);
                context.startActivity(intent);
                break;
            case H5_URL_PATH://url
            // Service notices share the URL branch, and both take the message title as page title
            // instead of a fixed one.
            case LITTLE_SECRETARY_NOTICE:
                String url = chatHelpModel.getPublicStr();
                if (!TextUtils.isEmpty(url)) {
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtra("h5_url", url);
                    intent.putExtra("H5_SHARE", true);
                    intent.putExtra("h5_TITLE", chatHelpModel.getTitle());
                    context.startActivity(intent);
                }
                break;
            case JOB_COMPANY_INFO_TYPE://公司详情
                String h5UrlStr = "https://ma.shop.example/pages/shop/index?role=2&companyId="+chatHelpModel.getPublicStr();
                WebViewActivity.startActivity(context,h5UrlStr);
                break;
            // Listed explicitly so non-jumping messages do nothing instead of falling through to
            // the upgrade toast.
            case LITTLE_SECRETARY_NOJUMP:
                break;

            default:
                ToastUtils.getInstance().setMessage("请升级最新版本").show();
                break;
        }
    }

    /**
     * The label shows the name only when isShow is true and name is non-empty; otherwise it is
     * hidden, and a null view is ignored.
     */
    public static void isAdverNameEmpty(TextView view, String name,boolean isShow) {
        if (view == null) {
            return;
        }
        if (isShow) {
            if (!TextUtils.isEmpty(name)) {
                view.setVisibility(View.VISIBLE);
                view.setText(name);
            } else {
                view.setVisibility(View.GONE);
            }
        }else {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Parses the JSON into a map and joins every entry except page as key=value&, keeping the
     * trailing ampersand; {"city":"sh","page":"2"} yields city=sh&.
     */
    private static String getDataStr(String jsonStr) {
        Map map = GsonUtils.parseJsonWithGson(jsonStr, Map.class);
        Set<Map.Entry<String, String>> entries = map.entrySet();
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> stringStringEntry : entries) {
            if (!"page".equals((stringStringEntry.getKey()))) {
                builder.append(stringStringEntry.getKey());
                builder.append("=");
                builder.append(stringStringEntry.getValue());
                builder.append("&");
            }
        }
        return builder.toString();
    }

    /**
     * Returns businessLine as an int: {"businessLine":"3"} gives 3, while a missing key, which
     * optString turns into an empty string, or JSON that fails to parse gives 0.
     */
    private static int getBusindeId(String jsonStr) {
        try {
            String businessLine = new JSONObject(jsonStr).optString("businessLine");
            return !TextUtils.isEmpty(businessLine) ? Integer.parseInt(businessLine) : 0;
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Builds the PositionClick payload from the record's id, type, module name, position code and
     * name plus fixed page titles; if a put throws, the keys added so far are still returned.
     */
    private static JSONObject getSensorsdata(AdverEntityModel adverEntityModel) {
        JSONObject sensorsdata = new JSONObject();
        try {
            //页面名称
            sensorsdata.put("page_title", "首页");
            //运营位id
            sensorsdata.put("position_id", "" +adverEntityModel.getId());
            //运营位类型
            sensorsdata.put("position_type", adverEntityModel.getSensorsdataType());
            //运营位模块名
            sensorsdata.put("position_module",adverEntityModel.getParentName());
            //运营位编码
            sensorsdata.put("position_bit", adverEntityModel.getPosition());
            //运营位名称
            sensorsdata.put("position_name", adverEntityModel.getName());
            sensorsdata.put("$title", "运营位");
            sensorsdata.put("$screen_name", "首页");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sensorsdata;
    }


}
