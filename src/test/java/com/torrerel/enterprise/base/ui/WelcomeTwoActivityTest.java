/*
 * Builds the welcome screen under Robolectric with an ad model passed in the launch intent, taps
 * the ad, and checks that the screen finishes and which activity it starts. Before each test,
 * setUp clears the static instance fields of PrefsHelper and UserManager by reflection, so each
 * test builds its own singletons and no flags carry over from a test run earlier in the same JVM.
 */
package com.torrerel.enterprise.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.update.SpalashModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.webview.WebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTwoActivityTest {

    @Before
    public void setUp() throws Exception {
        // getDeclaredField throws NoSuchFieldException if either class lacks a field named exactly
        // instance, which fails every test in the class at setUp.
        for (Class<?> type : new Class<?>[] {PrefsHelper.class, UserManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** A tap on a web page ad: a signed-out user leaves for login with the ad's page opened over it. */
    @Test
    public void tapOnTheAdOpensLoginAndItsPage() throws Exception {
        // Runs before the activity is built, so the screen starts with the first launch already
        // marked done.
        UserManager.getInstance().markFirstLaunchDone();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WelcomeTwoActivity.class);
        // viewType 2 with a url is the web-page ad case this test covers; the model is built from
        // a JSONObject and handed over under the MODEL extra.
        start.putExtra("MODEL", new SpalashModel(new JSONObject()
                .put("id", "7").put("title", "春招").put("viewType", 2).put("url", "https://example.org/spring")));
        WelcomeTwoActivity activity = Robolectric.buildActivity(WelcomeTwoActivity.class, start).setup().get();

        // Prepares ScreenTestSupport for the single click that comes right after it.
        ScreenTestSupport.allowNextTap();
        activity.findViewById(R.id.welcome).performClick();

        // The screen reuses one Intent for login and the page; Robolectric keeps the object, not a copy.
        assertTrue(activity.isFinishing());
        // Only the next started intent is read, and it must name WebViewActivity and carry the
        // ad's url under h5_url.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/spring", page.getStringExtra("h5_url"));
    }
}
