package com.torrerel.zcqapp.paylibrary.utils;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.zcqapp.paylibrary.ui.OrderNoGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 * Event tracking of the pay screens, sent to TalkingData as "page-action" events labelled with the
 * event id and its parameters.
 */
public class TrackUtil {

    public static void track(String page, String action, int eventId) {
        track(page, action, eventId, null);
    }

    public static void track(String page, String action, int eventId, Map<String, String> params) {
        String label = params == null || params.isEmpty() ? String.valueOf(eventId) : eventId + " " + params;
        DebugConfig.log("TrackUtil", page + "-" + action + " " + label);
        if (OrderNoGenerator.getContext() != null) {
            TCAgent.onEvent(OrderNoGenerator.getContext(), page + "-" + action, label);
        }
    }

    /** Pairs of key and value, in order: buildParams("a", "1", "b", "2"). */
    public static Map<String, String> buildParams(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }
}
