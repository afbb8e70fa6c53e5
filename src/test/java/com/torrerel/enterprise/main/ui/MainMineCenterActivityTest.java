/*
 * Robolectric tests for the mine-centre screen. setUp sets app state index 1, stores a user with a
 * name, mobile and company, and stubs the company-support request with an adviser's name and
 * mobile. tearDown clears the user and stops the server. One test checks the header and adviser
 * fields. The other reads the version footer, then taps each list tile by its title text and
 * checks which activity it starts.
 */
package com.torrerel.enterprise.main.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.crm.ui.CrmWorkStatisticsActivity;
import com.torrerel.enterprise.feedback.FeedBackEditActivity;
import com.torrerel.enterprise.rebate.RebateListActivity;
import com.torrerel.enterprise.start.ScreenHost;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.wallet.ui.WalletActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainMineCenterActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The adviser's mobile from this response is what tv_operate_manage is expected to show.
        server = ScreenTestSupport.startServer("{\"/us/v1/company/support\": {\"name\": \"Wang\", \"mobile\": \"13900000000\"}}");
        AppStateManager.getInstance().setIndex(1);
        UserModel user = new UserModel();
        user.userName = "Li Lei";
        user.mobile = "13800000000";
        user.companyName = "Example Recruiting Co.";
        UserManager.getInstance().setUser(user);
    }

    @After
    public void tearDown() {
        // Clearing the user keeps it from reaching later tests that read the same UserManager.
        UserManager.getInstance().setUser(null);
        server.stop();
    }

    /** Opened from the workbench: the user's company heads the page and the adviser comes from the server. */
    @Test
    public void showsTheUserAndTheServersAdviser() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        Activity activity = host.launch(new Intent(RuntimeEnvironment.getApplication(), MainMineCenterActivity.class));

        assertEquals("Example Recruiting Co.", ((TextView) activity.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("13900000000", ((TextView) activity.findViewById(R.id.tv_operate_manage)).getText().toString());
        // isShown also needs every ancestor to be visible, so this checks the adviser row actually
        // appears on screen.
        assertTrue(activity.findViewById(R.id.re_operate).isShown());
    }

    /** Each tile of the list opens its screen when its title is tapped; the footer shows the app's version. */
    @Test
    public void tilesOpenTheirScreensAndTheFooterShowsTheVersion() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        Activity activity = host.launch(new Intent(RuntimeEnvironment.getApplication(), MainMineCenterActivity.class));
        // The recycler view only adds its row views once laid out, so laidOut runs before the rows
        // are searched by text.
        ScreenTestSupport.laidOut(activity.findViewById(R.id.task_recyclerView));
        assertEquals("App版本 V1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        // Each row pairs a tile title with the class name of the activity its tap should start;
        // the first title comes from a string resource.
        String[][] tiles = {
                {activity.getString(R.string.main_apply), WebViewActivity.class.getName()},
                {"我的店铺", WebViewActivity.class.getName()},
                {"我的钱包", WalletActivity.class.getName()},
                {"服务费结算", RebateListActivity.class.getName()},
                {"工作统计", CrmWorkStatisticsActivity.class.getName()},
                {"商家反馈", FeedBackEditActivity.class.getName()}};
        for (String[] tile : tiles) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches any view whose text contains the title, ignoring case;
            // the first match found is the one used.
            activity.findViewById(R.id.task_recyclerView).findViewsWithText(found, tile[0], View.FIND_VIEWS_WITH_TEXT);
            View title = found.get(0);
            // The matched text view may not take clicks itself, so the loop climbs to the nearest
            // clickable ancestor.
            while (!title.isClickable()) {
                title = (View) title.getParent();
            }
            ScreenTestSupport.allowNextTap();
            title.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own tap started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The tile title is the assertion message, so a failure names the tile.
            assertEquals(tile[0], tile[1], next.getComponent().getClassName());
        }
    }
}
