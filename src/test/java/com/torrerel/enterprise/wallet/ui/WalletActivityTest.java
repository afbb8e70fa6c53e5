/*
 * Opens WalletActivity with no extras against a stub server serving one personal wallet and checks
 * that the pending and withdrawn amounts are shown with a ￥ prefix. The amounts arrive
 * asynchronously, so the test polls the main looper until the first one is filled.
 */
package com.torrerel.enterprise.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import com.torrerel.enterprise.crm.ScreenTestSupport;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The stub keys are spelled as the screen reads them.
        server = ScreenTestSupport.startServer("{\"/wal/v1/wallet/personal\": {\"noWihdraw\": 12.5, \"withdrawed\": 3}}");
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from the mine page without extras: the personal balance comes from the server. */
    @Test
    public void showsThePersonalBalance() throws Exception {
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView pending = null;
        // Each pass sleeps, runs the main looper's pending work, and looks the view up again. The
        // loop gives up after about 5 seconds, leaving the assertions to fail.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            pending = activity.findViewById(R.id.tv_depositing_price);
            if (pending != null && pending.getText().length() > 0) break;
        }
        assertEquals("￥12.5", pending.getText().toString());
        // The whole number 3 is shown as "3", without a decimal part.
        assertEquals("￥3", ((TextView) activity.findViewById(R.id.tv_deposited_price)).getText().toString());
    }
}
