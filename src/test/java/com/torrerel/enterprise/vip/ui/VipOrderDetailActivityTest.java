/*
 * Starts a stub server that serves one VIP order, opens VipOrderDetailActivity with that order's
 * id, and waits for the reply. It then checks the pay-way, payment and goods-name views. The
 * screen fetches the order asynchronously, so the test polls the main looper until the pay-way
 * text appears.
 */
package com.torrerel.enterprise.vip.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torrerel.enterprise.crm.ScreenTestSupport;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VipOrderDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The order has two payType entries, 100 and 98; their amounts add up to the 198.0 price.
        server = ScreenTestSupport.startServer(("{\"/market/v1/order/o-9\": {\"orderCode\": \"NO-9\", \"price\": 198.0,"
                + " \"orderDetailList\": [{\"title\": \"VIP\", \"startTime\": 0, \"endTime\": 0}],"
                + " \"payType\": [{\"type\": 1, \"amount\": 100}, {\"type\": 2, \"amount\": 98}]}}"));
        // Sets the shared AppStateManager index to 1 before the screen starts, as the other screen
        // tests here do.
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from a purchase history row with its order id: the order comes from the server. */
    @Test
    public void showsTheOrderOfTheRow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipOrderDetailActivity.class)
                .putExtra("extra_key", "o-9");
        VipOrderDetailActivity activity = Robolectric.buildActivity(VipOrderDetailActivity.class, intent).setup().get();
        TextView payWay = activity.findViewById(R.id.tv_order_detail_pay_way);
        // Polls for up to 100 × 50 ms, about 5 seconds, and idles the main looper on each pass so
        // the network reply's main-thread callbacks run. The loop stops as soon as the text is
        // filled.
        for (int i = 0; i < 100 && payWay.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The two pay types are joined with "、" in the order the server listed them.
        assertEquals("钱包余额、微信", payWay.getText().toString());
        // The price is shown as the double's string form, so 198.0 keeps its ".0".
        assertEquals("198.0", ((TextView) activity.findViewById(R.id.tv_order_detail_payment)).getText().toString());
        assertEquals("VIP", ((TextView) activity.findViewById(R.id.tv_order_detail_goods_name)).getText().toString());
    }
}
