/*
 * Covers the coming-lives list, fed by a stub server that returns one teaser from anchor a9 with
 * isSub 0 and answers a POST to the subscribe path with the id s42. One test taps the row and
 * expects LiveAnchorActivity to open with anchorId a9. The other test taps subscribe twice in a
 * row. It expects a disSub request carrying the id from the first answer, and the row's isSub back
 * at 0. kept reads back the body the stub server received on a path.
 */
package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.model.LiveHeraldRM;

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
                + "{\"id\":\"t1\",\"anchorId\":\"a9\",\"name\":\"周五专场\",\"beginTime\":\"1767225600000\",\"subNum\":\"4\",\"isSub\":0}],"
                + "\"POST /live/teaser/sub\":\"s42\"}");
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

    /** Subscribe tapped again before its answer comes back undoes it: the new subscription is cancelled by its id. */
    @Test
    public void secondTapCancelsTheNewSubscription() throws Exception {
        LiveHeraldActivity activity = Robolectric.buildActivity(LiveHeraldActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 1);
        View subscribe = laidOut(list).getChildAt(0).findViewById(R.id.sbt_herald);

        // The two calls run back to back, so the second comes before the first subscribe is
        // answered, and the cancel it causes can only name s42 once that answer is in.
        activity.onItemChildClick(adapter, subscribe, 0);
        activity.onItemChildClick(adapter, subscribe, 0);
        // A one-slot array lets the lambda store the captured body, because a lambda can only read
        // effectively final locals.
        JsonObject[] sent = new JsonObject[1];
        // Both conditions are needed: the disSub request must have gone out, and the row's isSub
        // must have settled back at 0, before the checks run.
        waitFor(() -> (sent[0] = kept("/live/teaser/disSub")) != null && ((LiveHeraldRM) adapter.getItem(0)).getIsSub() == 0);

        assertEquals("s42", sent[0].get("subId").getAsString());
        assertEquals(0, ((LiveHeraldRM) adapter.getItem(0)).getIsSub());
        // Each answer asks for the calendar, which the test does not grant: its prompts are closed.
        while (PopupHelper.hasPopup()) {
            PopupHelper.dismissTopPopup();
        }
    }
}
