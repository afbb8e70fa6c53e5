/*
 * Robolectric tests for the main screen: its bottom tabs, workbench tiles, banner, and a pending
 * company link. setUp nulls the static instance field of three singletons by reflection and starts
 * a stub server for the banner. It then, in that order, marks the agreement confirmed and the
 * first launch done, sets a token and sets app state index 1. Each test launches MainActivity
 * through a ScreenHost and follows its taps by checking the activity on top or the fragment shown.
 */
package com.torrerel.enterprise.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.base.ui.TokenHolder;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.main.fragment.MainWorkbenchFragment;
import com.torrerel.enterprise.main.fragment.MessageFragment;
import com.torrerel.enterprise.main.fragment.PostManageFragment;
import com.torrerel.enterprise.main.ui.MainMineCenterActivity;
import com.torrerel.enterprise.resume.ui.fragment.MainResumeFragment;
import com.torrerel.enterprise.start.ScreenHost;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.vip.ui.VipOrderCenterActivity;
import com.torrerel.enterprise.wallet.ui.WalletActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {
    private StubServer server;
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        // Nulls each singleton's static instance field, so the getInstance calls below and in the
        // screens do not work on an instance an earlier test left filled.
        for (Class<?> type : new Class<?>[] {PrefsHelper.class, UserManager.class, TokenHolder.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The one banner is of type VIP with an inline data-URI picture, so showing it needs no
        // image download; its tap is expected to open the VIP order centre.
        server = ScreenTestSupport.startServer("{\"/banner/getAllByPosition\": [{\"type\": \"VIP\", \"iconUrl\": \"data:image/png;base64,"
                + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==\"}]}");
        host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        // These calls come after the reset, so they set up the agreement flag, first-launch mark
        // and token on the current instances before any launch.
        PrefsHelper.getInstance().putBoolean("isConfirmAgreement", true);
        UserManager.getInstance().markFirstLaunchDone();
        UserManager.getInstance().setToken("token-13800000000");
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the single visible fragment, or null if none is visible; a second visible fragment
     * fails the test with the message "one tab at a time".
     */
    private static Fragment shown(FragmentActivity activity) {
        Fragment visible = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                assertEquals("one tab at a time", null, visible);
                visible = fragment;
            }
        }
        return visible;
    }

    /** Each tab of the bottom indicator shows its own fragment and hides the one shown before. */
    @Test
    public void tabsSwitchTheirFragments() throws Exception {
        FragmentActivity main = (FragmentActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The workbench is the fragment shown at launch.
        assertTrue(shown(main) instanceof MainWorkbenchFragment);

        host.tap("main_tab_resume");
        assertTrue(shown(main) instanceof MainResumeFragment);
        host.tap("main_tab_post");
        assertTrue(shown(main) instanceof PostManageFragment);
        host.tap("main_tab_chat");
        assertTrue(shown(main) instanceof MessageFragment);
        // Returning to the workbench after the other three tabs checks that switching back hides
        // the fragment shown before.
        host.tap("main_tab_workbench");
        assertTrue(shown(main) instanceof MainWorkbenchFragment);
        assertFalse(main.isFinishing());
    }

    /** The workbench's mine-centre icon and balance tile show, so a tap reaches the mine centre and the wallet. */
    @Test
    public void workbenchIconAndBalanceTileOpenTheirScreens() throws Exception {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        host.tap("iv_work_bench_mine_center");
        assertTrue(host.top() instanceof MainMineCenterActivity);
        // back returns to the main screen, so the balance tile is tapped on the workbench.
        host.back();
        host.tap("linear_yue");
        assertTrue(host.top() instanceof WalletActivity);
    }

    /** The workbench banner shows its picture, and a tap on it opens the VIP order centre. */
    @Test
    public void workbenchBannerOpensTheVipOrderCentre() throws Exception {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        host.tap("banner_image");
        assertTrue(host.top() instanceof VipOrderCenterActivity);
    }

    /** A link to a company page opens it once; back on the workbench, it does not open again. */
    @Test
    public void companyLinkOpensItsPageOnce() throws Exception {
        // With primary token companyDetails and secondary token C1 set, launch opens a web page
        // straight away. After back, MainActivity is on top, which shows the link is not followed
        // a second time.
        TokenHolder.getInstance().setPrimaryToken("companyDetails");
        TokenHolder.getInstance().setSecondaryToken("C1");
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(host.top() instanceof WebViewActivity);
        host.back();
        assertTrue(host.top() instanceof MainActivity);
    }
}
