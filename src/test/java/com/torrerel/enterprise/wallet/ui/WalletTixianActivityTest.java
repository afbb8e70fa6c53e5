/*
 * Drives the withdrawal screen under Robolectric against a stub server. The screen is built from
 * an intent that carries the balance as "price" and, optionally, the account details as "model".
 * Because the extras differ, each test builds its own screen, and setup only starts the server and
 * sets the state index. One test passes a WeChat account and follows the submit through the
 * withdraw request to the success screen. The other passes no accounts and checks that submit
 * stops with a toast and sends nothing.
 */
package com.torrerel.enterprise.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.wallet.servicemodel.WalletInfoCellSM;
import com.torrerel.enterprise.wallet.servicemodel.WalletInfoSM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTixianActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer(null);
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened as the balance page opens it, with an approved WeChat account: the withdrawal goes there. */
    @Test
    public void withdrawsToTheApprovedWechatAccount() throws Exception {
        WalletInfoSM info = new WalletInfoSM();
        // Only the WeChat entry of the account details is filled in.
        info.wechatAuth = new WalletInfoCellSM();
        info.wechatAuth.authStatus = 2;
        info.wechatAuth.realName = "Lin";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletTixianActivity.class)
                .putExtra("price", 80.0).putExtra("model", info);
        WalletTixianActivity activity = Robolectric.buildActivity(WalletTixianActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.priceEditText)).setText("50.");
        activity.findViewById(R.id.okTextView).performClick();
        // The screen finishes after a successful submit, so once it is finishing the kept request
        // body can be read.
        ScreenTestSupport.waitFor(() -> activity.isFinishing());

        JsonObject sent = ScreenTestSupport.kept("/pay/v1/withdraw/b");
        // The typed "50." is sent as fee 50.0, alongside a type field of "2".
        assertEquals("2", sent.get("type").getAsString());
        assertEquals("50.0", sent.get("fee").getAsString());
        assertEquals(WalletSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opened without the accounts, which the server has none of: submit asks for an account. */
    @Test
    public void submitWithoutTheAccountsAsksForOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletTixianActivity.class).putExtra("price", 80.0);
        WalletTixianActivity activity = Robolectric.buildActivity(WalletTixianActivity.class, intent).setup().get();
        // The condition is never true, so this call only lets time pass for the screen's start-up
        // requests before the taps.
        ScreenTestSupport.waitFor(() -> false);

        // WeChat is chosen as the destination while no account is bound, so submit must stop
        // before any request is sent.
        activity.findViewById(R.id.wxLayout).performClick();
        ((EditText) activity.findViewById(R.id.priceEditText)).setText("50");
        activity.findViewById(R.id.okTextView).performClick();

        assertEquals("您还没有绑定微信账户", ShadowToast.getTextOfLatestToast());
        assertNull(ScreenTestSupport.kept("/pay/v1/withdraw/b"));
    }
}
