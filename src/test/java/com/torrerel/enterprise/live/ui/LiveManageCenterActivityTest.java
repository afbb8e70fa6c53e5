/*
 * Exercises the anchor's own centre against a stub server that returns a profile (name 小王, intro
 * 每周招聘, 3 fans) and one listed video v1 with reviewStatus 1 and onStatus 1. The first test waits
 * for both loads, the profile header in the activity and the video list in ManageCenterFragment.
 * It then checks that edit starts LiveInfoEditActivity with the profile's texts as extras. The
 * second test drives the screen through ScreenHost, which taps by view id name or by visible text,
 * and checks the unlist request sent for v1.
 */
package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.anchor.ManageCenterFragment;
import com.torrerel.enterprise.start.ScreenHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveManageCenterActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/live/anchor/getInfoOwn\":{\"id\":\"u1\",\"name\":\"小王\",\"intro\":\"每周招聘\",\"fanNum\":3},"
                + "\"/live/anchor/getVideoOwn\":{\"data\":[{\"id\":\"v1\",\"name\":\"春招专场\",\"type\":0,\"reviewStatus\":1,\"onStatus\":1}]}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The anchor's own centre shows the profile and the anchor's lives; edit opens the info with the profile's texts. */
    @Test
    public void editOpensTheInfoWithTheProfile() throws Exception {
        LiveManageCenterActivity activity = Robolectric.buildActivity(LiveManageCenterActivity.class).setup().get();
        // The video list lives in ManageCenterFragment, hosted in the framlayout container, not
        // among the activity's own views.
        ManageCenterFragment videos = (ManageCenterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.framlayout);
        TextView fans = activity.findViewById(R.id.tv_fans_num);
        // Waiting on both the fan count and the fragment's single row means both requests have
        // been answered before edit is tapped, so the extras carry the loaded texts.
        waitFor(() -> "3".contentEquals(fans.getText()) && ((BaseQuickAdapter<?, ?>) ((RecyclerView) videos.getView().findViewById(R.id.recyclerView)).getAdapter()).getData().size() == 1);

        allowNextTap();
        activity.findViewById(R.id.sbt_edit).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveInfoEditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("小王", started.getStringExtra("name"));
        assertEquals("每周招聘", started.getStringExtra("intro"));
    }

    /** A listed row's more icon shows and opens the manage menu, whose 下架 takes that row off. */
    @Test
    public void moreIconOpensTheMenuThatUnlistsTheRow() throws Exception {
        // The host's printed screen goes to a throwaway buffer, since this test only checks the
        // request that was sent.
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        host.launch(new Intent(RuntimeEnvironment.getApplication(), LiveManageCenterActivity.class));
        allowNextTap();
        host.tap("iv_live_cell_manage_center_more");
        allowNextTap();
        host.tap("下架");

        JsonObject sent = kept("/live/anchor/doOpt");
        assertEquals(0, sent.get("opt").getAsInt());
        assertEquals("v1", sent.get("id").getAsString());
    }
}
