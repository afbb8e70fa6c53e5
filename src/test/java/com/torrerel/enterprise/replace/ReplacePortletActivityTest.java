/*
 * Walks the replace-task flow screen by screen against a stub server. Each test writes its own
 * JSON seed, mapping endpoint paths to replies, and opens ReplacePortletActivity with an empty
 * bundle. It then waits for the fragment in R.id.contianer that matches the status returned for
 * step 4. Taps move the flow to the next fragment. The test checks what the screen sent by
 * fetching the same endpoint URL from the stub with OkHttp and reading the data object of the
 * reply. The await helper and firstRowOf both poll while idling the main looper, because replies
 * arrive off the test thread.
 */
package com.torrerel.enterprise.replace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.replace.fragment.ReplaceFinishFragment;
import com.torrerel.enterprise.replace.fragment.ReplacePayFragment;
import com.torrerel.enterprise.replace.ui.ReplaceResumeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReplacePortletActivityTest {

    /**
     * Started inside each test through startServer, because every test needs its own seed, and
     * stopped in tearDown.
     */
    private StubServer server;

    /**
     * Writes the seed to a temporary file because StubServer.start takes a File. It also sets the
     * app state index to 1 and a fixed ANDROID_ID, so it must run before open() builds the screen.
     */
    private void startServer(String seedJson) throws Exception {
        File seed = File.createTempFile("replace", ".json");
        Files.write(seed.toPath(), seedJson.getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        AppStateManager.getInstance().setIndex(1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As the workbench task tile opens it: an empty bundle, so the task type is 4. */
    private ReplacePortletActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplacePortletActivity.class)
                .putExtras(new Bundle());
        return Robolectric.buildActivity(ReplacePortletActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 seconds), idling the main looper so that posted
     * results are delivered. On time-out it returns without failing, so callers assert afterwards.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns whichever fragment is in the container right now, or null before the first one has
     * been added.
     */
    private static Fragment shown(ReplacePortletActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contianer);
    }

    /** The server's step decides the page: step 3 is the payment of the receipt's price. */
    @Test
    public void opensAtTheStepTheServerReports() throws Exception {
        // Status 3 is the payment step. The receipt price 150 must appear as ¥ 150.0, with one
        // decimal place.
        startServer("{\"/ap/v1/replace/step/4\": {\"status\": 3,"
                + " \"applyReceipt\": {\"id\": \"e-1\", \"seekerApplyId\": \"a-1\", \"price\": 150}}}");
        ReplacePortletActivity activity = open();
        await(() -> shown(activity) instanceof ReplacePayFragment);

        assertTrue(shown(activity) instanceof ReplacePayFragment);
        assertEquals("¥ 150.0", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
    }

    /** A post picked from the task's posts, then a resume for it, signs the resume up for that post. */
    @Test
    public void pickingAPostThenAResumeSignsItUp() throws Exception {
        // Status 1 starts the flow at picking a post. The seed also serves the post list and the
        // task's resume list, each with one entry.
        startServer("{\"/ap/v1/replace/step/4\": {\"status\": 1},"
                + " \"/nj/v1/jobs/list\": {\"content\": [{\"id\": \"j-3\", \"name\": \"焊工\", \"status\": 0}]},"
                + " \"/us/v5/resume/task/0/10\": [{\"id\": \"r-7\", \"name\": \"王五\", \"contactPhone\": \"13800000000\","
                + " \"gender\": 1, \"age\": 30}]}");
        ReplacePortletActivity activity = open();
        // Waits until a post_name view exists and returns the RecyclerView that holds it, so
        // getChildAt(0) below is the bound first row.
        RecyclerView posts = firstRowOf(activity, R.id.post_name);
        assertEquals("焊工", ((TextView) posts.getChildAt(0).findViewById(R.id.post_name)).getText().toString());
        // Lets 850 ms of real time pass between the screen opening and the tap on the row's
        // button.
        Thread.sleep(850);
        posts.getChildAt(0).findViewById(R.id.tv_help_apply).performClick();

        await(() -> shown(activity) instanceof ReplaceResumeFragment);
        RecyclerView resumes = firstRowOf(activity, R.id.tv_name);
        assertEquals("王五", ((TextView) resumes.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        Thread.sleep(850);
        resumes.getChildAt(0).findViewById(R.id.tv_help_apply).performClick();
        await(() -> shown(activity) instanceof ReplacePayFragment);

        assertTrue(shown(activity) instanceof ReplacePayFragment);
        // The stub's reply to a GET of the signup URL holds the posted body under data. jobId and
        // resumeId must match the post and the resume that were picked.
        String body = new OkHttpClient().newCall(new Request.Builder().url(ApiConstants.REPLACE_SIGNUP).build())
                .execute().body().string();
        JsonObject sent = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        assertEquals("j-3", sent.get("jobId").getAsString());
        assertEquals("r-7", sent.get("resumeId").getAsString());
    }

    /** The list of the page shown once its first row (with rowViewId) is bound. */
    private static RecyclerView firstRowOf(ReplacePortletActivity activity, int rowViewId) throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            Object parent = activity.findViewById(rowViewId);
            while (parent instanceof View && !(parent instanceof RecyclerView)) {
                parent = ((View) parent).getParent();
            }
            list[0] = parent instanceof RecyclerView ? (RecyclerView) parent : null;
            return list[0] != null;
        });
        return list[0];
    }

    /** At the payout step the apply, its receipts and the payout confirmation lead to the finished task. */
    @Test
    public void confirmingThePayoutFinishesTheTask() throws Exception {
        // Status 4 is the payout step. Besides the job, the candidate and the fund detail, the
        // seed serves the receipts under a path ending in a-2, the receipt's seekerApplyId.
        startServer("{\"/ap/v1/replace/step/4\": {\"status\": 4,"
                + " \"applyReceipt\": {\"id\": \"e-2\", \"seekerApplyId\": \"a-2\", \"price\": 80}},"
                + " \"/ap/v1/replace/job/list\": {\"jobName\": \"电焊工\", \"salary\": 8000, \"salaryHigh\": 9000},"
                + " \"/ap/v1/replace/user/list\": {\"userName\": \"周八\", \"userMobile\": \"13700000000\", \"gender\": 1, \"userAge\": 35},"
                + " \"/ap/v1/replace/fund/detail\": {\"id\": \"F-1\"},"
                + " \"/ap/v1/applyReceipt/list/a-2\": [{\"msg\": \"已付款\", \"projectType\": \"服务费\", \"price\": 80}]}");
        ReplacePortletActivity activity = open();
        // The receipts row appearing is taken as the sign that the detail replies have all been
        // bound.
        await(() -> activity.findViewById(R.id.view_filter_title) != null);
        assertEquals("周八", ((TextView) activity.findViewById(R.id.tv_apply_detail_name)).getText().toString());
        assertEquals("电焊工", ((TextView) activity.findViewById(R.id.tv_apply_detail_title)).getText().toString());
        assertEquals("服务费", ((TextView) activity.findViewById(R.id.view_filter_title)).getText().toString());

        TextView payout = activity.findViewById(R.id.sbt_apply_detail_right);
        assertEquals("同意放款", payout.getText().toString());
        payout.performClick();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The confirmation dialog is taken to be the newest child of the decor view, added by the
        // tap above; its ok button confirms the payout.
        decor.getChildAt(decor.getChildCount() - 1).findViewById(R.id.ok).performClick();
        await(() -> shown(activity) instanceof ReplaceFinishFragment);

        assertEquals("恭喜您，任务完成！", ((TextView) activity.findViewById(R.id.tv_replace_finish_title)).getText().toString());
        String body = new OkHttpClient().newCall(new Request.Builder().url(ApiConstants.CONFIRM_PAYMENT_URL).build())
                .execute().body().string();
        // The payout confirmation must name receipt e-2, taken from the step reply.
        assertEquals("e-2", JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("receiptId").getAsString());
    }

    /** At the interview step, 不合适 with a reason picked closes the apply with that reason. */
    @Test
    public void markingTheApplyUnsuitableSendsTheReason() throws Exception {
        // Status 2 is the interview step. Only the fund detail is seeded besides the step, and its
        // id F-3 appearing in tv_apply_detail_No shows that the page has loaded.
        startServer("{\"/ap/v1/replace/step/4\": {\"status\": 2,"
                + " \"applyReceipt\": {\"id\": \"e-3\", \"seekerApplyId\": \"a-3\", \"price\": 80}},"
                + " \"/ap/v1/replace/fund/detail\": {\"id\": \"F-3\"}}");
        ReplacePortletActivity activity = open();
        await(() -> activity.findViewById(R.id.tv_apply_detail_No) != null
                && "F-3".contentEquals(((TextView) activity.findViewById(R.id.tv_apply_detail_No)).getText()));

        activity.findViewById(R.id.sbt_apply_detail_left).performClick();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View popup = decor.getChildAt(decor.getChildCount() - 1);
        // Picks the 候选人不合适 reason in the newest popup before submitting. The close request must
        // carry that text and the apply id a-3.
        popup.findViewById(R.id.tv_improper_candidate).performClick();
        popup.findViewById(R.id.submit_view).performClick();
        await(() -> shown(activity) instanceof ReplaceFinishFragment);

        String body = new OkHttpClient().newCall(new Request.Builder().url(ApiConstants.CLOSE_APPLY_URL).build())
                .execute().body().string();
        JsonObject sent = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        assertEquals("a-3", sent.get("applyId").getAsString());
        assertEquals("候选人不合适", sent.get("reason").getAsString());
    }
}
