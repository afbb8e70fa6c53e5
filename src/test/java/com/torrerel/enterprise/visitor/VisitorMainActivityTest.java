/*
 * Launches VisitorMainActivity through ScreenHost against a stub server serving one job and checks
 * four things: the tabs, the system-message prompt, the mine tab's state, and the reason link.
 * Tests that need a signed-in visitor store a user in the shared UserManager before launch, and
 * tearDown clears it so the next test starts without one. ScreenHost.tap addresses views by their
 * id name.
 */
package com.torrerel.enterprise.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.broker.ui.BrokerAuthResultActivity;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.start.ScreenHost;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;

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
public class VisitorMainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // One job page with a single entry; its name is what the job tab's row should show.
        server = ScreenTestSupport.startServer("{\"/nj/v6/jobs/canServingJobs\": {\"content\": [{\"id\": \"j-1\", \"sourceId\": \"s-1\","
                + " \"name\": \"Cook in Osaka\", \"workAddress\": \"Japan\", \"companyName\": \"Example\", \"education\": \"0\","
                + " \"salary\": 5000, \"salaryHigh\": 8000, \"listPrice\": 900, \"post\": [], \"tag\": [], \"topRecTag\": []}]}}");
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        // UserManager is a shared instance, so the user stored by signInVisitor would otherwise
        // leak into later tests.
        UserManager.getInstance().setUser(null);
        server.stop();
    }

    /**
     * Stores a new UserModel with these field values, set directly, as the current user; tests can
     * change it afterwards through getUser().
     */
    private static void signInVisitor() {
        UserModel user = new UserModel();
        user.authType = 2;
        user.authCompanyStatusTemp = -1;
        user.mobile = "13800000000";
        UserManager.getInstance().setUser(user);
    }

    /** A visitor starts on the resume tab; the job tab lists the server's jobs. */
    @Test
    public void jobTabListsTheServersJobs() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        Activity activity = host.launch(new Intent(RuntimeEnvironment.getApplication(), VisitorMainActivity.class));
        // Before any tap, the first fragment attached is ResumeFragment.
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0) instanceof ResumeFragment);

        host.tap("rb_visitor_main_tab_job");
        TextView name = activity.findViewById(R.id.tv_visitor_job_item_jobname);
        assertEquals("Cook in Osaka", name.getText().toString());
        // isShown is true only if the view and all its ancestors are visible, so a row in a hidden
        // tab would fail.
        assertTrue(name.isShown());
    }

    /** A visitor's system messages ask for authentication first; cancel closes the question. */
    @Test
    public void systemMessagesAskToAuthenticate() throws Exception {
        signInVisitor();
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        Activity activity = host.launch(new Intent(RuntimeEnvironment.getApplication(), VisitorMainActivity.class));
        host.tap("rb_visitor_main_tab_msg");
        host.tap("systemView");

        TextView cancel = activity.findViewById(R.id.tv_visitor_popup_cancel);
        assertTrue(cancel.isShown());
        assertEquals("取消", cancel.getText().toString());
        host.tap("tv_visitor_popup_cancel");
        // The same view reference is checked after cancel, so the popup must be hidden rather than
        // replaced.
        assertFalse(cancel.isShown());
    }

    /** The visitor's mine tab shows the authentication state and what to do next. */
    @Test
    public void mineTabShowsTheAuthState() throws Exception {
        signInVisitor();
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        Activity activity = host.launch(new Intent(RuntimeEnvironment.getApplication(), VisitorMainActivity.class));
        host.tap("rb_visitor_main_tab_mine");

        assertEquals("未认证", ((TextView) activity.findViewById(R.id.tv_visitor_mine_state)).getText().toString());
        assertEquals("立即认证", ((TextView) activity.findViewById(R.id.tv_visitor_mine_operate_btn)).getText().toString());
    }

    /** The mine tab's 查看原因 opens the authentication result (a refused one). */
    @Test
    public void reasonOpensTheAuthResult() throws Exception {
        signInVisitor();
        // authCompanyStatus is changed on the stored user before launch, so the mine tab is built
        // from it.
        UserManager.getInstance().getUser().authCompanyStatus = 2;
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        host.launch(new Intent(RuntimeEnvironment.getApplication(), VisitorMainActivity.class));
        host.tap("rb_visitor_main_tab_mine");
        host.tap("tv_visitor_mine_reason");

        // The reason tap must leave BrokerAuthResultActivity as the top screen in the host.
        assertTrue(host.top() instanceof BrokerAuthResultActivity);
    }
}
