/*
 * Robolectric tests for the list of live applications, seeded with two applications (k1 with
 * status 0, k2 with status 3). The first test checks that starting a row opens the live settings
 * with that row's id. The second checks that adding a new application passes along every loaded
 * application. Both wait for the adapter to hold the two seeded items, and both read the launch
 * from the shadow's next started intent instead of running it.
 */
package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveApplyListActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/live/live/openAskList\":["
                + "{\"id\":\"k1\",\"liveName\":\"春招专场\",\"status\":0},"
                + "{\"id\":\"k2\",\"liveName\":\"夏季专场\",\"status\":3}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The applications come from the server; starting one opens its live settings. */
    @Test
    public void startOpensTheSettingsOfThatApplication() throws Exception {
        LiveApplyListActivity activity = Robolectric.buildActivity(LiveApplyListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 2);
        // Rows must be laid out so row 0's start button exists as a view.
        laidOut(list);

        // Calls the item-child click handler directly with row 0's button and position 0, skipping
        // the adapter's click wiring.
        activity.onItemChildClick(adapter, list.getChildAt(0).findViewById(R.id.sbt_live_start), 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveSettingActivity.class.getName(), started.getComponent().getClassName());
        // The row's id is passed on as "liveAskId": position 0 gives "k1".
        assertEquals("k1", started.getStringExtra("liveAskId"));
    }

    /** A new application is added with the existing ones, so their times can be kept free. */
    @Test
    public void addHandsOnTheExistingApplications() throws Exception {
        LiveApplyListActivity activity = Robolectric.buildActivity(LiveApplyListActivity.class).setup().get();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        waitFor(() -> adapter.getData().size() == 2);

        ((BaseWhiteTitleBar) activity.findViewById(R.id.baseTitleBar)).getSubmitButton().performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveApplyActivity.class.getName(), started.getComponent().getClassName());
        // Both seeded applications are handed on, whatever their status, so the form can keep
        // their times free.
        assertEquals(2, ((List<?>) started.getSerializableExtra("live_apply_data")).size());
    }
}
