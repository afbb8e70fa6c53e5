/*
 * Opens the post picker the way the resume list's job filter does, then checks the pick. The stub
 * serves one post. The test registers itself on EventBus to collect the StringPair the screen
 * posts, and the screen must close after the tap. Registration happens in setUp and is undone in
 * tearDown, so the subscriber is gone before the next test.
 */
package com.torrerel.enterprise.resume.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.users.events.StringPair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BResumePostTypeActivityTest {

    private StubServer server;
    /**
     * Filled by onPostChosen. EventBus's default thread mode delivers on the posting thread, so a
     * pair posted during the click is already added when performClick returns, and the asserts
     * rely on that.
     */
    private final List<StringPair> chosen = new ArrayList<>();

    @Subscribe
    public void onPostChosen(StringPair pair) {
        chosen.add(pair);
    }

    @Before
    public void setUp() throws Exception {
        File seed = File.createTempFile("jobs", ".json");
        Files.write(seed.toPath(), "{\"/nj/v5/jobs/manageJobsByRoles\": {\"content\": [{\"id\": \"j-5\", \"name\": \"焊工\"}]}}"
                .getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        AppStateManager.getInstance().setIndex(1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /** Opened from the resume list's job filter (type 2): picking a post hands it back and closes. */
    @Test
    public void pickingAPostFiltersByIt() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BResumePostTypeActivity.class).putExtras(bundle);
        BResumePostTypeActivity activity = Robolectric.buildActivity(BResumePostTypeActivity.class, intent).setup().get();
        // Polls up to 100 times, 50 ms apart, for the first row's name view, idling the looper so
        // the list reply gets bound.
        for (int i = 0; i < 100 && activity.findViewById(R.id.index_work_name) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("焊工", ((TextView) activity.findViewById(R.id.index_work_name)).getText().toString());

        // Lets 850 ms of real time pass before tapping the row.
        Thread.sleep(850);
        activity.findViewById(R.id.post_relative).performClick();

        assertEquals(1, chosen.size());
        // first holds the post id and second holds its name, both straight from the seeded job.
        assertEquals("j-5", chosen.get(0).first);
        assertEquals("焊工", chosen.get(0).second);
        assertTrue(activity.isFinishing());
    }
}
