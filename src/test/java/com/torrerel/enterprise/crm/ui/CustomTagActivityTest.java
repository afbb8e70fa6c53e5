/*
 * Checks that the tag screen, opened with a current tag id and a resume id, loads the seeded tags
 * with the current tag selected, and that picking another tag and saving hands that tag back. The
 * test waits for two rows, lays the list out, taps the second tag, and taps the title bar's right
 * button. Once the screen finishes, it reads the chosen tag from the result intent's parcelable
 * extra.
 */
package com.torrerel.enterprise.crm.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.RecycleRefreshLayout;
import com.torrerel.enterprise.crm.viewmodel.CustomTagModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CustomTagActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // t1 is seeded first and passed as the current tag, so row 0 starts selected and row 1,
        // t2, is the new pick.
        server = startServer("{\"/us/v3/resume/tag/list\":["
                + "{\"id\":\"t1\",\"name\":\"A类\",\"description\":\"意向强\"},"
                + "{\"id\":\"t2\",\"name\":\"B类\",\"description\":\"待回访\"}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened as CrmFollowDetailActivity opens it: the tags load with the current one marked; a new pick is saved and handed back. */
    @Test
    public void chosenTagIsSavedAndHandedBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomTagActivity.class)
                .putExtras(CustomTagActivity.getBundle("t1", "r9"));
        Activity activity = Robolectric.buildActivity(CustomTagActivity.class, intent).setup().get();
        RecyclerView list = ((RecycleRefreshLayout) activity.findViewById(R.id.customList)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        laidOut(list);

        // The current tag must be marked before any tap.
        assertTrue(list.getChildAt(0).findViewById(R.id.tag_view).isSelected());
        list.getChildAt(1).findViewById(R.id.tag_view).performClick();
        activity.findViewById(R.id.title_bar_right).performClick();
        // Waits up to about five seconds for the save to complete and the screen to close.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen tag travels as a Parcelable under "model", so its id and description here
        // have survived parceling.
        CustomTagModel chosen = shadowOf(activity).getResultIntent().getParcelableExtra("model");
        assertEquals("t2", chosen.getId());
        assertEquals("待回访", chosen.getDescription());
    }
}
