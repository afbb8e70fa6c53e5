/*
 * Runs four screens of the apply flow against a StubServer started from a temporary JSON file
 * whose keys are request paths. Each test builds its activity and then calls settle, which drains
 * the main looper repeatedly while replies arrive. findText then walks the window's view tree to
 * find a TextView by its exact text. setUp sets the AppStateManager index to 1 before any screen
 * is built, and tearDown stops the server after each test.
 */
package com.torrerel.enterprise.bcapply.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.bcapply.model.BcApplySignUpModel;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BcApplyScreensTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // StubServer.start takes a File, so the seed is written to a temp file first. One key
        // carries a POST prefix and an applyId=A3 query, the same id as the sign-up model in the
        // deposit test.
        File seed = File.createTempFile("bcapply", ".json");
        Files.write(seed.toPath(), ("{\"/ap/v7/apply/b/send\": [{\"job\": {\"name\": \"焊工\", \"listPrice\": \"3000\","
                + " \"workAddress\": \"迪拜\", \"deposit\": \"500\"}, \"resume\": {\"name\": \"李四\"}, \"apply\": {\"id\": \"A2\"}}],"
                + " \"/us/v5/resume/create/0/10\": [{\"id\": \"R1\", \"name\": \"王五\", \"gender\": 2}],"
                + " \"POST /ap/v7/apply/b/send/details?applyId=A3\": {\"job\": {\"name\": \"电工\", \"workAddress\": \"多哈\"},"
                + " \"sourceUser\": {\"userId\": \"U9\", \"companyName\": \"海外劳务\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sleeps and idles 40 times at 50 ms each, about 2 seconds in all, so replies delivered from
     * other threads are posted to the main looper and run. A reply slower than that is missed and
     * the assertions fail.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly.
     * contentEquals compares against any CharSequence, styled text included. It returns null when
     * nothing matches, so callers that click the result throw a NullPointerException.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opened from the workbench with no extras: the sent orders come from the server. */
    @Test
    public void sentOrdersFillTheOrderList() throws Exception {
        // The activity is built with no intent extras.
        Activity activity = Robolectric.buildActivity(BcApplySendReceiveOrderListActivity.class).setup().get();
        settle();

        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, "焊工"));
        // The list price arrives as the string 3000 and is shown as the number 3000.0 in the fee
        // label.
        assertNotNull(findText(root, "总服务费：3000.0 元"));
        assertNotNull(findText(root, "李四"));
    }

    /** Cancelling an order for the list's last reason, 其它原因, asks for a note before sending. */
    @Test
    public void theOtherReasonAsksForANote() throws Exception {
        // CANCLE_APPLY selects the cancel mode, and APPLY_ID names the order being cancelled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BcApplyInterviewFailedActivity.class)
                .putExtra("APPLY_ID", "A5").putExtra("type", BcApplyInterviewFailedActivity.CANCLE_APPLY);
        Activity activity = Robolectric.buildActivity(BcApplyInterviewFailedActivity.class, intent).setup().get();
        // The last entry is read from the resource array, so the test follows the array's order
        // instead of a hard-coded label.
        String[] reasons = activity.getResources().getStringArray(R.array.get_cancel_data);
        ((TextView) activity.findViewById(R.id.tv_interview_reason)).setText(reasons[reasons.length - 1]);
        // The submit button is found by its label; if no such label exists, findText returns null
        // and the click throws.
        findText(activity.getWindow().getDecorView(), "提交").performClick();
        settle();

        assertEquals("请补充说明原因", ShadowToast.getTextOfLatestToast());
        // The missing note stops the submit, so the screen stays open.
        assertFalse(activity.isFinishing());
    }

    /** Opened from a post's 接单送人 with its job: the chosen resume is signed up for that job. */
    @Test
    public void sendsTheChosenResumeToTheJob() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("jobId", "J1");
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts through the public starter so the intent carries the bundle just as a caller
        // builds it, then builds the screen from that started intent.
        BcApplyResumeListActivity.onStartActivity(post, bundle);
        Intent intent = shadowOf(post).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(BcApplyResumeListActivity.class, intent).setup().get();
        settle();

        TextView name = findText(activity.getWindow().getDecorView(), "王五");
        assertNotNull(name);
        // Clicks the first item root found, which belongs to the only seeded resume, R1.
        activity.findViewById(R.id.rl_bcapply_recycler_item_root).performClick();
        findText(activity.getWindow().getDecorView(), "确定送人").performClick();
        settle();

        // Reads back what the server kept for the sign-up path, using a plain GET to the local
        // host. The object under data must hold the chosen resume id and the job id taken from the
        // bundle.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1/ap/v7/apply/b/signUp").openConnection();
        JsonObject kept = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals("R1", kept.get("resumeId").getAsString());
        assertEquals("J1", kept.get("jobId").getAsString());
    }

    /** A sign-up with a deposit but no receipt yet: the deposit screen opens and shows the job. */
    @Test
    public void signUpWithoutAReceiptOpensTheDepositScreen() throws Exception {
        // A deposit of 500 with no receipt set is the case that opens the deposit screen.
        BcApplySignUpModel signUp = new BcApplySignUpModel();
        signUp.id = "A3";
        signUp.deposit = 500;
        Bundle bundle = new Bundle();
        bundle.putSerializable("signModel", signUp);
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        BcApplyOrderActivity.onStartActivity(post, bundle);
        Intent intent = shadowOf(post).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(BcApplyOrderActivity.class, intent).setup().get();
        settle();

        assertNotNull(findText(activity.getWindow().getDecorView(), "电工"));
        // In this case the pay price label is left empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_pay_price)).getText().toString());
    }
}
