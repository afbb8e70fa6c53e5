/*
 * Opens the anchor-info editor with a name and an empty intro, edits the intro, and submits
 * through the title bar's submit button. The stub server starts with no canned answers. The test
 * reads back what reached the sensitive-word path and the anchor-update path, and expects the
 * screen to finish.
 */
package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveInfoEditActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened with the anchor's name and intro; saving checks the text, then updates the anchor and closes. */
    @Test
    public void savedInfoUpdatesTheAnchor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveInfoEditActivity.class)
                .putExtra("name", "小王").putExtra("intro", "");
        LiveInfoEditActivity activity = Robolectric.buildActivity(LiveInfoEditActivity.class, intent).setup().get();
        assertEquals("小王", ((EditText) activity.findViewById(R.id.et_live_info_edit_nickname)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_live_info_edit_introduction)).setText(" 每周招聘 ");
        LiveScreenTests.allowFastClick();
        ((BaseWhiteTitleBar) activity.findViewById(R.id.baseTitleBar)).getSubmitButton().performClick();
        JsonObject[] sent = new JsonObject[1];
        // The update request and the screen finishing are awaited together, because the screen
        // closes only after sending the update.
        waitFor(() -> (sent[0] = kept("/live/anchor/update")) != null && activity.isFinishing());

        // The sensitive-word check receives the name and the trimmed intro joined by a comma: "小王"
        // + "," + "每周招聘".
        assertEquals("小王,每周招聘", kept("/pla/v1/sensitive/filted").get("content").getAsString());
        assertEquals("每周招聘", sent[0].get("intro").getAsString());
        assertTrue(activity.isFinishing());
    }
}
