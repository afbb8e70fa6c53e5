/*
 * Checks the post picker screen against a StubServer seeded at the manageJobs path. It lists each
 * post's name and work address, and a tapped row posts a PostNameEvent with that post's id and
 * name on the default EventBus, after which the screen finishes.
 */
package com.torrerel.enterprise.apply.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.PostNameEvent;
import com.torrerel.enterprise.base.ui.AppStateManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyPostScreenActivityTest {
    private StubServer server;

    public static class PostPicks {
        final List<PostNameEvent> picks = new ArrayList<>();

        @Subscribe
        public void onPick(PostNameEvent event) {
            picks.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        File seed = File.createTempFile("posts", ".json");
        Files.write(seed.toPath(), ("{\"/nj/v5/jobs/manageJobs\": {\"content\": ["
                + "{\"id\": \"P1\", \"name\": \"焊工\", \"workAddress\": \"迪拜\"},"
                + "{\"id\": \"P2\", \"name\": \"厨师\", \"workAddress\": \"东京\"}]}}").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        // AppStateManager's index is set to 1 before any screen starts.
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from the post filter of the order list: a tapped post becomes the filter and the screen closes. */
    @Test
    public void aTappedPostFiltersTheOrders() throws Exception {
        Activity orderList = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyPostScreenActivity.startActivity(orderList);
        Intent intent = shadowOf(orderList).getNextStartedActivity();
        ApplyPostScreenActivity activity = Robolectric.buildActivity(ApplyPostScreenActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Waits until the first row is bound, with a tv_post_name view, not just until a child
        // exists; polls at most 100 times, 50 ms apart, while idling the main looper.
        for (int i = 0; i < 100 && (list.getChildCount() == 0 || list.getChildAt(0).findViewById(R.id.tv_post_name) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("焊工", ((TextView) list.getChildAt(0).findViewById(R.id.tv_post_name)).getText().toString());
        // The second row holds P2, whose work address is 东京.
        assertEquals("东京", ((TextView) list.getChildAt(1).findViewById(R.id.tv_post_address)).getText().toString());

        PostPicks picks = new PostPicks();
        // Registered only around the tap and unregistered in finally, so the subscriber doesn't
        // outlive the test on the shared default bus.
        EventBus.getDefault().register(picks);
        try {
            list.getChildAt(1).performClick();
            // Idling lets main-thread work queued by the click run before the events are counted.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(picks);
        }
        // Exactly one event, for the tapped row P2 厨师, and the screen finishes itself.
        assertEquals(1, picks.picks.size());
        assertEquals("P2", picks.picks.get(0).postId);
        assertEquals("厨师", picks.picks.get(0).postName);
        assertTrue(activity.isFinishing());
    }
}
