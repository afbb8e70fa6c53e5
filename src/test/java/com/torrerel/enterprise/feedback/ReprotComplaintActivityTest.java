/*
 * Robolectric tests for the complaint detail screen and its history list, both fed by a stub
 * server seeded for two complaints. "c5" has a title, relation id, two pictures and a result,
 * while "c6" has none of these. openHandledComplaint opens the detail screen the way a reply
 * notice does and waits until the status text appears. firstHistoryRow opens the history screen
 * for an id and returns its first laid-out row. The tests check the labels shown for the seeded
 * codes, the picture section with and without images, and the detail handed on to the edit screen.
 */
package com.torrerel.enterprise.feedback;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.feedback.model.ComplaintDetailModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReprotComplaintActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // queryLog/<id> answers the detail screen and queryHistory/<id> the history screen. The
        // two differ in complaintReason (1 vs 2), which is why the detail and history tests expect
        // different type labels.
        server = startServer("{\"/us/v1/userComplaint/queryLog/c5\":{\"complaintId\":\"c5\",\"complaintTime\":1700000000000,"
                + "\"complaintContent\":\"虚假招聘\",\"complaintReason\":1,\"complaintType\":1,\"title\":\"普工\",\"relationId\":\"p3\","
                + "\"images\":\"https://img/a.png,https://img/b.png\",\"status\":2,\"operationResult\":\"已下架\"},"
                + "\"/us/v1/userComplaint/queryHistory/c5\":[{\"complaintId\":\"c5\",\"complaintTime\":1700000000000,"
                + "\"complaintContent\":\"虚假招聘\",\"complaintReason\":2,\"images\":\"https://img/a.png\"}],"
                + "\"/us/v1/userComplaint/queryLog/c6\":{\"complaintId\":\"c6\",\"complaintTime\":1700000000000,"
                + "\"complaintContent\":\"拖欠工资\",\"complaintReason\":1,\"complaintType\":1,\"status\":2},"
                + "\"/us/v1/userComplaint/queryHistory/c6\":[{\"complaintId\":\"c6\",\"complaintTime\":1700000000000,"
                + "\"complaintContent\":\"拖欠工资\",\"complaintReason\":2}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the complaint as a reply notice does, once its status has come. */
    private static Activity openHandledComplaint(String id) throws Exception {
        // The same extras a complaint reply notice carries: the id, the "userComplaint_B" type and
        // hasReply set to true.
        Bundle bundle = new Bundle();
        bundle.putString("feedback_id", id);
        bundle.putString("feedback_type", "userComplaint_B");
        bundle.putBoolean("hasReply", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReprotComplaintActivity.class).putExtras(bundle);
        Activity activity = Robolectric.buildActivity(ReprotComplaintActivity.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.tv_feedback_status);
        // The status text stays empty until the detail response is bound, so its length is the
        // readiness signal; asserting earlier would read blanks.
        waitFor(() -> status.length() > 0);
        return activity;
    }

    /** Opened from a complaint reply notice: the handled complaint shows, and its detail goes on to the edit screen. */
    @Test
    public void handledComplaintShowsAndCanBeAddedTo() throws Exception {
        Activity activity = openHandledComplaint("c5");
        TextView status = activity.findViewById(R.id.tv_feedback_status);

        // Seeded status 2 and complaintType 1 are expected to read "已处理" and "岗位"; complaintReason
        // 1 is expected to read "虚假信息".
        assertEquals("已处理", status.getText().toString());
        assertEquals("岗位", ((TextView) activity.findViewById(R.id.tv_operation_type)).getText().toString());
        assertEquals("虚假信息", ((TextView) activity.findViewById(R.id.tv_feedback_type)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());

        allowNextTap();
        activity.findViewById(R.id.sbt_bottom).performClick();
        // The started intent is taken from Robolectric's shadow, so the edit screen is never
        // actually launched.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReprotEditActivity.class.getName(), next.getComponent().getClassName());
        // The detail goes across as a Serializable extra under "data" and keeps the seeded
        // relationId "p3".
        assertEquals("p3", ((ComplaintDetailModel) next.getSerializableExtra("data")).getRelationId());
    }

    /** A complaint sent without pictures shows whole, with no picture section. */
    @Test
    public void complaintWithoutImagesShows() throws Exception {
        Activity activity = openHandledComplaint("c6");
        TextView status = activity.findViewById(R.id.tv_feedback_status);

        assertEquals("已处理", status.getText().toString());
        // c6 has no "images" field, so the whole picture list is expected to be hidden, not just
        // empty.
        assertEquals(View.GONE, activity.findViewById(R.id.rv_reprot_complaint).getVisibility());
    }

    /** Opens the history screen for the complaint and gives its first row, once listed. */
    private static View firstHistoryRow(String id) throws Exception {
        Bundle bundle = new Bundle();
        // The history screen reads the id under its own FEEDBACK_ID key, not under the
        // "feedback_id" key used by the detail screen.
        bundle.putString(ReportHistoryListActivity.FEEDBACK_ID, id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportHistoryListActivity.class).putExtras(bundle);
        Activity activity = Robolectric.buildActivity(ReportHistoryListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecycleView);
        // Each seeded history holds exactly one entry, so at least one row means the load is done.
        waitFor(() -> list.getAdapter().getItemCount() >= 1);
        return laidOut(list).getChildAt(0);
    }

    /** An earlier submission without pictures is listed with no thumbnails. */
    @Test
    public void historyListsSubmissionWithoutImages() throws Exception {
        View row = firstHistoryRow("c6");

        assertEquals("拖欠工资", ((TextView) row.findViewById(R.id.tv_report_content)).getText().toString());
        // Unlike the detail screen, the history row keeps its thumbnail list and gives it an
        // adapter with zero items.
        assertEquals(0, ((RecyclerView) row.findViewById(R.id.rv_reprot_complaint)).getAdapter().getItemCount());
    }

    /** "查看历史" hands the complaint id on; the history screen lists the earlier submissions. */
    @Test
    public void historyListsEarlierSubmissions() throws Exception {
        View row = firstHistoryRow("c5");

        assertEquals("虚假招聘", ((TextView) row.findViewById(R.id.tv_report_content)).getText().toString());
        // The history entry has complaintReason 2, which the history row is expected to show as
        // "诈骗".
        assertEquals("诈骗", ((TextView) row.findViewById(R.id.tv_report_type)).getText().toString());
    }
}
