/*
 * Checks that tapping tv_experience on MerchantRegisterSuccessActivity leads to exactly one
 * MainActivity start. The StubServer answers the temp-company path and the login path, and the
 * login reply carries token t1. The test waits until that token reaches UserManager, runs the main
 * looper dry, and then counts MainActivity among every started intent.
 */
package com.torrerel.enterprise.merchantexperience.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.main.MainActivity;
import com.torrerel.enterprise.users.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantRegisterSuccessActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer("{\"/us/v1/company/addCompanyTemp\": {}, \"/us/v1/login\": {\"userId\": \"u1\", \"token\": \"t1\"}}");
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        // UserManager is reached through getInstance, so the user from this test's login is
        // cleared here and the next test does not start with it.
        UserManager.getInstance().setUser(null);
        server.stop();
    }

    /** 体验: once the login config and the user info have come back, the main screen is open once. */
    @Test
    public void experienceOpensTheMainScreenOnce() throws Exception {
        MerchantRegisterSuccessActivity activity = Robolectric.buildActivity(MerchantRegisterSuccessActivity.class).setup().get();
        ScreenTestSupport.allowNextTap();
        activity.findViewById(R.id.tv_experience).performClick();
        ScreenTestSupport.waitFor(() -> "t1".equals(UserManager.getInstance().getToken()));
        // Idling after the token arrives lets the main-thread work that follows login run before
        // the started intents are counted.
        shadowOf(Looper.getMainLooper()).idle();

        int mains = 0;
        Intent started;
        // Every started intent is drained, not just the first, so a second MainActivity start
        // would make the count 2 and fail the test.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (MainActivity.class.getName().equals(started.getComponent().getClassName())) mains++;
        }
        assertEquals(1, mains);
    }
}
