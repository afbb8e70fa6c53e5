/*
 * Checks that a user with company role 1 sees the seeded company totals and one row per salesman
 * on the statistics screen. The user is put into the shared UserManager before the activity is
 * built and is cleared in tearDown, so later tests do not inherit it. The screen's views are
 * looked up in its first fragment, and the test waits until the browse total shows before checking
 * the other figures.
 */
package com.torrerel.enterprise.crm.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CrmWorkStatisticsActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Totals are browse 12 and chat 5, with a recordList of one entry; these are the figures
        // the assertions expect in the browse text, the communicate text and the row count.
        server = startServer("{\"/us/v2/work/statistical/list\":{\"totalBrowseResumeCount\":12,\"totalChatCount\":5,"
                + "\"totalCallCount\":3,\"totalApplyCount\":2,\"recordList\":[{\"userId\":\"u1\",\"name\":\"小陈\","
                + "\"browseResumeCount\":12,\"chatCount\":5,\"callCount\":3,\"applyCount\":2}]}}");
    }

    @After
    public void tearDown() {
        // The user lives in a shared instance that outlives this test, so it is reset before the
        // server stops.
        UserManager.getInstance().setUser(null);
        server.stop();
    }

    /** An admin sees the company totals and one row per salesman. */
    @Test
    public void adminSeesTotalsAndStaffRows() throws Exception {
        UserModel admin = new UserModel();
        admin.userCompanyRole = 1;
        // The user is set before buildActivity so that it is already current when the screen is
        // created.
        UserManager.getInstance().setUser(admin);
        FragmentActivity activity = Robolectric.buildActivity(CrmWorkStatisticsActivity.class).setup().get();
        // The page views belong to the first fragment, not the activity's own layout, so lookups
        // go through that fragment's view.
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        TextView browsed = page.findViewById(R.id.checkTextView);
        // contentEquals compares the CharSequence directly, and the wait ends as soon as the
        // browse total reads 12.
        waitFor(() -> "12".contentEquals(browsed.getText()));

        assertEquals("12", browsed.getText().toString());
        assertEquals("5", ((TextView) page.findViewById(R.id.communicateTextView)).getText().toString());
        RecyclerView rows = ((PullRefreshLayout) page.findViewById(R.id.refreshLayout)).getRecyclerView();
        assertEquals(1, rows.getAdapter().getItemCount());
        // With one row present, the empty-state text must be hidden.
        assertEquals(View.GONE, page.findViewById(R.id.emptyTextView).getVisibility());
    }
}
