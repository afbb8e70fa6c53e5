/*
 * Robolectric tests of three payment entry points, each run on a fresh Activity against a stub
 * server that is started before and stopped after every test. Every callback appends a line to the
 * shared results list, and each test asserts that list's exact contents. The asynchronous flows
 * are awaited by polling that list while draining the main looper, so callbacks posted to the main
 * thread get delivered. The wallet test also reads back, from the stub server's submit URL, the
 * order fields that the payment sent.
 */
package com.torrerel.zcqapp.paylibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrerel.zcqapp.paylibrary.model.WechatPayParams;
import com.torrerel.zcqapp.paylibrary.payment.PayHelper2;
import com.torrerel.zcqapp.paylibrary.wechat.PayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayLauncherTest {

    private StubServer server;
    private Activity activity;
    /**
     * Callbacks append to this in call order, and its toString gives the asserted form, such as
     * "[10400]"; one entry means exactly one callback fired.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to about 5 seconds (100 rounds of 50 ms) for a first result, idling the main looper
     * each round so main-thread callbacks run. On timeout it returns quietly and leaves the
     * assertion to fail.
     */
    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The server echoes the submitted order without a paid code: the wallet payment is not made. */
    @Test
    public void walletPaymentNotConfirmedByTheServerIsNotPaid() throws Exception {
        // Pay type 6, with the whole 10.00 expected to come from the wallet (walletFee 10.00,
        // thirdFee 0 below).
        PayLauncher.pay(activity, "token-1", "order-7", 6, "10.00", "10.00", code -> results.add("" + code));
        awaitResult();

        assertEquals("[10400]", results.toString());
        // A GET on the submit URL returns the body the stub server holds, and its data object
        // carries the fields the payment submitted.
        String body = new OkHttpClient().newCall(new Request.Builder().url(ApiConfig.SUBMIT_PAY_URL).build())
                .execute().body().string();
        JsonObject sent = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        assertEquals("6", sent.get("payType").getAsString());
        assertEquals("10.00", sent.get("walletFee").getAsString());
        assertEquals("0", sent.get("thirdFee").getAsString());
        assertEquals("token-1", sent.get("accessToken").getAsString());
    }

    @Test
    public void alipayWithoutTheClientEndsCancelled() throws Exception {
        new PayHelper2(activity, "order-7", new PayHelper2.PayResultListener() {
            @Override public void onSuccess() { results.add("success"); }
            @Override public void onFailure(int errorCode) { results.add("failure " + errorCode); }
            @Override public void onProcessing() { results.add("processing"); }
            @Override public void onCancel() { results.add("cancel"); }
        }).pay();
        awaitResult();

        // The flow must end in onCancel alone, with no success, failure or processing call before
        // it.
        assertEquals("[cancel]", results.toString());
    }

    @Test
    public void wechatPayWithoutTheAppReportsItMissing() {
        WechatPayParams params = new WechatPayParams();
        params.appId = "wx-app";
        params.prepayId = "prepay-1";
        PayManager.init(activity, "20260101000000");
        PayManager.getInstance().pay(params, new PayManager.PayManagerCallback() {
            @Override public void onSuccess() { results.add("success"); }
            @Override public void onError(int errCode) { results.add("error " + errCode); }
            @Override public void onCancel() { results.add("cancel"); }
        });

        // There is no awaitResult here, so the missing-app error must be reported synchronously,
        // before pay returns.
        assertEquals("[error 10103]", results.toString());
    }
}
