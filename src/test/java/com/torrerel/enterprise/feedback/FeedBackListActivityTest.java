/*
 * Robolectric tests for the feedback list screen, which loads its two tabs from a stub server
 * seeded with one system notice and one interaction. setUp starts the server before each test and
 * tearDown stops it after. Each test builds the activity, finds the tab's fragment by class, waits
 * for its adapter to fill, then checks the first laid-out row. Rows are read only after the list
 * has been laid out, because an unlaid RecyclerView has no child views.
 */
package com.torrerel.enterprise.feedback;

import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.feedback.fragment.InteractMessageFragment;
import com.torrerel.enterprise.feedback.fragment.SystemMessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackListActivityTest {
    /**
     * One server per test, created in setUp and stopped in tearDown, so seeds never carry over
     * between tests.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Seed keys are endpoint paths with one list each. The notice's "exta" is a JSON string
        // nested inside the JSON, hence the double escaping; "已修复" and "列表加载慢" come from inside
        // it, not from the notice's own fields.
        server = startServer("{\"/pus/v1/noticeMessage/list/0\":[{\"id\":\"m1\",\"type\":\"feedback_B\",\"title\":\"反馈已处理\","
                + "\"content\":\"感谢反馈\",\"createTime\":1700000000000,"
                + "\"exta\":\"{\\\"mv\\\":\\\"f1\\\",\\\"operationResult\\\":\\\"已修复\\\",\\\"feedbackContent\\\":\\\"列表加载慢\\\"}\"}],"
                + "\"/pla/v1/plazaInteractiveMessage\":[{\"id\":\"i1\",\"sponsorUsername\":\"小美\",\"type\":2,"
                + "\"content\":\"岗位还招吗\",\"cmtContent\":\"招普工\",\"createTime\":1700000000000,\"publisher\":true}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The system tab lists the notices; a handled feedback shows its result and the original text. */
    @Test
    public void systemMessagesFillTheFirstTab() throws Exception {
        // Opened with no extras; the list is then found by fragment class, not by which tab is
        // showing.
        FragmentActivity activity = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        RecyclerView list = listOf(activity, SystemMessageFragment.class);
        // Loading is asynchronous, so the test waits for the single seeded notice before touching
        // rows.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = laidOut(list).getChildAt(0);

        assertEquals("反馈已处理", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
        // The row's second and third texts come from the nested "exta" object, so this fails if
        // that string is not parsed.
        assertEquals("已修复", ((TextView) row.findViewById(R.id.contentTextView)).getText().toString());
        assertEquals("列表加载慢", ((TextView) row.findViewById(R.id.tv_feekback_content)).getText().toString());
    }

    /** Opened on the interaction tab ("extra_key" 1): a comment shows who wrote what on which post. */
    @Test
    public void interactionsFillTheSecondTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackListActivity.class).putExtra("extra_key", 1);
        FragmentActivity activity = Robolectric.buildActivity(FeedBackListActivity.class, intent).setup().get();
        RecyclerView list = listOf(activity, InteractMessageFragment.class);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = laidOut(list).getChildAt(0);

        assertEquals("小美", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("岗位还招吗", ((TextView) row.findViewById(R.id.contentTextView)).getText().toString());
        // The seeded interaction has type 2 and publisher true; for that data the like icon is
        // expected hidden and the enterprise tag shown.
        assertEquals(View.GONE, row.findViewById(R.id.zanImageView).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_comment_enterprise_tag).getVisibility());
    }

    /**
     * Needs the fragment's view to exist, which setup() provides for fragments already attached.
     * When no attached fragment matches, it throws AssertionError naming the missing tab so the
     * failure is readable.
     */
    private static RecyclerView listOf(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }
}
