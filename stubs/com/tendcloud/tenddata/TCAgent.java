// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent): page views and
// events are counted in memory and written to the log; nothing is sent anywhere.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TCAgent {

    /** Whether page views and events are written to the log. */
    public static boolean LOG_ON = true;

    private static final String TAG = "TCAgent";
    private static final List<String> OPEN_PAGES = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static String appId;
    private static String channel;
    private static boolean reportUncaughtExceptions;

    public static void init(Context context, String appId, String channel) {
        TCAgent.appId = appId;
        TCAgent.channel = channel;
    }

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }

    public static void onPageStart(Context context, String pageName) {
        OPEN_PAGES.add(pageName);
        if (LOG_ON) Log.d(TAG, "page start " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        OPEN_PAGES.remove(pageName);
        if (LOG_ON) Log.d(TAG, "page end " + pageName);
    }

    public static void onEvent(Context context, String eventId, String eventLabel) {
        EVENTS.add(eventId + ":" + eventLabel);
        if (LOG_ON) Log.d(TAG, "event " + eventId + " " + eventLabel);
    }
}
