/*
 * Tests the pay-way screen, built from an intent with userId, orderInfo, mPrice and optionally
 * mOrderId. Opening it must request the pay ways for the order. An intent without an order must
 * stop with an error toast and send nothing. A reply without a list must close the loading dialog.
 * With a wallet balance from the reply, the chosen Alipay way must survive toggling the wallet.
 * Each request check polls the stub server through kept() until the screen's request has arrived.
 */
package com.torrerel.zcqapp.paylibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrerel.zcqapp.paylibrary.R;
import com.torrerel.zcqapp.paylibrary.utils.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WayPayActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the stand-in server keeps for a URL's path (null: nothing was sent there). */
    static JsonElement kept(String url) throws Exception {
        // Reads the envelope's data field; a missing field and a JSON null both come back as null,
        // so callers can poll until the result is non-null.
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        JsonElement data = JsonParser.parseString(body).getAsJsonObject().get("data");
        return data == null || data.isJsonNull() ? null : data;
    }

    /** Opened as orders.model.PayHelper opens it: the pay-way request carries the order and user. */
    @Test
    public void openingWithAnOrderAsksForItsPayWays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WayPayActivity.class)
                .putExtra("userId", "u-42")
                .putExtra("orderInfo", "order-7")
                .putExtra("mPrice", 30.0)
                .putExtra("mOrderId", "pay-7");
        Robolectric.buildActivity(WayPayActivity.class, intent).setup();

        JsonElement sent = null;
        // Up to 50 rounds of 100 ms, about five seconds; if sent is still null after that,
        // getAsJsonObject fails the test.
        for (int i = 0; i < 50 && sent == null; i++) {
            Thread.sleep(100);
            sent = kept(ApiConfig.PAY_WAYS_URL_OTHER);
        }
        JsonObject fields = sent.getAsJsonObject();
        assertEquals("u-42", fields.get("userId").getAsString());
        assertEquals("order-7", fields.get("orderInfo").getAsString());
        assertEquals("1", fields.get("clientType").getAsString());
        // nonceStr is checked only for its length of 16, not for its value.
        assertEquals(16, fields.get("nonceStr").getAsString().length());
    }

    @Test
    public void withoutAnOrderNothingIsRequested() throws Exception {
        Robolectric.buildActivity(WayPayActivity.class).setup();
        // Idling runs whatever the screen queued on the main looper before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected text is looked up through ErrorMessages with 10202, so the test follows
        // that table's wording.
        assertEquals(ErrorMessages.getMessage(10202), ShadowToast.getTextOfLatestToast());
        assertNull(kept(ApiConfig.PAY_WAYS_URL_OTHER));
    }

    /** The stand-in knows no pay ways for the order: its answer has no list. The error is told and the loading dialog goes. */
    @Test
    public void payWaysWithoutAListCloseTheLoadingDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WayPayActivity.class)
                .putExtra("userId", "u-42")
                .putExtra("orderInfo", "order-7")
                .putExtra("mPrice", 30.0);
        Robolectric.buildActivity(WayPayActivity.class, intent).setup();
        // Taken right after setup, while the pay-way request is still pending, so this is the
        // loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();

        ScreenTestSupport.waitFor(() -> ErrorMessages.getMessage(10601).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ErrorMessages.getMessage(10601), ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
    }

    /** Price 100, wallet 30: Alipay with the wallet, the wallet taken off and put back again, pays wallet + Alipay (7). */
    @Test
    public void walletPutBackKeepsTheChosenAlipay() throws Exception {
        server.stop();
        // A canned pay-way reply with three entries; the one with fee "30" is the value that
        // mbalance is later waited on.
        server = ScreenTestSupport.startServer("{\"/pay/v1/cashier/ways/other\": {\"accessToken\": \"tok-1\", \"list\": ["
                + "{\"payType\": 6, \"fee\": \"30\"}, {\"payType\": 2, \"fee\": \"0\"}, {\"payType\": 4, \"fee\": \"0\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WayPayActivity.class)
                .putExtra("userId", "u-42")
                .putExtra("orderInfo", "order-7")
                .putExtra("mPrice", 100.0);
        WayPayActivity activity = Robolectric.buildActivity(WayPayActivity.class, intent).setup().get();
        // Taps are made only once mbalance has reached 30, so they act on the loaded reply.
        ScreenTestSupport.waitFor(() -> activity.mbalance == 30);

        // Order matters: Alipay is chosen first, and the two wallet taps that follow must leave it
        // selected.
        activity.findViewById(R.id.alipay_layout).performClick();
        activity.findViewById(R.id.wallet_layout).performClick();
        activity.findViewById(R.id.wallet_layout).performClick();
        activity.findViewById(R.id.btn_alipay_text).performClick();

        JsonElement sent = null;
        for (int i = 0; i < 50 && sent == null; i++) {
            Thread.sleep(100);
            sent = kept(ApiConfig.SUBMIT_PAY_URL);
        }
        assertEquals("7", sent.getAsJsonObject().get("payType").getAsString());
        // The wallet part of the price of 100 is the full balance of 30, sent as 30.0.
        assertEquals("30.0", sent.getAsJsonObject().get("walletFee").getAsString());
    }
}
