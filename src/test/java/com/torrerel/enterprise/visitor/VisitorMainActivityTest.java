package com.torrerel.enterprise.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torrerel.enterprise.R;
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
public class VisitorMainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer("{\"/nj/v6/jobs/canServingJobs\": {\"content\": [{\"id\": \"j-1\", \"sourceId\": \"s-1\","
                + " \"name\": \"Cook in Osaka\", \"workAddress\": \"Japan\", \"companyName\": \"Example\", \"education\": \"0\","
                + " \"salary\": 5000, \"salaryHigh\": 8000, \"listPrice\": 900, \"post\": [], \"tag\": [], \"topRecTag\": []}]}}");
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A visitor starts on the resume tab; the job tab lists the server's jobs. */
    @Test
    public void jobTabListsTheServersJobs() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        Activity activity = host.launch(new Intent(RuntimeEnvironment.getApplication(), VisitorMainActivity.class));
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0) instanceof ResumeFragment);

        host.tap("rb_visitor_main_tab_job");
        TextView name = activity.findViewById(R.id.tv_visitor_job_item_jobname);
        assertEquals("Cook in Osaka", name.getText().toString());
        assertTrue(name.isShown());
    }
}
