/*
 * Checks that the resume-assignment screen sends the resume ids it was started with, together with
 * the salesman picked from the seeded department list. The screen is started through its own
 * startActivity helper from a plain host activity, so it receives exactly the extras that helper
 * builds. The test then waits for the list to fill, taps a row, submits, and reads back the body
 * the stub server kept for the distribution path.
 */
package com.torrerel.enterprise.crm.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.RecycleRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CrmAssignResumeActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Two salesmen are seeded in order, u1 at row 0 and u2 at row 1, so tapping row 1 must
        // send u2.
        server = startServer("{\"/team/v1/department/list\":[{\"id\":\"u1\",\"name\":\"小陈\"},{\"id\":\"u2\",\"name\":\"小林\"}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from the company pool with the checked resumes: they go to the chosen salesman. */
    @Test
    public void checkedResumesGoToTheChosenSalesman() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CrmAssignResumeActivity.startActivity(host, "r1,r2", 0);
        // The intent comes from the host's shadow rather than being built here, so a change to the
        // startActivity helper's extras is caught.
        Activity activity = Robolectric.buildActivity(CrmAssignResumeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = ((RecycleRefreshLayout) activity.findViewById(R.id.customList)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // Layout has to come after the wait, because row views exist only once the adapter holds
        // the data.
        laidOut(list);

        list.getChildAt(1).findViewById(R.id.tag_view).performClick();
        // Moves the guard's last-tap time back a second so the submit tap is not dropped as
        // falling within 800 ms of an earlier tap.
        allowNextTap();
        activity.findViewById(R.id.btn).performClick();
        // Polls for up to about five seconds, 100 rounds of 50 ms, before asking the server what
        // it kept.
        waitFor(activity::isFinishing);

        JsonObject sent = kept("/us/v3/resume/distribution");
        assertEquals("u2", sent.get("userId").getAsString());
        assertEquals("r1,r2", sent.get("resumeIds").getAsString());
    }
}
