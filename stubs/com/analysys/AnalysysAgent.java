// Stand-in for the Analysys analytics SDK (com.analysys.AnalysysAgent): the device's distinct id
// is made once and kept in the app's preferences, an alias is kept beside it, events are logged.
// Nothing is uploaded.
package com.analysys;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AnalysysAgent {

    private static final String TAG = "AnalysysAgent";
    private static final String PREFS = "analysys_stand_in";
    private static AnalysysConfig config;
    private static String uploadUrl;

    public static void setDebugMode(Context context, int debugMode) {
    }

    public static void setAutoHeatMap(boolean autoHeatMap) {
    }

    public static void init(Context context, AnalysysConfig analysysConfig) {
        config = analysysConfig;
    }

    public static void setUploadURL(Context context, String url) {
        uploadUrl = url;
    }

    public static void setVisitorDebugURL(Context context, String url) {
    }

    public static void setVisitorConfigURL(Context context, String url) {
    }

    public static String getDistinctId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id", id).apply();
        }
        return id;
    }

    public static void alias(Context context, String aliasId, String originalId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("alias", aliasId).apply();
    }

    /**
     * Only logs the event. The real SDK keeps each event and sends it to the upload URL, which
     * this stub stores in setUploadURL but never reads.
     */
    public static void track(Context context, String eventName, Map<String, Object> properties) {
        Log.d(TAG, "track " + eventName + " " + properties);
    }

    public static void setHybridModel(Context context, Object webView) {
    }

    public static void resetHybridModel(Context context, Object webView) {
    }

    public static void interceptUrl(Context context, String url, Object webView) {
    }
}
