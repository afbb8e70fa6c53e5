/*
 * Drives the broker auth form in the two modes chosen by the type extra. Type 1 loads saved
 * certification info from the server and resubmits it, while type 0 starts empty and validates
 * input. ScreenTestSupport provides the seeded server, waitFor polls until a condition holds, and
 * kept reads back the body sent to a path. Each test opens the screen through open and submits
 * with the title bar's right button.
 */
package com.torrerel.enterprise.broker.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.broker.model.AuthInfoRM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrokerAuthActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Only the certification read path is seeded; the supply path the form posts to is checked
        // later through kept.
        server = startServer("{\"/us/v1/company/certification\":{\"name\":\"王五\",\"idCard\":\"11010519491231002X\","
                + "\"idCardFrontPath\":\"https://img/f.png\",\"idCardBackPath\":\"https://img/b.png\","
                + "\"handHeldIdCardPath\":\"https://img/h.png\"}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the auth screen with the given type and runs it through setup to the resumed state.
     */
    private static Activity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrokerAuthActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(BrokerAuthActivity.class, intent).setup().get();
    }

    /** Opened again after a failed auth (type 1): the saved info fills in and goes back with the edited name. */
    @Test
    public void savedInfoIsResubmitted() throws Exception {
        Activity activity = open(1);
        EditText name = activity.findViewById(R.id.nameEditText);
        // The name field fills only once the certification reply arrives, so the test waits on its
        // length.
        waitFor(() -> name.length() > 0);
        assertEquals("11010519491231002X", ((EditText) activity.findViewById(R.id.numEditText)).getText().toString());

        // Only the name is edited, so the test can tell that the edited value is sent and returned
        // instead of the loaded one.
        name.setText("王小五");
        activity.findViewById(R.id.title_bar_right).performClick();
        // The screen finishes after the submit completes, so waiting on isFinishing also waits for
        // the request.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("王小五", ((AuthInfoRM) shadowOf(activity).getResultIntent().getSerializableExtra("model")).name);
        // Fields that were not edited, such as the hand-held photo path, are sent as they were
        // loaded.
        JsonObject sent = kept("/us/v1/company/supply/certification");
        assertEquals("王小五", sent.get("userName").getAsString());
        assertEquals("https://img/h.png", sent.get("handHeldIdCardPath").getAsString());
    }

    /** An ID number of the wrong length is refused before anything is sent. */
    @Test
    public void wrongIdNumberIsRefused() throws Exception {
        Activity activity = open(0);
        ((EditText) activity.findViewById(R.id.nameEditText)).setText("王五");
        ((EditText) activity.findViewById(R.id.numEditText)).setText("1101051949");
        activity.findViewById(R.id.title_bar_right).performClick();
        // Only the looper is drained, with no waiting, because the refusal happens before any
        // request is made.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
