/*
 * Checks the post list fragment inside a bare BaseActivity host, with a StubServer seeded from a
 * temporary JSON file that maps the my-jobs path to two posts. Each test adds the fragment with
 * commitNow and lets settle deliver the replies. It then lays out the RecyclerView by hand so that
 * rows exist to inspect. One test taps refresh on the first row and reads back what the server
 * holds for the refresh path. The other opens the filter popup, picks a status, confirms it and
 * inspects the reloaded first row.
 */
package com.torrerel.enterprise.post.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.users.UserManager;

import java.io.File;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PostServePortletFragmentTest {

    /** The post manage page's place for the list: any screen of the app. */
    public static class HostActivity extends BaseActivity {
    }

    /**
     * TemporaryFolder gives each test a new directory for seed.json and deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        File seed = folder.newFile("seed.json");
        // There are two posts in list order: p1 with userId u1 and p2 with userId u2. u1 is the
        // value passed to setZcqUid below, so only the first row is "my own post" in the test's
        // terms.
        Files.write(seed.toPath(), ("{\"/nj/v5/jobs/myJobs\": {\"content\": ["
                + "{\"id\": \"p1\", \"userId\": \"u1\", \"name\": \"焊工\", \"workAddress\": \"大阪\", \"salary\": 8000, \"salaryHigh\": 12000},"
                + "{\"id\": \"p2\", \"userId\": \"u2\", \"name\": \"厨师\", \"workAddress\": \"新加坡\", \"salary\": 9000, \"salaryHigh\": 15000}]}}")
                .getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        UserManager.getInstance().setZcqUid("u1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs twenty rounds of a 100 ms real sleep plus 100 ms of looper time, about two seconds of
     * each. Background replies and delayed main-thread tasks both get to run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Added as the post manage page adds it: my posts fill the list, and refreshing my own post asks the server to re-sort it. */
    @Test
    public void myPostsFillTheListAndMyOwnCanBeRefreshed() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PostServePortletFragment fragment = new PostServePortletFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();

        RecyclerView list = fragment.getView().findViewById(R.id.mRecycleView);
        // A RecyclerView creates its rows only during layout. Measuring and then laying out at
        // 1080 by 4000 leaves room for both seeded rows, so children 0 and 1 are p1 and p2 in seed
        // order.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("焊工", ((TextView) list.getChildAt(0).findViewById(R.id.post_name)).getText().toString());
        assertEquals("厨师", ((TextView) list.getChildAt(1).findViewById(R.id.post_name)).getText().toString());

        // Tapping refresh on row 0 targets p1. The GET below reads what the server returns under
        // data for the refresh path, which is expected to name p1 as seekerJobId.
        list.getChildAt(0).findViewById(R.id.refresh_linear).performClick();
        settle();
        // The path is joined to ApiClient's base URL, so this read goes to the same host the app
        // called.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(ApiClient.getInstance().getBaseUrl() + "/seekerJob/refresh").build()).execute().body().string();
        JsonObject sent = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        assertEquals("p1", sent.get("seekerJobId").getAsString());
    }
    /** The filter bar's status choice reloads the list as that status: stopped posts offer to reopen. */
    @Test
    public void choosingStoppedPostsListsThemForReopening() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PostServePortletFragment fragment = new PostServePortletFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();

        CheckBox sort = fragment.getView().findViewById(R.id.cb_post_sort);
        sort.setPressed(true);
        sort.performClick();
        settle();
        // The filter choices live in a PopupWindow, so they are found as the latest popup through
        // the application's shadow, not among the fragment's views.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView statuses = popup.findViewById(R.id.bgv_post_status);
        // Picks the grid entry at position 3, with the same value passed as its id and no view.
        // sbt_bottom_right then confirms the choice and starts the reload that settle waits for.
        statuses.performItemClick(null, 3, 3);
        popup.findViewById(R.id.sbt_bottom_right).performClick();
        settle();

        RecyclerView list = fragment.getView().findViewById(R.id.mRecycleView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // The list is laid out again after the reload. A first-row tv_pause reading 开启招聘 is the
        // reopen offer the test's name refers to.
        assertEquals("开启招聘", ((TextView) list.getChildAt(0).findViewById(R.id.tv_pause)).getText().toString());
    }
}
