/*
 * Opens the rebate list against a stub server seeded with one payable rebate, then checks that its
 * job name and its company line are shown. The server starts before each test and stops after it.
 * The recursive shows helper walks the window's views to find visible text, and waitFor polls it
 * until the row is bound.
 */
package com.torrerel.enterprise.rebate;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RebateListActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer("{\"/ap/v6/apply/findRebate/pay/list\": [{\"id\": 5,"
                + " \"jobName\": \"Welder\", \"userCompanyName\": \"Harbour Works\", \"resumeName\": \"Lin\","
                + " \"status\": 1, \"price\": 300}]}");
        // Sets the app state index to 1 before the screen opens, as the other screen tests here
        // also do before any request.
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search from view. A TextView whose text equals the given text settles the result
     * by isShown, which is false if the view or any ancestor is hidden. A ViewGroup is searched
     * child by child and returns at the first hit.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opened from the mine page without extras: the payable rebates come from the server. */
    @Test
    public void listsThePayableRebates() throws Exception {
        RebateListActivity activity = Robolectric.buildActivity(RebateListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ScreenTestSupport.waitFor(() -> shows(root, "Welder"));

        assertTrue(shows(root, "Welder"));
        // The server sends only the company name, so the row must show it with the 代理商： prefix,
        // matched as the whole text.
        assertTrue(shows(root, "代理商：Harbour Works"));
    }
}
