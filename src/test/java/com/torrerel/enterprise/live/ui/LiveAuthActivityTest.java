/*
 * Drives the live-anchor authorisation screen under Robolectric against a stub server whose JSON
 * answers the anchor-save path with anchorId a1. Each test first resets the preference and user
 * singletons. It then stores a user with or without the real-name flag and opens the screen
 * through openAs, which taps the agreement tick and then the start button. A certified user's flow
 * ends with the screen finishing and LiveApplyActivity started; an uncertified user's flow starts
 * nothing.
 */
package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveAuthActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test's application.
        for (Class<?> type : new Class<?>[] {PrefsHelper.class, UserManager.class}) {
            // Clearing each class's static instance field makes the next getInstance build a fresh
            // object for this test's application, so the reset has to run before openAs calls
            // UserManager.getInstance.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = startServer("{\"/live/anchor/save\":{\"anchorId\":\"a1\"}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The user is stored before the activity is built and before either tap, and the iv_selected
     * tick comes before sbt_start, so the start tap runs with the agreement already given.
     */
    private LiveAuthActivity openAs(boolean certified) throws Exception {
        UserModel user = new UserModel();
        user.isCertification = certified;
        UserManager.getInstance().setUser(user);
        LiveAuthActivity activity = Robolectric.buildActivity(LiveAuthActivity.class).setup().get();
        allowNextTap();
        activity.findViewById(R.id.iv_selected).performClick();
        allowNextTap();
        activity.findViewById(R.id.sbt_start).performClick();
        return activity;
    }

    /** A certified user who agreed becomes an anchor and goes on to apply for a live room. */
    @Test
    public void certifiedUserGoesOnToApply() throws Exception {
        LiveAuthActivity activity = openAs(true);
        waitFor(activity::isFinishing);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveApplyActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Without the real-name check nothing is sent and the screen stays. */
    @Test
    public void uncertifiedUserStays() throws Exception {
        LiveAuthActivity activity = openAs(false);
        // A condition that never holds lets waitFor run to its end, so any request the tap might
        // send has had time to finish before the check that nothing started.
        waitFor(() -> false);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
