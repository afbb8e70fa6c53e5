/*
 * Checks what happens when a push is tapped. TransferPushActivity is opened with the push's JSON
 * in its extra, finishes at once and starts WelcomeActivity. WelcomeActivity carries the real
 * destination as a parcelable Intent under BUNDLE_PUSH_INTENT. The tests read that inner intent to
 * see where the tap leads for a signed-in user and for a signed-out user.
 */
package com.torrerel.enterprise.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrerel.enterprise.base.ui.WelcomeActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.ui.LoginActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferPushActivityTest {

    /**
     * Shared by both tests. It asserts that the trampoline finished and started the welcome
     * screen, then returns the nested target intent, which is null if that extra is absent.
     */
    private Intent openPush(String extra) {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), TransferPushActivity.class);
        push.putExtra("extra", extra);
        TransferPushActivity activity = Robolectric.buildActivity(TransferPushActivity.class, push).setup().get();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra("BUNDLE_PUSH_INTENT");
    }

    /** A tapped page push starts the app, which then opens the pushed page. */
    @Test
    public void pagePushOpensThePageThroughTheStart() {
        UserManager.getInstance().setZcqUid("u-31");

        Intent target = openPush("{\"mt\":\"url\",\"mv\":\"https://jobs.example/fair\"}");

        assertEquals(WebViewActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("https://jobs.example/fair", target.getStringExtra("h5_url"));
    }

    @Test
    public void signedOutPushLeadsToSignIn() {
        // An empty id sets up the signed-out case. The same url push must then lead to the sign-in
        // screen instead of the page.
        UserManager.getInstance().setZcqUid("");

        Intent target = openPush("{\"mt\":\"url\",\"mv\":\"https://jobs.example/fair\"}");

        assertEquals(LoginActivity.class.getName(), target.getComponent().getClassName());
    }
}
