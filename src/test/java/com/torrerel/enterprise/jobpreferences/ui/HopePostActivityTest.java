/*
 * Robolectric tests for the job-preference picker. A stub server is seeded from a temporary JSON
 * file with two hot tags and a three-level category tree, and ANDROID_ID is pinned. The first test
 * opens the screen with one post already chosen, drains background loading and checks that a
 * tapped hot tag joins the chosen tags. The second drives the screen through ScreenHost and checks
 * that the title bar's back leaves no screen on top.
 */
package com.torrerel.enterprise.jobpreferences.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.start.ScreenHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HopePostActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The seed is written to a file because StubServer.start takes a file here, unlike the
        // startServer helper used elsewhere.
        File seed = folder.newFile("seed.json");
        // "hotWorkTag" feeds the hot-tag grid with 焊工 and 厨师. "search/hot" is a tree whose single
        // root holds 机械, which in turn holds 车工.
        Files.write(seed.toPath(), ("{\"/nj/v1/tool/hotWorkTag\": [{\"id\": 11, \"name\": \"焊工\"}, {\"id\": 12, \"name\": \"厨师\"}],"
                + "\"/nj/v1/search/hot\": [{\"id\": 1, \"name\": \"制造业\", \"children\": [{\"id\": 2, \"name\": \"机械\","
                + " \"children\": [{\"id\": 3, \"name\": \"车工\"}]}]}]}").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        // Gives the device a fixed ANDROID_ID before any screen reads it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened as the release form opens it: the chosen posts show as tags, and a hot tag tapped joins them. */
    @Test
    public void theChosenPostsShowAndAHotTagJoinsThem() throws Exception {
        // Mirrors the release form: a maximum of 3 and one preset post "电工", with its id "7" in a
        // parallel list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HopePostActivity.class)
                .putExtra("CATEGORY_TYPE_MAX", 3)
                .putStringArrayListExtra("post", new ArrayList<>(Arrays.asList("电工")))
                .putStringArrayListExtra("postId", new ArrayList<>(Arrays.asList("7")));
        HopePostActivity activity = Robolectric.buildActivity(HopePostActivity.class, intent).setup().get();
        // Up to about 3 s in 30 rounds of 100 ms; each round lets responses arrive off the main
        // thread and then runs what they posted to the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ListView categories = activity.findViewById(R.id.category_recyclerview);
        // Only the single top-level category is counted, not its nested children.
        assertEquals(1, categories.getAdapter().getCount());
        GridView hotTags = activity.findViewById(R.id.biao_gridview);
        assertEquals(2, hotTags.getAdapter().getCount());

        // Position 1 is 厨师, the second seeded hot tag.
        hotTags.performItemClick(null, 1, 1);
        ViewGroup chosen = activity.findViewById(R.id.flowView1);
        // Preset post first, tapped tag appended after it: 1 + 1 = 2 tags, both below the maximum
        // of 3.
        assertEquals(2, chosen.getChildCount());
        assertEquals("电工", ((TextView) chosen.getChildAt(0)).getText().toString());
        assertEquals("厨师", ((TextView) chosen.getChildAt(1)).getText().toString());
    }

    /** The title bar's back shows, and a tap on it leaves the screen. */
    @Test
    public void backLeavesTheScreen() throws Exception {
        // Output is written into a discarded in-memory stream.
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        host.launch(new Intent(RuntimeEnvironment.getApplication(), HopePostActivity.class).putExtra("FINDTYPE", 1));
        host.tap("title_bar_back");

        // A null top means back finished the only screen ScreenHost had launched.
        assertNull(host.top());
    }
}
