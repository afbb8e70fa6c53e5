/*
 * Runs two Robolectric checks of the resume list screens against a StubServer seeded from a
 * temporary JSON file whose keys are request paths. The first test lets the private-resume
 * workbench load its single seeded resume, reads the first row's name and taps that row to check
 * which screen is started next. The second test places the list fragment in a bare host activity
 * and picks a job over EventBus. It then confirms the condition filter popup with nothing chosen
 * and checks that the filter label carries no count. Each test gets its own server from setUp, and
 * tearDown stops it.
 */
package com.torrerel.enterprise.resume.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.crm.ui.CrmFollowDetailActivity;
import com.torrerel.enterprise.main.ui.MainWorkBenchPrivateResumeActivity;
import com.torrerel.enterprise.users.events.StringPair;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import server.StubServer;

/**
 * Robolectric supplies the Android framework, so activities, views and the main looper are driven
 * by hand from the test thread.
 */
@RunWith(RobolectricTestRunner.class)
public class MainResumeListFragmentTest {

    /** The place for a list page: any screen of the app. */
    public static class HostActivity extends BaseActivity {
    }

    /**
     * A new server is started before each test and stopped after it, so no seeded reply carries
     * over between tests.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        File seed = File.createTempFile("resumes", ".json");
        // The seed holds one reply, under the path the private list requests for its first page,
        // with exactly one resume named 赵六; the first test expects that name in row 0.
        Files.write(seed.toPath(), ("{\"/us/v5/resume/private/0/15\": [{\"id\": \"p-1\", \"name\": \"赵六\", \"gender\": 1,"
                + " \"age\": \"28\", \"type\": 1}]}").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        AppStateManager.getInstance().setIndex(1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    /**
     * Stops the server started in setUp, even when the test has failed.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /** The workbench's private resumes fill from the server; a row opens its follow-up detail. */
    @Test
    public void privateResumesFillAndOpenTheirFollowUp() throws Exception {
        MainWorkBenchPrivateResumeActivity activity = Robolectric.buildActivity(MainWorkBenchPrivateResumeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_resume_main_list);
        // The network reply arrives off the main thread, so each round sleeps for real time and
        // then drains the main looper to deliver it. The loop gives up after 100 rounds of 50 ms,
        // about 5 seconds, and ends early once row 0 exists and holds a name view.
        for (int i = 0; i < 100 && (list.getChildCount() == 0
                || list.getChildAt(0).findViewById(R.id.tv_resume_main_list_item_name) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the loop ran out without a row, getChildAt(0) is null here and the test fails on this
        // line.
        TextView name = list.getChildAt(0).findViewById(R.id.tv_resume_main_list_item_name);
        assertEquals("赵六", name.getText().toString());

        // The row's click handler starts the next activity; Robolectric records that intent
        // instead of launching it.
        list.getChildAt(0).performClick();

        // Takes the intent from the activity's own shadow, so only a start made by this activity
        // counts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrmFollowDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The recommended list with a job picked: the condition filter confirmed with no condition chosen shows no count. */
    @Test
    public void pickedJobIsNotCountedAsACondition() throws Exception {
        // The controller is kept so the host can be destroyed at the end of the test.
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = host.get();
        MainResumeListFragment fragment = MainResumeListFragment.newInstance(0);
        // commitNow attaches the fragment synchronously, so getView() is non-null on the lines
        // below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Posted only after the fragment is attached, so the fragment is already on the bus and
        // sees the job pick "j-1".
        EventBus.getDefault().post(new StringPair("j-1", "焊工"));

        CheckBox conditions = fragment.getView().findViewById(R.id.cb_resume_main_list_filter_other);
        conditions.setPressed(true);
        conditions.performClick();
        // Advances the main looper by 200 ms so the popup opened by the click is showing before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Taps the popup's bottom-right button, which confirms the filter with no condition
        // checked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sbt_bottom_right).performClick();

        // The label stays at its plain text with no count, so the picked job did not count as a
        // condition.
        assertEquals("按条件筛选", conditions.getText().toString());
        // the page stops taking events (a job picked in a later test)
        host.destroy();
    }
}
