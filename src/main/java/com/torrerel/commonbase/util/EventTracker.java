/*
 * Static helpers that send analytics events three ways. Deprecated label events go to TCAgent, and
 * user events and crash logs are posted as JSON through the app's Retrofit Api. Named events with
 * property maps go to AnalysysAgent, and every AnalysysAgent.track call goes through
 * trackAnalysysEvent, which flattens property values first. Agent calls use AppHelper.app as their
 * context, so it has to be set before use.
 */
package com.torrerel.commonbase.util;

import android.text.TextUtils;

import com.analysys.AnalysysAgent;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.retrofit.RetrofitClient;
import com.torrerel.retrofit.api.Api;
import com.torrerel.retrofit.observer.AbsObserver;
import com.torrerel.retrofit.response.ResponseTransformer;
import com.torrerel.retrofit.schedulers.SchedulerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class EventTracker {

    @Deprecated
    public static void trackTalkingDataEvent(String eventId, String eventLabel) {
        TCAgent.onEvent(AppHelper.app, eventLabel, eventId);
    }

    @Deprecated
    public static Map<String, Object> toSingleMap(String key, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Deprecated
    public static Map<String, Object> toDoubleMap(String key1, String value1, String key2, String value2) {
        Map<String, Object> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static void trackEvent(String source, String trackTag, int trackValue) {
        // Sends with a null tag, so the body has no eventTag field.
        reportUserEvent(source, trackTag, trackValue, null);
    }

    @Deprecated
    public static void reportUserEvent(String source, String trackTag, int trackValue, Map<String, Object> tag) {
        try {
            ArrayList userInfoRequests = new ArrayList();
            Map map = new HashMap();
            // Whole seconds since the epoch, truncated: 5999 ms gives 5.
            map.put("visitTime", (int) (System.currentTimeMillis() / 1000));
            map.put("eventSource", source);
            map.put("eventCategory", trackTag);
            map.put("eventAction", trackValue);
            if (tag != null) {
                // The tag map is stored as a JSON string inside the event, not as a nested object.
                map.put("eventTag", GsonUtils.toJson(tag));
            }
            // Always posts a one-element array, e.g. [{"visitTime":…,"eventSource":…,…}].
            userInfoRequests.add(map);
            // Runs on the schedulers from applySchedulers, unwraps the reply through handleResult
            // and ignores its content. The observer is tied to whatever activity is on top at call
            // time.
            RetrofitClient.getInstance().create(Api.class)
                    .userToolsEvent(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(userInfoRequests)))
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .compose(ResponseTransformer.handleResult())
                    .subscribe(new AbsObserver<Object>(AppHelper.getTopActivity()) {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building or subscribing land here; errors in the
            // response reach the AbsObserver instead.
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void reportCrashLog(String content) {
        try {
            Map map = new HashMap();
            // The crash body is a single object, {"content": content}, not an array like the
            // user-event body.
            map.put("content", content);
            RetrofitClient.getInstance().create(Api.class)
                    .uploadCrashLog(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(map)))
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .compose(ResponseTransformer.handleResult())
                    .subscribe(new AbsObserver<Object>(AppHelper.getTopActivity()) {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void trackJsonEvent(String eventName, JSONObject property) {
        // The JSONObject is round-tripped through its text, so its values get the same flattening
        // as any map.
        trackAnalysysEvent(eventName, GsonUtils.parseJson2Map(property.toString()));
    }

    /**
     * 获取设备唯一标示
     *
     * @return 统计 SDK 的唯一标识符，获取失败时为空字符串
     */
    public static String getDistinctId() {
        String s = "";
        try {
            String distinctId = AnalysysAgent.getDistinctId(AppHelper.app);
            // Both null and empty ids fall into this branch, so callers always get a non-null
            // string.
            if (TextUtils.isEmpty(distinctId)) {
                s = "";
            } else {
                s = distinctId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 绑定自建ID到别名中
     **/
    public static void bindAlias() {
        // If "zcquid" is not stored, the default is the distinct id itself, so alias then receives
        // the same id twice. An empty result skips the call.
        String dIdStr = PreferenceUtils.getStringPreference(AppHelper.app, "zcquid", getDistinctId());
        if (!TextUtils.isEmpty(dIdStr)) {
            AnalysysAgent.alias(AppHelper.app, dIdStr, getDistinctId());
        }
    }

    public static void trackAnalysysEvent(String eventName, Map<String, Object> properties) {
        try {
            Map<String, Object> attributes = new HashMap<>();
            // A null properties map throws inside the try, so the event is dropped and the
            // exception only printed.
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                // Keys are trimmed, so "a" and "a " collapse into one entry, and which value wins
                // depends on HashMap iteration order.
                String key = entry.getKey().trim();
                // Values are flattened: null becomes "", Booleans are kept as they are, and
                // anything else goes through String.valueOf, e.g. 3 becomes "3".
                if (entry.getValue() == null) {
                    attributes.put(key, "");
                } else if (entry.getValue() instanceof Boolean) {
                    attributes.put(key, entry.getValue());
                } else {
                    try {
                        attributes.put(key, String.valueOf(entry.getValue()));
                    } catch (Exception e) {
                        attributes.put(key, "");
                    }
                }
            }
            AnalysysAgent.track(AppHelper.app, eventName, attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param pageTitle  行为所在页面的标题
     * @param buttonName 按钮名称
     */
    public static void trackPageClick(String pageTitle, String buttonName) {
        Map<String, Object> maps = new HashMap<>(2);
        maps.put("page_title", pageTitle);
        maps.put("button_name", buttonName);
        trackAnalysysEvent("appCorePage", maps);
    }

    public static void trackButtonClick(String page, String buttonName) {
        Map<String, Object> maps = new HashMap<>(2);
        maps.put("page", page);
        maps.put("button_name", buttonName);
        // Same shape as trackPageClick, but keyed "page" and sent as "Button_click".
        trackAnalysysEvent("Button_click", maps);
    }

    /**
     * The channel a web page was opened from (its "channelId"), with the page's parameters. A
     * page without a channel is not tracked.
     */
    public static void trackChannel(String channelId, Map<String, String> params) {
        if (channelId == null || channelId.isEmpty()) {
            return;
        }
        Map<String, Object> properties = new HashMap<>(params);
        // Added after copying params, so it overrides any channel_id already in them.
        properties.put("channel_id", channelId);
        trackAnalysysEvent("channel", properties);
    }
}
