/*
 * Covers two screens with three tests. The follow-up detail screen, opened with GONGHAI, shows the
 * seeded resume, the releaser name passed in its bundle, and one follow-up record. Opened with
 * JIANLIKU for a resume the server has no entry for, its add row starts nothing. The add-record
 * screen posts the trimmed text with the resume id, then finishes with RESULT_OK. Every intent is
 * built from the screen's own getBundle helper, so the extras are the ones those helpers produce.
 */
package com.torrerel.enterprise.crm.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CrmFollowDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Only r9 has a detail and a log entry, a single record under a path ending in 0; r8, used
        // in the second test, has neither.
        server = startServer("{\"/us/v5/resume/r9\":{\"id\":\"r9\",\"name\":\"王五\",\"contactPhone\":\"13900000000\"},"
                + "\"/team/v1/commLog/allLogsByResumeId/r9/0\":[{\"resumeId\":\"r9\",\"belongUserName\":\"李四\","
                + "\"commentContent\":\"已电话沟通\",\"createTime\":1700000000000}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from the company pool: the resume, who released it and its follow-up records show. */
    @Test
    public void resumeAndItsRecordsShow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrmFollowDetailActivity.class)
                .putExtras(CrmFollowDetailActivity.getBundle("r9", CrmFollowDetailActivity.GONGHAI, "赵六", null));
        Activity activity = Robolectric.buildActivity(CrmFollowDetailActivity.class, intent).setup().get();
        RecyclerView records = ((PullRefreshLayout) activity.findViewById(R.id.refreshLayout)).getRecyclerView();
        TextView name = activity.findViewById(R.id.nameTextView);
        // The name and the records come from two separate seeded paths, so both conditions are
        // polled because either may arrive first.
        waitFor(() -> records.getAdapter().getItemCount() == 1 && name.length() > 0);

        assertEquals("王五", name.getText().toString());
        assertEquals("13900000000", ((TextView) activity.findViewById(R.id.phoneTextView)).getText().toString());
        assertEquals("赵六", ((TextView) activity.findViewById(R.id.releaseTextView)).getText().toString());
        // Exactly one record is expected, matching the one-element seeded log list.
        assertEquals(1, records.getAdapter().getItemCount());
    }

    /** Opened from the resume library for a resume whose details the server has not sent: 添加 does nothing yet. */
    @Test
    public void addingARecordWaitsForTheResume() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrmFollowDetailActivity.class)
                .putExtras(CrmFollowDetailActivity.getBundle("r8", CrmFollowDetailActivity.JIANLIKU, "赵六", null));
        Activity activity = Robolectric.buildActivity(CrmFollowDetailActivity.class, intent).setup().get();
        // Lets the detail request come back with nothing.
        waitFor(() -> false);

        // The wait above never ends early, so it idles the main looper for all 100 rounds, about
        // five seconds, before the guard is reset for the tap.
        allowNextTap();
        activity.findViewById(R.id.addLayout).performClick();

        // Null means the tap on the add row started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A follow-up record is sent, trimmed, for the resume, and the screen closes once it is saved. */
    @Test
    public void recordIsSentForTheResume() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrmAddRecordActivity.class)
                .putExtras(CrmAddRecordActivity.getBundle("王五", "r9"));
        Activity activity = Robolectric.buildActivity(CrmAddRecordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.contentEditText)).setText("  约了周三面试 ");
        // The text carries spaces at both ends, so the kept content shows whether the screen trims
        // before sending.
        activity.findViewById(R.id.title_bar_right).performClick();
        waitFor(activity::isFinishing);

        // The result code is read from the shadow once the screen has finished.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject sent = kept("/team/v1/commLog/add");
        assertEquals("r9", sent.get("resumeId").getAsString());
        assertEquals("约了周三面试", sent.get("commentContent").getAsString());
    }
}
