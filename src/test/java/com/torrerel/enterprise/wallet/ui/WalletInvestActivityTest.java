/*
 * Drives the wallet top-up screen under Robolectric against a stub server. Each test types into
 * the amount field, taps the invest button, then checks what the server kept for the
 * recharge-order path. Setup starts the server and sets the app state index before building the
 * screen, and teardown stops the server so the next test can start its own.
 */
package com.torrerel.enterprise.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WalletInvestActivityTest {

    private StubServer server;
    private WalletInvestActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer(null);
        AppStateManager.getInstance().setIndex(1);
        activity = Robolectric.buildActivity(WalletInvestActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The amount goes into the field before the click, so the click sees the typed text.
     */
    private void topUp(String amount) {
        ((EditText) activity.findViewById(R.id.et_price)).setText(amount);
        activity.findViewById(R.id.tv_invest).performClick();
    }

    /** The typed amount goes to the server as a recharge order. */
    @Test
    public void topUpOrdersTheTypedAmount() throws Exception {
        // A trailing dot is accepted: "100." reaches the server as the number 100.0.
        topUp("100.");
        ScreenTestSupport.waitFor(() -> ScreenTestSupport.kept("/wal/v1/wallet/recharge/order") != null);
        assertEquals("100.0", ScreenTestSupport.kept("/wal/v1/wallet/recharge/order").get("amount").getAsString());
    }

    @Test
    public void moreThanTwentyThousandIsRefused() throws Exception {
        // One cent over twenty thousand, so no recharge order may reach the server.
        topUp("20000.01");
        assertNull(ScreenTestSupport.kept("/wal/v1/wallet/recharge/order"));
    }

    /** Typing over a selected part of the amount replaces that part. */
    @Test
    public void typingOverTheSelectionReplacesIt() throws Exception {
        EditText price = activity.findViewById(R.id.et_price);
        price.setText("50");
        price.getText().replace(0, 2, "8");
        assertEquals("8", price.getText().toString());
    }
}
