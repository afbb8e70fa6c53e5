/*
 * Builds the broker center for a company employee and waits for its two lists to fill from three
 * seeded paths: member equity, the product list and cumulative purchases. The user is set in
 * UserManager before the activity is built, because the company name shown on screen comes from
 * it, and tearDown clears it again.
 */
package com.torrerel.enterprise.broker.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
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
public class BrokerCenterActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Two equity entries and one product entry give the counts the test waits for: two base
        // items and one value-added item.
        server = startServer("{\"/us/v2/company/member/equity\":["
                + "{\"title\":\"职位发布\",\"code\":\"post\",\"amount\":10,\"usableAmount\":3,\"content\":\"共10个\"},"
                + "{\"title\":\"简历下载\",\"code\":\"resume\",\"amount\":5,\"usableAmount\":5,\"content\":\"共5份\"}],"
                + "\"/market/v2/product/mergeList\":[{\"title\":\"置顶卡\",\"code\":\"top\",\"unitPrice\":\"30元/次\",\"isShow\":true}],"
                + "\"/market/v2/product/cumulativePurchase\":[{\"title\":\"置顶卡\",\"code\":\"top\",\"appContent\":\"3次\"}]}");
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setUser(null);
        server.stop();
    }

    /** Opened from the mine center by a company employee: the base equities and the value-added list fill. */
    @Test
    public void equityListsFill() throws Exception {
        UserModel employee = new UserModel();
        // authType 1 with a company name makes this user a company employee for this screen.
        employee.authType = 1;
        employee.companyName = "某某人力";
        UserManager.getInstance().setUser(employee);
        Activity activity = Robolectric.buildActivity(BrokerCenterActivity.class).setup().get();
        RecyclerView base = activity.findViewById(R.id.baseEquityRecycleView);
        // The value-added list is found as recyclerView inside viewPager, so the lookup is scoped
        // to the pager.
        RecyclerView buy = activity.findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
        // Waits on both counts together, because the two replies can arrive in either order.
        waitFor(() -> base.getAdapter().getItemCount() == 2 && buy.getAdapter().getItemCount() == 1);

        assertEquals(2, base.getAdapter().getItemCount());
        assertEquals(1, buy.getAdapter().getItemCount());
        assertEquals("某某人力", ((TextView) activity.findViewById(R.id.companyNameTextView)).getText().toString());
    }
}
