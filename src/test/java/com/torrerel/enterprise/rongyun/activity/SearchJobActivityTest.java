/*
 * Exercises the job search screen opened from a chat's recommend-a-job entry. The first test picks
 * the first listed job and hands the screen's result back to the chat by hand. It then checks that
 * the chat's newest row shows the job card's name. The second test types a keyword and clears it
 * with the clear button, then checks that the reload does not list the job twice. The StubServer
 * serves one recommended job and its detail.
 */
package com.torrerel.enterprise.rongyun.activity;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.chat;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.freshInstallConnected;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.nextStarted;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.openChat;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchJobActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // imRecommendJobs returns exactly one job, j-1 焊工, with numeric salaries, and imJob/j-1
        // returns the same job with string salaries; one listed item is the count that the second
        // test expects.
        server = startServer("{\"/im/v1/user/beginChat\": {\"userType\": 0, \"ryUser\": {\"uid\": \"u-11\","
                + " \"ryRegisterId\": \"u-11@zcq\", \"name\": \"小吴\", \"portrait\": \"\"}},"
                + " \"/us/c2b/ph/\": {\"status\": 1},"
                + " \"/nj/v5/jobs/imRecommendJobs\": {\"content\": [{\"id\": \"j-1\", \"name\": \"焊工\","
                + " \"workAddress\": \"苏州\", \"salary\": 60000, \"salaryHigh\": 80000}]},"
                + " \"/nj/v1/jobs/imJob/j-1\": {\"id\": \"j-1\", \"name\": \"焊工\", \"workAddress\": \"苏州\","
                + " \"salary\": \"60000\", \"salaryHigh\": \"80000\", \"tag\": \"五险一金\"}}");
        freshInstallConnected();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From a chat's "recommend a job": the jobs are listed, and the picked one is sent into the chat as a job card. */
    @Test
    public void pickedJobIsSentAsACard() throws Exception {
        ConversationActivity chat = openChat(Robolectric.buildActivity(Activity.class).setup().get(), "u-11", ConversationActivity.getBundle(0));
        allowNextTap();
        chat.findViewById(R.id.postLayout).performClick();
        // The intent is kept because it is also passed to receiveResult as the original request.
        Intent search = nextStarted(chat);
        SearchJobActivity jobs = Robolectric.buildActivity(SearchJobActivity.class, search).setup().get();
        RecyclerView list = ((PullRefreshLayout) jobs.findViewById(R.id.refreshLayout)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        laidOut(list);

        list.getChildAt(0).performClick();
        // Tapping a job sets RESULT_OK on the search screen; the result intent carries the pick.
        assertEquals(Activity.RESULT_OK, shadowOf(jobs).getResultCode());
        // Robolectric does not route results between activities, so the chat is given the search
        // screen's result directly.
        shadowOf(chat).receiveResult(search, Activity.RESULT_OK, shadowOf(jobs).getResultIntent());
        ListView messages = chat(chat).getListView();
        waitFor(() -> messages.getAdapter().getCount() > 0);

        // A bare measure and a 1080 by 1920 layout make the ListView create child views for its
        // messages.
        messages.measure(0, 0);
        messages.layout(0, 0, 1080, 1920);
        // The last child is the newest row, the job card, whose nameTextView shows the job name.
        TextView name = messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.nameTextView);
        assertEquals("焊工", name.getText().toString());
    }

    /** A keyword cleared by the clear button (the field's clearing reloads too): each job is listed once. */
    @Test
    public void clearedSearchListsEachJobOnce() throws Exception {
        ConversationActivity chat = openChat(Robolectric.buildActivity(Activity.class).setup().get(), "u-11", ConversationActivity.getBundle(0));
        allowNextTap();
        chat.findViewById(R.id.postLayout).performClick();
        SearchJobActivity jobs = Robolectric.buildActivity(SearchJobActivity.class, nextStarted(chat)).setup().get();
        RecyclerView list = ((PullRefreshLayout) jobs.findViewById(R.id.refreshLayout)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        ((EditText) jobs.findViewById(R.id.searchEditText)).setText("焊");
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        allowNextTap();
        // Clearing reloads the list once from the button and once more from the field's own
        // clearing.
        jobs.findViewById(R.id.clearImageView).performClick();
        // This wait condition holds only if the reload duplicates the job; the assertion below
        // then requires exactly one item.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
