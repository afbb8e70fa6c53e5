/*
 * Drives ReleasePostActivity under Robolectric through a ScreenHost, which launches the screen
 * from an Intent and types into and taps views by name, while a StubServer started in setUp
 * answers the job and job-limit paths. Each test builds its own host, and the host's printed
 * output goes to an in-memory buffer that nothing reads. One test edits an existing job and checks
 * the body that ScreenTestSupport keeps for the edit path. Two tests open pickers and check the
 * text they write back. The last posts EventBus events and checks which description template the
 * screen shows.
 */
package com.torrerel.enterprise.manage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.start.ScreenHost;
import com.torrerel.enterprise.users.events.NativePlaceEvent;
import com.torrerel.enterprise.users.events.TimedSpan;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReleasePostActivityTest {
    /**
     * Started before each test and stopped after it, so no test sees another's server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Seeds two paths: the job j-7, which the edit test loads by its id, and the job limits,
        // whose age pair [18, 45] sets what the range picker test expects.
        server = ScreenTestSupport.startServer("{\"/nj/v6/jobs\": {\"id\": \"j-7\", \"name\": \"Welder\", \"workAddress\": \"Japan\","
                + " \"countryId\": \"81\", \"visaType\": {\"id\": \"3\", \"name\": \"Work visa\"}, \"processCycle\": 30,"
                + " \"processCycleHigh\": 60, \"contractYear\": 24, \"validityDate\": \"2027-01-31\", \"minSalary\": 5000,"
                + " \"maxSalary\": 8000, \"gender\": 2, \"minAge\": 20, \"maxAge\": 40, \"education\": 0, \"listPrice\": \"900\","
                + " \"deposit\": 100, \"description\": \"Steel work\", \"interviewTimeStart\": \"2027-01-01\","
                + " \"interviewTimeEnd\": \"2027-01-10\", \"interviewMode\": \"1\", \"post\": [{\"id\": \"11\", \"name\": \"Welding\"}]},"
                + " \"/nj/v1/tool/jobRestrict\": {\"salary\": [3000, 5000], \"age\": [18, 45], \"processCycle\": [30, 90]}}");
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
        // Type 7 with wid j-7 opens the screen on the seeded job, so its fields are filled from
        // the server before the title is typed over.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), ReleasePostActivity.class).putExtra("type", 7).putExtra("wid", "j-7"));
        host.type("post_title", "Senior welder");
        ScreenTestSupport.allowNextTap();
        host.tap("post_button");
        // The tap on the view named "确定" comes after post_button, and the kept body is read only
        // after both taps.
        host.tap("确定");

        // The seeded job's post list holds one entry with id 11, and the body is expected to carry
        // it as the plain string "11"; the name must be the typed title rather than the seeded
        // "Welder".
        JsonObject sent = ScreenTestSupport.kept("/nj/v5/jobs/edit");
        assertNotNull(sent);
        assertEquals("j-7", sent.get("id").getAsString());
        assertEquals("Senior welder", sent.get("name").getAsString());
        assertEquals("11", sent.get("post").getAsString());
    }

    /** The age range picker opens over a new post and hands back the range chosen. */
    @Test
    public void rangePickerHandsBackItsChoice() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        Activity activity = host.launch(new Intent(RuntimeEnvironment.getApplication(), ReleasePostActivity.class).putExtra("toc", true));
        ScreenTestSupport.allowNextTap();
        host.tap("age_high_edittext");
        host.tap("okView");

        // Tapping okView without moving the wheels is expected to give 18 at both ends, which is
        // the low end of the seeded age limit [18, 45].
        assertEquals("18岁-18岁", ((TextView) activity.findViewById(R.id.age_high_edittext)).getText().toString());
    }

    /** The interview date picker opens on today, its day wheel whole on the screen, and hands it back. */
    @Test
    public void datePickerHandsBackItsChoice() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        Activity activity = host.launch(new Intent(RuntimeEnvironment.getApplication(), ReleasePostActivity.class).putExtra("toc", true));
        ScreenTestSupport.allowNextTap();
        host.tap("tv_interview_start_time");
        View day = activity.findViewById(R.id.id_data); // the popup is drawn in the activity's window
        Rect shown = new Rect();
        // The visible rectangle is as tall as the view only when no part of the day wheel is cut
        // off by the screen, so equal heights mean the whole wheel shows.
        assertTrue(day.getGlobalVisibleRect(shown) && shown.height() == day.getHeight());
        host.tap("okView");

        // Built with the same yyyy-MM-dd pattern as the seeded dates, from the clock at the time
        // the test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, ((TextView) activity.findViewById(R.id.tv_interview_start_time)).getText().toString());
    }

    /** Japan picked as the country, then a city in China: the description template is no longer Japan's. */
    @Test
    public void aCityInChinaDropsTheCountryTemplate() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        Activity activity = host.launch(new Intent(RuntimeEnvironment.getApplication(), ReleasePostActivity.class).putExtra("toc", true));
        TextView description = activity.findViewById(R.id.post_dec_info);
        // The template is checked after each event, so the second assertion shows that the city
        // event, and not the earlier country event, decides the final text.
        EventBus.getDefault().post(new NativePlaceEvent("日本", 0L, 81L));
        assertEquals(activity.getString(R.string.riben_desc), description.getText().toString());

        EventBus.getDefault().post(new TimedSpan("广东 深圳", 86L, 440000L, 440300L));
        assertEquals(activity.getString(R.string.other_desc), description.getText().toString());
    }
}
