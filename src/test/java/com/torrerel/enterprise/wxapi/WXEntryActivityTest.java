/*
 * Tests the WeChat sign-in callback screen. Each test sets the static login state and the expected
 * authState, then opens the screen with a SendAuth response bundled the way WeChat sends it. A
 * response whose state matches goes to the server and, for a user with no phone, leads to the
 * phone screen. A response with another state ends the screen with nothing started. The static
 * fields are shared across tests, so each test sets them again before building the screen.
 */
package com.torrerel.enterprise.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.users.ui.PhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(null);
        AppStateManager.getInstance().setIndex(1);
        // The device's id, which every request of the app carries.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e0a77c2d94b31");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** WeChat's answer to a sign-in request, as WeChat opens this screen with it. */
    private WXEntryActivity answer(String state) {
        // The response is always successful with a fixed code, so only the state differs between
        // tests; toBundle writes it in the extras form the screen reads.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-1";
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /** The server knows no phone number for this WeChat user, so binding one comes next. */
    @Test
    public void signInAnswerIsSentToTheServerThenAPhoneIsAskedFor() throws Exception {
        WXEntryActivity.State = WXEntryActivity.STATE_LOGIN;
        WXEntryActivity.authState = "s-1";

        WXEntryActivity activity = answer("s-1");
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round so
        // the server's answer can be handled.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneActivity.class.getName(), next.getComponent().getClassName());
        // The code from the response is passed on under the "openid" extra.
        assertEquals("code-1", next.getStringExtra("openid"));
    }

    @Test
    public void answerToAnotherRequestIsDropped() throws Exception {
        WXEntryActivity.State = WXEntryActivity.STATE_LOGIN;
        WXEntryActivity.authState = "s-2";

        WXEntryActivity activity = answer("forged");
        // A fixed pause and a single idle are used, because a dropped answer gives no event to
        // wait for.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
