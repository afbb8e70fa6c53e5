/*
 * Drives the rebate-modify screen through Robolectric against a StubServer that is started before
 * each test and stopped after it. openForJob9 builds the activity from an intent carrying a job
 * id, a list price and a rebate. The sending test types an amount, taps modify, reads the request
 * back with sentTo and then waits for the screen to finish. The other test empties the field and
 * expects a toast instead.
 */
package com.torrerel.enterprise.post.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.crm.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PostModifyAgentActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Passing null starts the server without a seed file, unlike the other screen tests that
        // write one.
        server = StubServer.start(null);
        // A fixed ANDROID_ID is put in secure settings before any activity exists, so code that
        // reads the device id gets the same value on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the stand-in server keeps for a URL's path, waiting for the app's request to arrive. */
    private static JsonObject sentTo(String url) throws Exception {
        // Each round idles the main looper, issues one GET and sleeps 100 ms. After 50 rounds,
        // about five seconds, it gives up and returns null.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
            // A round counts only when the response has a JSON object under "data". An absent or
            // non-object value means the app's request has not arrived yet.
            JsonElement data = JsonParser.parseString(body).getAsJsonObject().get("data");
            if (data != null && data.isJsonObject()) {
                return data.getAsJsonObject();
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static PostModifyAgentActivity openForJob9() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostModifyAgentActivity.class)
                .putExtra("jobId", "job-9")
                .putExtra("listPrice", "500")
                .putExtra("rebate", 100);
        return Robolectric.buildActivity(PostModifyAgentActivity.class, intent).setup().get();
    }

    /** Opened as PostModifyAgentActivity.onStartActivity opens it: the typed rebate moves the list price and is sent. */
    @Test
    public void aTypedRebateMovesTheListPriceAndIsSent() throws Exception {
        PostModifyAgentActivity activity = openForJob9();

        ((EditText) activity.findViewById(R.id.edittext)).setText("150");
        // Worked numbers: opened with list price 500 and rebate 100, typing 150 shows 150.0元 for
        // the rebate and 550.0元 for the list price. That is 500 plus the 50 by which the new
        // rebate exceeds the old one.
        assertEquals("150.0元", ((TextView) activity.findViewById(R.id.tv_zixun_sub)).getText().toString());
        assertEquals("550.0元", ((TextView) activity.findViewById(R.id.tv_listprice_sub)).getText().toString());

        activity.findViewById(R.id.tv_modify).performClick();
        JsonObject sent = sentTo(ApiConstants.MODIFY_AGENT_REBATE);
        assertEquals("job-9", sent.get("jobId").getAsString());
        assertEquals("150", sent.get("rebate").getAsString());
        // The finish comes after the app handles the reply, which sentTo does not wait for. Each
        // round sleeps for background work, then runs what was posted to the main looper, for up
        // to about five seconds.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    /** A typed rebate erased again is not sent: the modify button asks for an amount and the screen stays. */
    @Test
    public void anErasedRebateIsNotSent() throws Exception {
        PostModifyAgentActivity activity = openForJob9();

        ((EditText) activity.findViewById(R.id.edittext)).setText("150");
        ((EditText) activity.findViewById(R.id.edittext)).setText("");
        // By this point the field held 150 and was then emptied, so the tap meets a cleared value
        // rather than one left blank since opening.
        ScreenTestSupport.allowNextTap();
        activity.findViewById(R.id.tv_modify).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The toast carries the empty-amount message, and the activity still running shows that
        // the tap stopped before anything was sent.
        assertEquals("调价金额不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
