package com.torrerel.zcqapp.paylibrary.ui;

import android.content.Context;

import com.torrerel.zcqapp.paylibrary.utils.ApiConfig;
import com.torrerel.zcqapp.paylibrary.utils.DebugConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Entry of the pay library: keeps the application context, the environment and the signed-in
 * user's details sent with each pay request, and makes the order numbers of WeChat payments.
 */
public class OrderNoGenerator {

    private static Context context;
    private static String appKey = "";
    private static String userId = "";
    private static String token = "";
    private static String versionCode = "";
    private static String deviceModel = "";
    private static String channel = "";
    private static int sequence;
    private static final Random RANDOM = new Random();

    public static void init(Context context) {
        OrderNoGenerator.context = context.getApplicationContext();
    }

    /** The user's details, sent as headers of every pay request. */
    public static void init(String userId, String token, String versionCode, String deviceModel, String channel) {
        OrderNoGenerator.userId = userId == null ? "" : userId;
        OrderNoGenerator.token = token == null ? "" : token;
        OrderNoGenerator.versionCode = versionCode == null ? "" : versionCode;
        OrderNoGenerator.deviceModel = deviceModel == null ? "" : deviceModel;
        OrderNoGenerator.channel = channel == null ? "" : channel;
    }

    public static void setDebug(boolean debug) {
        DebugConfig.DEBUG = debug;
    }

    /** env: "release" for the production pay service, anything else for the test service. */
    public static void setConfig(String env, String appKey) {
        ApiConfig.setEnv(env);
        OrderNoGenerator.appKey = appKey == null ? "" : appKey;
    }

    /**
     * yyyyMMddHHmmss, then a three-digit sequence and four random digits: unique within this
     * process and unlikely to collide across devices.
     */
    public static synchronized String generate() {
        sequence = (sequence + 1) % 1000;
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return time + String.format(Locale.US, "%03d%04d", sequence, RANDOM.nextInt(10000));
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getToken() {
        return token;
    }

    public static String getVersionCode() {
        return versionCode;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static String getChannel() {
        return channel;
    }
}
