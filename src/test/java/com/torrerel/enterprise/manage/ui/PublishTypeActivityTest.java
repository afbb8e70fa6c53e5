/*
 * Robolectric test for the screen that chooses where a new post is released. setUp gives the user
 * both b2b and toc permissions and stubs two quota requests: power 11 with all 5 used, and power 3
 * with 3 of 10 used. The test checks that the direct-hire label shows the used and remaining
 * counts and that the pool option is disabled. It then checks that the next step opens
 * ReleasePostActivity with toc true and tob false.
 */
package com.torrerel.enterprise.manage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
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
public class PublishTypeActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Remaining is amount minus useAmount: 10 - 3 = 7 for power 3, which the label shows as
        // used 3 and remaining 7, and 5 - 5 = 0 for power 11, whose option is expected to be
        // disabled.
        server = ScreenTestSupport.startServer("{\"/us/v1/company/member/power/11\": {\"amount\": 5, \"useAmount\": 5},"
                + " \"/us/v1/company/member/power/3\": {\"amount\": 10, \"useAmount\": 3}}");
        AppStateManager.getInstance().setIndex(1);
        UserModel user = new UserModel();
        user.b2bPermission = true;
        user.tocPermission = true;
        UserManager.getInstance().setUser(user);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setUser(null);
        server.stop();
    }

    /** The pool option with no quota left is off and locked; the next step releases a direct-hire post only. */
    @Test
    public void quotaLeftPicksWhereThePostGoes() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        Activity activity = host.launch(new Intent(RuntimeEnvironment.getApplication(), PublishTypeActivity.class));
        assertEquals("发布直招岗位(已用3/剩余7)", ((android.widget.TextView) activity.findViewById(R.id.publish_to_c)).getText().toString());
        assertFalse(activity.findViewById(R.id.publish_to_b).isEnabled());

        ScreenTestSupport.allowNextTap();
        host.tap("next_view");
        assertTrue(host.top() instanceof ReleasePostActivity);
        Intent release = host.top().getIntent();
        // toc is read with a default of false, so the check passes only if the extra is present
        // and true.
        assertTrue(release.getBooleanExtra("toc", false));
        // tob is read with a default of true, so a missing extra fails the check just as a true
        // one would.
        assertFalse(release.getBooleanExtra("tob", true));
    }
}
