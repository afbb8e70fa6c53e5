/*
 * Checks the feedback edit screen, which takes the kind of report from a "type" extra. A helper
 * opens the screen with a kind, taps a type row, enters text, and taps the title bar's right
 * button. The tests cover three cases: plain feedback is sent with its type, trimmed text and
 * channel; a post report with no image is refused with a toast and the screen stays open; and
 * after the first of three picked images is deleted, tapping the image now second opens the
 * preview at index 1.
 */
package com.torrerel.enterprise.feedback;

import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;

import java.util.ArrayList;
import java.util.Arrays;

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
public class FeedBackEditActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // No seed file is written, so the server starts with nothing stored and kept only returns
        // what this test sent.
        server = startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened as its callers open it, with the kind of report under "type"; then a type, a text and submit. */
    private static Activity submit(int type, int chosenRow, String text) {
        // The kind goes under FeedBackEditActivity.TYPE in a Bundle, matching the key the screen
        // is opened with.
        Bundle bundle = new Bundle();
        bundle.putInt(FeedBackEditActivity.TYPE, type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackEditActivity.class).putExtras(bundle);
        Activity activity = Robolectric.buildActivity(FeedBackEditActivity.class, intent).setup().get();
        // The type list has to be laid out so that its rows exist as child views to click.
        laidOut(activity.findViewById(R.id.mRecycleView));
        ((RecyclerView) activity.findViewById(R.id.mRecycleView)).getChildAt(chosenRow).performClick();
        ((EditText) activity.findViewById(R.id.edt_feedback_intro)).setText(text);
        // The title bar's right button submits; callers wait or idle the looper themselves.
        activity.findViewById(R.id.title_bar_right).performClick();
        return activity;
    }

    /** Feedback from the mine center: the chosen type and the trimmed text are sent without images. */
    @Test
    public void feedbackIsSentWithItsType() throws Exception {
        // Row 1 is chosen, and the kept body is expected to carry type 2.
        Activity activity = submit(FeedBackEditActivity.FEEDBACK, 1, " 列表加载慢 ");
        // Waits up to about five seconds for the screen to finish before reading the kept body.
        waitFor(activity::isFinishing);

        JsonObject sent = kept("/us/v2/feedback/add");
        assertEquals(2, sent.get("type").getAsInt());
        assertEquals("列表加载慢", sent.get("content").getAsString());
        // channelType 1 is what a FEEDBACK submission is expected to carry.
        assertEquals(1, sent.get("channelType").getAsInt());
    }

    /** A post report needs evidence: without an image nothing is sent and the screen stays. */
    @Test
    public void reportWithoutImageIsRefused() throws Exception {
        Activity activity = submit(FeedBackEditActivity.POST_REPORT, 0, "虚假招聘");
        // Idling the main looper lets the refusal toast be posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The screen stays open because nothing was sent.
        assertFalse(activity.isFinishing());
        assertEquals("您没有上传投诉举报截图，请上传后再进行提交！", ShadowToast.getTextOfLatestToast());
    }

    /** Of three picked images the first is deleted; tapping the image now second previews that one. */
    @Test
    public void previewAfterADeleteOpensTheTappedImage() throws Exception {
        // No extras are given here; this test only exercises the image selector.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackEditActivity.class);
        FragmentActivity activity = Robolectric.buildActivity(FeedBackEditActivity.class, intent).setup().get();
        // The image selector is a fragment inside the screen, found by its container id.
        Fragment selector = activity.getSupportFragmentManager().findFragmentById(R.id.other_fragment);
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("http://img.example/0.jpg",
                "http://img.example/1.jpg", "http://img.example/2.jpg"));
        // Feeds the selector three picked URLs through its result callback, using request code 233
        // and the SELECTED_PHOTOS key.
        selector.onActivityResult(233, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        RecyclerView photos = laidOut(selector.getView().findViewById(R.id.recyclerView));

        // Deleting position 0 leaves 1.jpg at position 0 and 2.jpg at position 1.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_close).performClick();
        // Laying out again and idling the looper lets the list rebind after the removal, so
        // position 1 now holds 2.jpg.
        laidOut(photos);
        shadowOf(Looper.getMainLooper()).idle();
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo).performClick();

        // The preview must open at index 1, the tapped position after the delete; -1 is the
        // default returned when the extra is absent.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("current_item", -1));
    }
}
