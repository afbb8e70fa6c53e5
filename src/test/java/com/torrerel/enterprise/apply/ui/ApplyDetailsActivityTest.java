/*
 * Exercises the apply details screen and the refusal screen against a StubServer seeded with JSON
 * keyed by request path. Each screen is started through its onStartActivity from a plain activity;
 * the Intent is taken from the caller's shadow and built with Robolectric. The tests then wait on
 * the main looper for server data. They cover the order, applicant and job fields, opening the
 * follow list, a cancelled fee receipt staying out of the fee list, and the refusal reason sent to
 * the server.
 */
package com.torrerel.enterprise.apply.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyDetailsActivityTest {
    /**
     * Started before every test and stopped after it; the fee test replaces it with a differently
     * seeded one.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The seed maps the detail path to one object holding resume, job and apply details, which
        // the screen shows in separate views.
        File seed = File.createTempFile("apply", ".json");
        Files.write(seed.toPath(), ("{\"/ap/v8/apply/detail\": {"
                + "\"resumeDetail\": {\"id\": \"R1\", \"userId\": \"U1\", \"name\": \"张三\", \"gender\": 1, \"age\": 30,"
                + " \"educationLevel\": 2, \"residenceAddress\": \"山东\", \"contactPhone\": \"13800000000\"},"
                + "\"jobDetail\": {\"id\": \"J1\", \"name\": \"焊工\", \"duplicateName\": \"焊工(迪拜)\", \"jobUserId\": \"X\"},"
                + "\"applyDetail\": {\"id\": \"A1\", \"applyType\": 1, \"status\": 1, \"applyRole\": 1,"
                + " \"createTime\": 0, \"modifyTime\": 0}}}").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from an order list row: the order, its applicant and its job come from the server. */
    @Test
    public void showsTheOrderOfTheRow() throws Exception {
        Activity orderList = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyDetailsActivity.onStartActivity(orderList, "A1", true);
        // Robolectric doesn't launch the started screen, so it is taken from the caller's shadow
        // and built with the same Intent, which carries the apply id.
        Intent intent = shadowOf(orderList).getNextStartedActivity();
        ApplyDetailsActivity activity = Robolectric.buildActivity(ApplyDetailsActivity.class, intent).setup().get();
        TextView orderNumber = activity.findViewById(R.id.tv_order_number);
        // Polls at most 100 times, 50 ms apart (about five seconds), running queued main-looper
        // tasks each round, until the order number has text.
        for (int i = 0; i < 100 && orderNumber.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("订单号： A1", orderNumber.getText().toString());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_resume_name)).getText().toString());
        assertEquals("焊工", ((TextView) activity.findViewById(R.id.tv_post_name)).getText().toString());
        // The job snapshot label shows duplicateName, so 焊工(迪拜) appears here while tv_post_name
        // shows name, 焊工.
        assertEquals("岗位快照：焊工(迪拜)", ((TextView) activity.findViewById(R.id.tv_order_job)).getText().toString());
    }

    /** 订单跟踪 opens the order's follow-up list. */
    @Test
    public void orderTrackingOpensTheFollowList() throws Exception {
        Activity orderList = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyDetailsActivity.onStartActivity(orderList, "A1", true);
        ApplyDetailsActivity activity = Robolectric.buildActivity(ApplyDetailsActivity.class, shadowOf(orderList).getNextStartedActivity()).setup().get();
        // The follow list opens from the arrow inside the time line layout, and the apply id
        // travels on under the applyId extra.
        activity.findViewById(R.id.apply_detail_line_time_layout).findViewById(R.id.rl_arrow).performClick();

        Intent follow = shadowOf(activity).getNextStartedActivity();
        assertEquals(BcApplyFollowActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals("A1", follow.getStringExtra("applyId"));
    }

    /** A receipt cancelled in the opened fee list stays out of it when the list is closed and opened again. */
    @Test
    public void cancelledReceiptStaysOutOfTheFeeList() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The server from setUp is stopped so ScreenTestSupport can start one seeded with both the
        // detail path and the fee path.
        server.stop();
        // %1$d puts the same number in the id and the description, so the three service fees
        // become F1/费用1, F2/费用2 and F3/费用3, each with the action label 取消收款.
        String fee = "{\"id\": \"F%1$d\", \"desc\": \"费用%1$d\", \"price\": 100, \"msg\": \"待结算\","
                + " \"oprate\": 3, \"oprateDesc\": \"取消收款\"}";
        server = ScreenTestSupport.startServer("{\"/ap/v8/apply/detail\": {\"applyDetail\": {\"id\": \"A1\"}},"
                + "\"/ap/v8/apply/fee/detail\": {\"interViewFee\": [], \"visaFee\": [], \"commission\": [],"
                + " \"serviceFee\": [" + String.format(fee, 1) + ", " + String.format(fee, 2) + ", " + String.format(fee, 3) + "]}}");
        Activity orderList = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyDetailsActivity.onStartActivity(orderList, "A1", true);
        ApplyDetailsActivity activity = Robolectric.buildActivity(ApplyDetailsActivity.class, shadowOf(orderList).getNextStartedActivity()).setup().get();
        View feeLayout = activity.findViewById(R.id.apply_detail_fee_layout);
        ViewGroup rows = feeLayout.findViewById(R.id.contianer);
        View arrow = feeLayout.findViewById(R.id.tv_arrow);
        // The first arrow tap opens the fee list, whose three rows arrive from the server.
        arrow.performClick();
        ScreenTestSupport.waitFor(() -> rows.getChildCount() == 3);
        // Tapping the action on the second row cancels F2, and the list drops to two rows.
        rows.getChildAt(1).findViewById(R.id.tv_oprateDesc).performClick();
        ScreenTestSupport.waitFor(() -> rows.getChildCount() == 2);

        // Two taps close and reopen the list; it must still hold 费用1 then 费用3, so the cancelled F2
        // does not come back.
        arrow.performClick();
        arrow.performClick();
        assertEquals(2, rows.getChildCount());
        assertEquals("费用1", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_fee_name)).getText().toString());
        assertEquals("费用3", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_fee_name)).getText().toString());
    }

    /** 拒绝放款 sends the chosen reason together with the explanation typed under it. */
    @Test
    public void refusingAPaymentSendsTheTypedExplanation() throws Exception {
        Bundle bundle = new Bundle();
        // REFUSE_RECEIP picks the refusal mode, and APPLY_BALANCEID_ID names balance B1, which
        // ends the refuseBalance request path.
        bundle.putInt("type", BcApplyRefuseRefundActivity.REFUSE_RECEIP);
        bundle.putString("APPLY_BALANCEID_ID", "B1");
        Activity details = Robolectric.buildActivity(Activity.class).setup().get();
        BcApplyRefuseRefundActivity.onStartActivity(details, bundle);
        BcApplyRefuseRefundActivity activity = Robolectric.buildActivity(BcApplyRefuseRefundActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();

        ScreenTestSupport.allowNextTap();
        // Tapping the reason field opens the activity's popupWindow, whose title bar right button
        // confirms the reason.
        activity.findViewById(R.id.tv_refuse_reason).performClick();
        activity.popupWindow.titleBar.findViewById(R.id.title_bar_right).performClick();
        ((EditText) activity.findViewById(R.id.edt_refuse_intro)).setText("已核对");
        // The screen's own title bar right button submits; the wait lasts until ScreenTestSupport
        // has kept a request body for B1's refuseBalance path.
        activity.findViewById(R.id.titleBar).findViewById(R.id.title_bar_right).performClick();
        ScreenTestSupport.waitFor(() -> ScreenTestSupport.kept("/ap/v7/apply/refuseBalance/B1") != null);

        // The reason sent is the picked reason and the typed explanation joined by a comma.
        assertEquals("金额有误,已核对", ScreenTestSupport.kept("/ap/v7/apply/refuseBalance/B1").get("reason").getAsString());
        // The reason popup is closed so it isn't left behind in PopupHelper.
        PopupHelper.dismissTopPopup();
    }
}
