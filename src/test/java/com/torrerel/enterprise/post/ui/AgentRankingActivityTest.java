/*
 * Tests AgentRankingActivity opened with no extras. A StubServer seeded with two hot jobs and a
 * power-count reply feeds the ranking. The test settles, lays the list out, checks the second
 * row's title, and taps that row's agent button. It then reads the sent job id back from the
 * server and checks the button's new text.
 */
package com.torrerel.enterprise.post.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;

import java.io.File;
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
public class AgentRankingActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        File seed = folder.newFile("seed.json");
        Files.write(seed.toPath(), ("{\"/nj/v6/jobs/hotJob\": ["
                + "{\"id\": \"j1\", \"name\": \"焊工\", \"workAddress\": \"大阪\", \"salary\": 8000, \"salaryHigh\": 12000, \"listPrice\": 3000, \"post\": [], \"tag\": [], \"topRecTag\": []},"
                + "{\"id\": \"j2\", \"name\": \"厨师\", \"workAddress\": \"新加坡\", \"salary\": 9000, \"salaryHigh\": 15000, \"listPrice\": 5000, \"post\": [], \"tag\": [], \"topRecTag\": []}],"
                + "\"/us/v2/company/member/powerNumInfo\": {\"amount\": 3, \"useAmount\": 1}}").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives about two seconds, in 100 ms steps, for replies to arrive and for their main-thread
     * work to run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opened as the workbench opens it: the hot jobs fill the ranking, and agenting one sends its id. */
    @Test
    public void theHotJobsFillTheRankingAndOneCanBeAgented() throws Exception {
        AgentRankingActivity activity = Robolectric.buildActivity(AgentRankingActivity.class).setup().get();
        settle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // There is one row per seeded hot job, in seeded order, so row 1 is j2.
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        // A tall layout makes both rows exist as children; without it, getChildAt(1) has no view.
        list.layout(0, 0, 1080, 4000);
        assertEquals("厨师", ((TextView) list.getChildAt(1).findViewById(R.id.tv_agent_ranking_title)).getText().toString());

        list.getChildAt(1).findViewById(R.id.tv_agent_ranking_agent).performClick();
        settle();
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(ApiClient.getInstance().getBaseUrl() + "/nj/v5/jobs/agentJob").build()).execute().body().string();
        JsonElement sent = JsonParser.parseString(body).getAsJsonObject().get("data");
        assertEquals("j2", sent.getAsJsonObject().get("jobId").getAsString());
        // The list is laid out again so that the row shows the state set after the agent reply
        // before its text is read.
        list.layout(0, 0, 1080, 4000);
        assertEquals("已代理", ((TextView) list.getChildAt(1).findViewById(R.id.tv_agent_ranking_agent)).getText().toString());
    }
}
