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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveHeraldActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/live/teaser/list\":["
                + "{\"id\":\"t1\",\"anchorId\":\"a9\",\"name\":\"周五专场\",\"beginTime\":\"1767225600000\",\"subNum\":\"4\",\"isSub\":0}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The coming lives are listed from the server; another anchor's opens that anchor's page. */
    @Test
    public void heraldOpensItsAnchor() throws Exception {
        LiveHeraldActivity activity = Robolectric.buildActivity(LiveHeraldActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 1);

        laidOut(list).getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveAnchorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("a9", started.getStringExtra("anchorId"));
    }
}
