/*
 * Posts one share event as a one-element JSON list to the share report endpoint, after converting
 * the platform number into the channel number that the report uses.
 */
package com.torrerel.enterprise.share;

import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareReporter {

    /**
     * Posts one share event. target is a platform number as in ShareDispatcher, and unknown values
     * report channel 0. For example, target 4 (Weibo) reports shareTarget 5.
     */
    public static void report(int type, String shareUrl, int target) {
        int channel = 0;
        // 分享平台编号换算为上报用的渠道编号
        switch (target) {
            case 0:
                channel = 3;
                break;
            case 1:
                channel = 4;
                break;
            case 2:
                channel = 1;
                break;
            case 3:
                channel = 2;
                break;
            case 4:
                channel = 5;
                break;
            case 5:
                channel = 6;
                break;
            default:
                break;
        }

        ArrayList<Map<String, Object>> paramList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        // The url and channel are serialized with GsonUtils into a string stored under exta, so
        // exta holds JSON text inside the outer JSON rather than a nested object.
        Map<String, Object> exta = new HashMap<>();
        exta.put("url", shareUrl);
        exta.put("shareTarget", channel);
        map.put("exta", GsonUtils.toJson(exta));

        paramList.add(map);
        // Only onSuccess is overridden and it does nothing, so the caller never learns the outcome
        // of the report.
        new ApiClient().postJson(ApiConstants.SHARE_REPORT_URL, paramList, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String response) {
            }
        });
    }
}
