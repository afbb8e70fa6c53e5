/*
 * Drives the dispatch list and its search screen through ScreenHost, which launches intents, taps
 * views by id name or visible label, types into fields, and exposes the front activity. The seed
 * serves one order on both list paths, tab counts, and a call check with isCall false. The tests
 * cover: the search button opens a search that finds the order; destroying the list before its
 * counts arrive throws nothing; 记录 opens the comment box from the list and from results; 接单 opens
 * the apply details page; and 电话 followed by 去购买 opens the VIP purchase screen.
 */
package com.torrerel.enterprise.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.dispatch.model.DispatchListModel;
import com.torrerel.enterprise.start.ScreenHost;
import com.torrerel.enterprise.vip.ui.VipOrderPayActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DispatchSearchActivityTest {
    private StubServer server;
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        // One row is reused for the waiting and paid list paths, so whichever list the screen asks
        // for yields it; applyId A1 is what the 接单 test expects in the URL.
        String row = "[{\"id\": \"D1\", \"resumeId\": \"R1\", \"userId\": \"U2\", \"applyId\": \"A1\", \"guwenId\": \"G1\","
                + " \"name\": \"张三\", \"staffUserName\": \"李雷\", \"address\": \"山东\", \"applyStatus\": 26, \"commLogList\": []}]";
        // isCall false is the seeded answer behind the no-calls-left prompt in the 电话 test.
        server = ScreenTestSupport.startServer("{\"/us/v1/dispatch/list\": " + row + ", \"/us/v1/dispatch/payed/list\": " + row + ","
                + " \"/us/v1/dispatch/alllist/count\": {\"waitingDispatchCount\": 1, \"payedDispatchCount\": 1,"
                + " \"finishedDispatchCount\": 0, \"cancelDispatchCount\": 0},"
                + " \"/us/v5/callResume/getAuthTypeByCallResume\": {\"isCall\": false}}");
        AppStateManager.getInstance().setIndex(1);
        // The host's output goes to a byte buffer that is never read, keeping it off the console.
        host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The dispatch list's search button opens the search, which lists the orders it finds. */
    @Test
    public void searchFromTheDispatchListFindsOrders() throws Exception {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), DispatchPortletActivity.class));
        host.tap("titlebar_right_button");
        host.type("et_text", "张三");

        // top() is whichever activity is in front after the search button opened the search.
        assertEquals(DispatchSearchActivity.class, host.top().getClass());
        BaseQuickAdapter found = (BaseQuickAdapter) ((RecyclerView) host.top().findViewById(R.id.recycler_view)).getAdapter();
        assertEquals("张三", ((DispatchListModel) found.getData().get(0)).getName());
    }

    /** Closed before its tab counts arrive, the dispatch list ends without a crash. */
    @Test
    public void closingTheDispatchListBeforeItsCountsArrive() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // The previous handler is kept so the finally block can put it back and later tests are
        // not affected.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Any throwable that reaches this thread is recorded instead of failing it, so crashes in
        // delivered callbacks can be asserted on.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Created and destroyed with no start or resume, so any request made during create is
            // still pending when the screen is gone.
            Robolectric.buildActivity(DispatchPortletActivity.class).create().destroy();
            // The condition never holds, so all 100 rounds run, about five seconds, giving a late
            // reply time to reach the destroyed screen.
            ScreenTestSupport.waitFor(() -> false);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }

        // Comparing against an empty list shows the recorded throwables in the failure message.
        assertEquals(Collections.emptyList(), crashes);
    }

    /** 记录 on an order in the dispatch list opens the comment box. */
    @Test
    public void recordInTheDispatchListOpensTheCommentBox() throws Exception {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), DispatchPortletActivity.class));
        host.tap("记录");

        EditText comment = host.top().findViewById(R.id.edit_comment);
        assertTrue(comment != null && comment.isShown());
    }

    /** 记录 on a result opens the comment box. */
    @Test
    public void recordOnAResultOpensTheCommentBox() throws Exception {
        search();
        host.tap("记录");

        EditText comment = host.top().findViewById(R.id.edit_comment);
        assertTrue(comment != null && comment.isShown());
    }

    /** 接单 on a result opens the order's apply details page. */
    @Test
    public void acceptOnAResultOpensTheApplyDetailsPage() throws Exception {
        search();
        host.tap("接单");

        assertEquals(WebViewActivity.class, host.top().getClass());
        // The expected URL is APPLY_DETAILS_URL formatted with the seeded applyId A1, read from
        // the h5_url extra.
        assertEquals(String.format(H5Urls.APPLY_DETAILS_URL, "A1"), host.top().getIntent().getStringExtra("h5_url"));
    }

    /** 电话 on a result with no calls left: the prompt's 去购买 opens the VIP purchase screen. */
    @Test
    public void callWithNoCallsLeftOffersTheVipPurchase() throws Exception {
        search();
        host.tap("电话");
        host.tap("去购买");

        assertEquals(VipOrderPayActivity.class, host.top().getClass());
    }

    private void search() throws Exception {
        // Opens the search directly with type 2 rather than through the dispatch list.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), DispatchSearchActivity.class).putExtra("type", 2));
        host.type("et_text", "张三");
    }
}
