package com.torrerel.enterprise.manage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;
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
public class ReleasePostActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer("{\"/nj/v6/jobs\": {\"id\": \"j-7\", \"name\": \"Welder\", \"workAddress\": \"Japan\","
                + " \"countryId\": \"81\", \"visaType\": {\"id\": \"3\", \"name\": \"Work visa\"}, \"processCycle\": 30,"
                + " \"processCycleHigh\": 60, \"contractYear\": 24, \"validityDate\": \"2027-01-31\", \"minSalary\": 5000,"
                + " \"maxSalary\": 8000, \"gender\": 2, \"minAge\": 20, \"maxAge\": 40, \"education\": 0, \"listPrice\": \"900\","
                + " \"deposit\": 100, \"description\": \"Steel work\", \"interviewTimeStart\": \"2027-01-01\","
                + " \"interviewTimeEnd\": \"2027-01-10\", \"interviewMode\": \"1\", \"post\": [{\"id\": \"11\", \"name\": \"Welding\"}]}}");
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A post opened from the post list for editing fills from the server and is sent back under its id. */
    @Test
    public void editedPostIsSentWithItsId() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        host.launch(new Intent(RuntimeEnvironment.getApplication(), ReleasePostActivity.class).putExtra("type", 7).putExtra("wid", "j-7"));
        host.type("post_title", "Senior welder");
        ScreenTestSupport.allowNextTap();
        host.tap("post_button");
        host.tap("确定");

        JsonObject sent = ScreenTestSupport.kept("/nj/v5/jobs/edit");
        assertNotNull(sent);
        assertEquals("j-7", sent.get("id").getAsString());
        assertEquals("Senior welder", sent.get("name").getAsString());
        assertEquals("11", sent.get("post").getAsString());
    }
}
