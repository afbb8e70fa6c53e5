/*
 * Tests the payment bottom sheet shown through XPopup. Showing it must ask the pay-info endpoint
 * for the balance, using the order and user set on the popup. A cancelled Alipay payment must
 * enable the confirm button again. The main looper is idled after show() so the popup is laid out
 * before its views are read. Requests are checked by reading back what the stub server keeps for
 * an endpoint, with a plain GET on the same URL.
 */
package com.torrerel.zcqapp.paylibrary.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.torrerel.zcqapp.paylibrary.R;
import com.torrerel.zcqapp.paylibrary.utils.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayPopupWindowTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Shown as orders.model.PayHelper.showPayBottomSheet shows it: it asks for the wallet balance. */
    @Test
    public void showingThePopupAsksForTheBalance() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayPopupWindow popup = new PayPopupWindow(activity, "10.00");
        // setPayType and setOrder come before show(), so the request made on showing already
        // carries them.
        popup.setPayType(-1);
        popup.setOrder("order-7", "pay-7", "u-42");
        new XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.TranslateFromBottom)
                .asCustom(popup)
                .show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10.00", ((TextView) popup.findViewById(R.id.tv_pay_price)).getText().toString());

        JsonObject sent = null;
        // Polls for up to five seconds, 50 rounds of 100 ms; the data in the kept envelope is a
        // JSON object only once the popup's request has arrived.
        for (int i = 0; i < 50 && sent == null; i++) {
            Thread.sleep(100);
            String body = new OkHttpClient().newCall(new Request.Builder().url(ApiConfig.PAY_INFO_URL).build())
                    .execute().body().string();
            JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
            sent = envelope.has("data") && envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : null;
        }
        assertEquals("u-42", sent.get("userId").getAsString());
        assertEquals("order-7", sent.get("orderInfo").getAsString());
    }

    /** Alipay pays nothing here (no Alipay app: cancelled), so the confirm button takes a tap again. */
    @Test
    public void cancelledAlipayPaymentCanBeTriedAgain() throws Exception {
        // The default server is replaced by one with canned answers for the cashier info and
        // submit paths, where the submit entry is keyed by method and path.
        server.stop();
        server = ScreenTestSupport.startServer("{\"/pay/v1/cashier/info\": {\"accessToken\": \"tok-1\", \"list\": [{\"payType\": 6, \"fee\": 0}]},"
                + " \"POST /pay/v1/cashier/submit\": {\"payCode\": 400, \"orderInfo\": \"alipay-order-7\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayPopupWindow popup = new PayPopupWindow(activity, "10.00");
        popup.setOrder("order-7", "pay-7", "u-42");
        new XPopup.Builder(activity).asCustom(popup).show();
        shadowOf(Looper.getMainLooper()).idle();
        // A filled balance label shows that the cashier info answer has been handled.
        ScreenTestSupport.waitFor(() -> ((TextView) popup.findViewById(R.id.tv_balance)).getText().length() > 0);

        popup.findViewById(R.id.rb_alipay_check).performClick();
        View confirm = popup.findViewById(R.id.tv_pay_confirm);
        confirm.performClick();
        // The button is disabled as soon as it is tapped, and only the payment's outcome, here a
        // cancellation, enables it again.
        assertFalse(confirm.isEnabled());
        ScreenTestSupport.waitFor(confirm::isEnabled);
        assertTrue(confirm.isEnabled());
    }
}
