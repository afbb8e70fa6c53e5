/*
 * Fills the resume creation form the way a user would and checks the create request. The name and
 * phone are typed and sex and age are chosen on wheel pickers. Both places arrive as EventBus
 * events. The save button in the title bar then sends the request to a stub server started without
 * a seed. The test waits for the activity to finish, then reads the posted fields back from the
 * stub by fetching the same URL.
 */
package com.torrerel.enterprise.replace.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.users.events.NativePlaceEvent;
import com.torrerel.enterprise.users.events.TimedSpan;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReplaceResumeCreateActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // No seed is needed, because this test only reads back the create request that reached the
        // stub.
        server = StubServer.start(null);
        AppStateManager.getInstance().setIndex(1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a field that opens the wheel, then confirms the shown entry on the newest wheel. */
    private static void pickFromWheel(ReplaceResumeCreateActivity activity, int fieldId) throws InterruptedException {
        // Lets 850 ms of real time pass before each tap on a field.
        Thread.sleep(850);
        activity.findViewById(fieldId).performClick();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The wheel is taken to be the newest child of the decor view. Confirming without
        // scrolling keeps the entry the wheel opened on, and idling lets the choice reach the
        // form.
        View wheel = decor.getChildAt(decor.getChildCount() - 1);
        wheel.findViewById(R.id.select_titleBar).findViewById(R.id.title_bar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A filled form creates the resume with what was entered, then the screen closes. */
    @Test
    public void savingTheFormCreatesTheResume() throws Exception {
        ReplaceResumeCreateActivity activity = Robolectric.buildActivity(ReplaceResumeCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.edit_phoneNumber)).setText("13900000000");
        pickFromWheel(activity, R.id.tv_sex);
        pickFromWheel(activity, R.id.tv_age);
        // The places are posted as events instead of being picked. The residence comes from
        // NativePlaceEvent and the present address and id come from TimedSpan, as the asserts
        // below check.
        EventBus.getDefault().post(new NativePlaceEvent("河南 周口", 410000, 0));
        EventBus.getDefault().post(new TimedSpan("江苏 苏州", 320500, 0));

        Thread.sleep(850);
        activity.findViewById(R.id.titleBar).findViewById(R.id.title_bar_right).performClick();
        // Saving is asynchronous, so this polls for up to about 5 seconds until the screen closes.
        // The test treats closing as the sign that the create request was answered.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        String body = new OkHttpClient().newCall(new Request.Builder().url(ApiConstants.RESUME_CREATE_URL).build())
                .execute().body().string();
        JsonObject sent = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        assertEquals("李四", sent.get("name").getAsString());
        assertEquals("13900000000", sent.get("contactPhone").getAsString());
        // No birth year is typed. This value comes from the age confirmed on the wheel above.
        assertEquals(1985, sent.get("birthday").getAsInt());
        assertEquals(410000, sent.get("residenceId").getAsLong());
        assertEquals("江苏 苏州", sent.get("presentAddress").getAsString());
        assertEquals(320500, sent.get("presentId").getAsLong());
    }
}
