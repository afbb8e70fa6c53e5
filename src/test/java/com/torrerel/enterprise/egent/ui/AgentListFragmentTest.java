/*
 * Checks that the agent screen fills from the seeded jobs path, and that submitting the agent
 * request for the listed job sends that job's source id. The seed also answers the power-count
 * path with amount 3 and useAmount 1. The screen is hosted by ScreenHost with its output
 * discarded, the guard is reset before the submit tap, and the kept apply body is then read back
 * from the server.
 */
package com.torrerel.enterprise.egent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.post.ui.PostAgentActivity;
import com.torrerel.enterprise.start.ScreenHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AgentListFragmentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The job has id j-1 and sourceId s-1, so a jobId of s-1 in the sent body shows the source
        // id is used, not the id.
        server = ScreenTestSupport.startServer("{\"/nj/v6/jobs/canServingJobs\": {\"content\": [{\"id\": \"j-1\", \"sourceId\": \"s-1\","
                + " \"userId\": \"u-1\", \"name\": \"Cook in Osaka\", \"workAddress\": \"Japan\", \"companyName\": \"Example\","
                + " \"companyId\": \"c-1\", \"education\": \"0\", \"postName\": \"Cook\", \"description\": \"\", \"channelPrice\": \"0\","
                + " \"salary\": 5000, \"salaryHigh\": 8000, \"listPrice\": 900, \"rebate\": 100, \"post\": [], \"tag\": [], \"topRecTag\": []}]},"
                + " \"/us/v2/company/member/powerNumInfo\": {\"amount\": 3, \"useAmount\": 1}}");
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The hot agent list fills from the server; agenting a job sends its source id. */
    @Test
    public void agentingAJobSendsItsSourceId() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        host.launch(new Intent(RuntimeEnvironment.getApplication(), PostAgentActivity.class));
        // The name view must exist before the submit button is tapped.
        assertNotNull(host.top().findViewById(R.id.agent_text_name));

        // Moves the guard's last-tap time back a second so the submit tap is not dropped.
        ScreenTestSupport.allowNextTap();
        host.tap("agent_submit_btn");

        JsonObject sent = ScreenTestSupport.kept("/nj/v1/agent/job/apply");
        // Checks for null first, so a missing body fails here rather than as a
        // NullPointerException on the next line.
        assertNotNull(sent);
        assertEquals("s-1", sent.get("jobId").getAsString());
    }
}
