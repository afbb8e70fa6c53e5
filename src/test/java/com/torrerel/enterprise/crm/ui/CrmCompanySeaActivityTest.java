/*
 * Checks that the company-pool screen lists two seeded resumes in seed order and claims the one
 * whose checkbox is ticked. The resumes are served under a list path ending in 0. The test
 * confirms the second row's name before it clicks anything. It then ticks that row, taps the
 * button with id renling, and polls the server until a claim body is kept.
 */
package com.torrerel.enterprise.crm.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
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
public class CrmCompanySeaActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // r1 is seeded first and r2 second, so after layout r2 sits in child 1 and ticking that
        // row must claim r2.
        server = startServer("{\"/us/v3/resume/company/list/0\":["
                + "{\"resumeId\":\"r1\",\"name\":\"张三\",\"gender\":\"1\",\"age\":30,\"post\":[]},"
                + "{\"resumeId\":\"r2\",\"name\":\"李四\",\"gender\":\"2\",\"age\":28,\"post\":[]}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The company pool lists its resumes; the checked one is claimed by its id. */
    @Test
    public void checkedResumeIsClaimed() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(CrmCompanySeaActivity.class).setup().get();
        RecyclerView list = ((RecycleRefreshLayout) activity.findViewById(R.id.pullList)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        laidOut(list);
        // Checks the row order against the seed before index 1 is trusted to mean r2.
        assertEquals("李四", ((TextView) list.getChildAt(1).findViewById(R.id.tv_rm_crm_sea_name)).getText().toString());

        list.getChildAt(1).findViewById(R.id.cb_rm_crm_sea_checked).performClick();
        // The checkbox tap may have gone through the guard, so it is reset to let the renling tap
        // through.
        allowNextTap();
        activity.findViewById(R.id.renling).performClick();
        // A one-element array lets the lambda store the result, because a lambda can only capture
        // effectively final locals.
        JsonObject[] sent = new JsonObject[1];
        // kept returns null until a claim body is stored, so the loop ends on the first non-null
        // reply or after about five seconds.
        waitFor(() -> (sent[0] = kept("/us/v3/resume/claim")) != null);

        assertEquals("r2", sent[0].get("resumeIds").getAsString());
    }
}
