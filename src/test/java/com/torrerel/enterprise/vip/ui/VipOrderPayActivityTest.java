/*
 * Opens VipOrderPayActivity with a product code, waits for the stub server's product to fill the
 * title, and then works the quantity and buy controls. What the screen posts to the pay endpoint
 * is read back from the stub server through kept(), which returns the stored body's data field.
 * The typed-quantity test checks that the quantity is clamped between 1 and 99 and that the price
 * follows it.
 */
package com.torrerel.enterprise.vip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VipOrderPayActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Product P1 costs 99.5; every expected price below is that times the quantity.
        server = ScreenTestSupport.startServer("{\"/market/v1/product/P1\": {\"code\": \"P1\", \"title\": \"VIP 1\","
                + " \"price\": 99.5, \"unitPrice\": \"99.5\", \"description\": \"more posts\", \"useScope\": \"company\"}}");
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Issues a GET to the stub server at the same base URL the app uses and returns the response's
     * "data" field as text. String.valueOf gives "null" both when the field is absent and when it
     * is JSON null.
     */
    private static String kept(String path) throws Exception {
        String url = ApiClient.getInstance().getBaseUrl() + path;
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        return String.valueOf(JsonParser.parseString(body).getAsJsonObject().get("data"));
    }

    /** Opens the screen as VipPermissionHelper does, with the product code, once the product has loaded. */
    private static VipOrderPayActivity openProduct() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipOrderPayActivity.class)
                .putExtra("code", "P1").putExtra("type", 1);
        VipOrderPayActivity activity = Robolectric.buildActivity(VipOrderPayActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.post_name);
        // The title is filled only after the product reply arrives, so later steps wait on it.
        ScreenTestSupport.waitFor(() -> title.getText().length() > 0);
        return activity;
    }

    /**
     * Opened as VipPermissionHelper opens it, with the product code: two of the product are
     * ordered, and an order the server did not sign for payment opens no payment.
     */
    @Test
    public void ordersTheChosenQuantity() throws Exception {
        VipOrderPayActivity activity = openProduct();
        assertEquals("VIP 1", ((TextView) activity.findViewById(R.id.post_name)).getText().toString());

        ScreenTestSupport.allowNextTap();
        // jia raises the quantity from 1 to 2, so the price becomes 2 × 99.5 = 199.0.
        activity.findViewById(R.id.jia).performClick();
        assertEquals("199.0", ((TextView) activity.findViewById(R.id.price)).getText().toString());

        activity.findViewById(R.id.buy).performClick();
        // Polls until the stub server has something stored for the pay path, treating request
        // errors as not yet.
        ScreenTestSupport.waitFor(() -> {
            try {
                return !"null".equals(kept("/market/v1/pay"));
            } catch (Exception e) {
                return false;
            }
        });
        // The comparison is on parsed JSON elements, so spacing and key order in the posted body
        // do not matter.
        assertEquals(JsonParser.parseString("[{\"productCode\":\"P1\",\"amount\":2}]"), JsonParser.parseString(kept("/market/v1/pay")));
        // The condition never holds, so the wait gives the pay reply time to be handled before the
        // test checks that no payment screen was started.
        ScreenTestSupport.waitFor(() -> false);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A typed quantity stays within what the buttons allow: 150 orders 99, and 0 orders 1. One too
     * long for a number keeps the last quantity.
     */
    @Test
    public void typedQuantityStaysWithinOneToNinetyNine() throws Exception {
        VipOrderPayActivity activity = openProduct();

        EditText quantity = activity.findViewById(R.id.edit_price);
        // Eleven digits is too long for an int, so the field falls back to the last quantity, 1,
        // and the price stays 99.5.
        quantity.setText("10000000000");
        assertEquals("1", quantity.getText().toString());
        assertEquals("99.5", ((TextView) activity.findViewById(R.id.price)).getText().toString());
        // 150 is clamped to 99, and 99 × 99.5 = 9850.5.
        quantity.setText("150");
        assertEquals("99", quantity.getText().toString());
        assertEquals("9850.5", ((TextView) activity.findViewById(R.id.price)).getText().toString());
        // 0 is raised to the minimum of 1.
        quantity.setText("0");
        assertEquals("1", quantity.getText().toString());
        assertEquals("99.5", ((TextView) activity.findViewById(R.id.price)).getText().toString());
    }
}
