/*
 * Robolectric test for the post-tag picker. The stub server returns four work tags. The screen
 * opens with type 3, which the test's own comment calls the limit, and one tag already chosen.
 * Once the grid holds all four tags, the test taps positions 1 to 3 and saves through the title
 * bar. It then checks result code 106 and the name and id lists handed back.
 */
package com.torrerel.enterprise.manage.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PublishPostTagActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer("{\"/nj/v1/tool/workTag\": [{\"id\": 1, \"name\": \"Free meals\"},"
                + " {\"id\": 2, \"name\": \"Dorm\"}, {\"id\": 3, \"name\": \"Overtime pay\"}, {\"id\": 4, \"name\": \"Visa paid\"}]}");
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from the release form with its one tag and a limit of 3: a fourth tag is refused, the three are handed back. */
    @Test
    public void keepsAtMostTheLimitAndHandsThemBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishPostTagActivity.class).putExtra("type", 3)
                .putStringArrayListExtra("name", new ArrayList<>(Arrays.asList("Free meals")))
                .putStringArrayListExtra("id", new ArrayList<>(Arrays.asList("1")));
        PublishPostTagActivity activity = Robolectric.buildActivity(PublishPostTagActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.biao_gridview);
        // The adapter only appears after the tag request returns, so the test waits for a count of
        // 4 to be sure every stubbed tag is in the grid before clicking.
        ScreenTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);

        // Positions 1 to 3 are Dorm, Overtime pay and Visa paid. With Free meals already chosen,
        // Visa paid would be a fourth tag and is expected to be refused.
        for (int position = 1; position < 4; position++) {
            grid.performItemClick(null, position, position);
        }
        // The right button is looked up inside title_bar, so the button found belongs to that bar.
        activity.findViewById(R.id.title_bar).findViewById(R.id.title_bar_right).performClick();

        assertEquals(106, shadowOf(activity).getResultCode());
        // The lists keep the order of choosing: the pre-chosen tag first, then the tapped ones.
        assertEquals(Arrays.asList("Free meals", "Dorm", "Overtime pay"), shadowOf(activity).getResultIntent().getStringArrayListExtra("name"));
        assertEquals(Arrays.asList("1", "2", "3"), shadowOf(activity).getResultIntent().getStringArrayListExtra("id"));
    }
}
