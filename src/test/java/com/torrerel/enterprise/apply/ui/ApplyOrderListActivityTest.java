/*
 * Launches the order list through ScreenHost against a server that answers the list path with two
 * orders and the page-1 POST with an empty array. The adapter must then hold exactly two orders,
 * so paging stops at the empty page without repeating entries.
 */
package com.torrerel.enterprise.apply.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.start.ScreenHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyOrderListActivityTest {
    /** 我的订单 pages on until the server's empty page, asked for in the request's body: each order shows once. */
    @Test
    public void myOrdersEndAtTheEmptyPage() throws Exception {
        // The plain path key answers the first page; the key with POST and page=1 answers the next
        // request with an empty array.
        StubServer server = startServer("{\"/ap/v8/apply/findAllApplyToMe\": ["
                + "{\"applyDetail\": {\"toCApplyId\": \"a1\", \"statusName\": \"待面试\"}, \"jobDetail\": {\"name\": \"焊工\"}},"
                + "{\"applyDetail\": {\"toCApplyId\": \"a2\", \"statusName\": \"待面试\"}, \"jobDetail\": {\"name\": \"叉车司机\"}}],"
                + "\"POST /ap/v8/apply/findAllApplyToMe?page=1\": []}");
        try {
            // ScreenHost prints into a buffer that is thrown away, so its output is dropped.
            Activity activity = new ScreenHost(new PrintStream(new ByteArrayOutputStream()))
                    .launch(new Intent(RuntimeEnvironment.getApplication(), ApplyOrderListActivity.class));

            RecyclerView orders = activity.findViewById(R.id.rv_base);
            assertEquals(2, ((BaseQuickAdapter<?, ?>) orders.getAdapter()).getData().size());
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the server running.
            server.stop();
        }
    }
}
