/*
 * Tests PostSearchAgentActivity opened with type 1. setUp writes a seed file holding three welding
 * jobs and a power-count reply, starts a StubServer on that file and sets ANDROID_ID. The test
 * types a search word and settles. It then agents the second result through onItemChildClick and
 * asks the server for the agentJob path to read which job id was sent. Finally it checks that the
 * agented job's place in the list was taken by the next job.
 */
package com.torrerel.enterprise.post.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.egent.model.Content;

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
public class PostSearchAgentActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // TemporaryFolder removes the seed file once the test ends.
        File seed = folder.newFile("seed.json");
        Files.write(seed.toPath(), ("{\"/nj/v6/jobs/canServingJobs\": {\"content\": ["
                + "{\"id\": \"j1\", \"name\": \"焊工\", \"salary\": 8000, \"salaryHigh\": 12000, \"rebate\": 500, \"listPrice\": 3000, \"post\": [], \"tag\": [], \"topRecTag\": []},"
                + "{\"id\": \"j2\", \"name\": \"电焊工\", \"salary\": 9000, \"salaryHigh\": 15000, \"rebate\": 0, \"listPrice\": 5000, \"post\": [], \"tag\": [], \"topRecTag\": []},"
                + "{\"id\": \"j3\", \"name\": \"氩弧焊工\", \"salary\": 9000, \"salaryHigh\": 16000, \"rebate\": 0, \"listPrice\": 5000, \"post\": [], \"tag\": [], \"topRecTag\": []}]},"
                + "\"/us/v2/company/member/powerNumInfo\": {\"amount\": 3, \"useAmount\": 1}}").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Twenty rounds of a 100 ms sleep followed by a main-looper idle give about two seconds. In
     * that time, network replies can land on other threads and their main-thread callbacks can
     * run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opened as the agent filter bar opens it: typed words find jobs to agent, and agenting one takes it off the list. */
    @Test
    public void typedWordsFindJobsAndTheAgentedOneLeavesTheList() throws Exception {
        PostSearchAgentActivity activity = Robolectric.buildActivity(PostSearchAgentActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), PostSearchAgentActivity.class).putExtra("type", 1)).setup().get();
        ((EditText) activity.findViewById(R.id.et_text)).setText("焊");
        settle();

        // All three seeded names contain the typed character, and they are listed in seeded order,
        // so index 1 is j2.
        assertEquals("电焊工", ((Content) activity.mAdapter.getData().get(1)).getName());
        // Position 1 is j2; no view is needed for the call, so null is passed.
        activity.onItemChildClick(activity.mAdapter, null, 1);
        settle();
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(ApiClient.getInstance().getBaseUrl() + "/nj/v5/jobs/agentJob").build()).execute().body().string();
        JsonObject sent = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        // Once j2 leaves, the list reads j1, j3, and so on, so j3 moves up to index 1.
        assertEquals("j2", sent.get("jobId").getAsString());
        // The stand-in server answers every page alike, so later pages repeat the three jobs.
        assertEquals("j3", ((Content) activity.mAdapter.getData().get(1)).getId());
    }
}
