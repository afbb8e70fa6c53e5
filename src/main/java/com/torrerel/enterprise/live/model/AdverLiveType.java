/*
 * Routes a tap on an operations banner to the screen its viewType selects, then records a click
 * event. intentData drops a null context or banner and hands off to positionJump. positionJump
 * opens a web page for H5_URL_PATH, a live room for LIVE and a replay for PLAKBACK, each only when
 * url is non-empty. Every other type, NEWS and NO included, opens nothing, and onSensorsTrack runs
 * for every non-null banner whatever was opened.
 */
package com.torrerel.enterprise.live.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.enterprise.live.ui.LivePlayActivity;
import com.torrerel.enterprise.live.ui.LiveRePlayActivity;
import com.torrerel.enterprise.main.model.BannerModel;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 运营位广告跳转
 *
 */
public class AdverLiveType {
    public static final int NO = 12;//点击无事件
    public static final int H5_URL_PATH = 2;//内部跳转H5
    public static final int LIVE = 10;//点击后跳转直播
    public static final int NEWS = 11;
    public static final int PLAKBACK = 13;//查看回放

    /**
     * Public entry point; returns with no navigation and no tracking when context or bannerModel
     * is null.
     */
    public static void intentData(Context context, BannerModel bannerModel, String sensorsPageTitle) {
        if (context == null || bannerModel == null) {
            return;
        }
        positionJump(bannerModel, context, -1, sensorsPageTitle);
    }

    /**
     * 运营位跳转
     */
    private static void positionJump(BannerModel bannerModel, Context context, int position, String sensorsPageTitle) {
        int viewType = bannerModel.viewType;
        Intent intent = new Intent();
        switch (viewType) {
            // The web page receives url, title and content as extras with sharing turned on; an
            // empty url skips the launch but not the tracking below.
            case H5_URL_PATH:
                if (!TextUtils.isEmpty(bannerModel.url)) {
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtra("h5_url", bannerModel.url);
                    intent.putExtra("h5_TITLE", bannerModel.title);
                    intent.putExtra("H5_CONTENT", bannerModel.content);
                    intent.putExtra("H5_SHARE", true);
                    context.startActivity(intent);
                }
                break;
            case LIVE:
                if (!TextUtils.isEmpty(bannerModel.url)) {
                    //跳转到直播ID
                    LivePlayActivity.startActivity(context, bannerModel.url);
                }
                break;
            case PLAKBACK:
                if (!TextUtils.isEmpty(bannerModel.url)) {
                    //跳转到回放ID
                    LiveRePlayActivity.startActivity(context, bannerModel.url);
                }
                break;
            default:
                break;
        }
        // The event's page title is the literal passed here.
        onSensorsTrack(bannerModel, "直播");
    }

    /**
     * 运营位点击埋点
     */
    private static void onSensorsTrack(BannerModel bannerModel, String sensorsPageTitle) {
        // Any exception while building or sending the event is swallowed, so a tracking failure
        // never breaks the tap that triggered it.
        try {
            Map<String, Object> ev = new HashMap<>(5);
            ev.put("page_title", sensorsPageTitle);//页面名称
            ev.put("position_type", "运营位");//运营位类型
            ev.put("position_bit", bannerModel.position);//运营位轮播次序
            ev.put("position_name", bannerModel.title);//运营位名称
            ev.put("position_id", bannerModel.url);//运营位ID
            EventTracker.trackAnalysysEvent("PositionClick", ev);
        } catch (Exception e) {
        }
    }


}
