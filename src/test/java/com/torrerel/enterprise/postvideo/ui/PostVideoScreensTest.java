/*
 * Exercises the job-video screens (list, detail, play, job picker, recorder and publish) against a
 * StubServer started before each test from a temporary JSON seed keyed by API path. Most tests
 * build an activity from an intent and use await to wait for a view that appears only once a reply
 * is bound. They then tap and check texts, toasts, started intents, or what kept reads back from
 * the server. The play-screen tests go through playScreenAsking, which clears Jzvd's static flag
 * and launches on a ScreenHost, so the mobile data question comes first. Two tests stop the shared
 * server and assign one started from inline JSON; tearDown stops whichever is current.
 */
package com.torrerel.enterprise.postvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.postvideo.model.RecordsBean;
import com.torrerel.enterprise.start.ScreenHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jzvd.Jzvd;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PostVideoScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The seed covers four paths: the v1 video by id, the video list, the top comments and the
        // job list. Its values carry the fields asserted below, such as title 焊工现场, praiseCount 3
        // and the job 焊工.
        File seed = File.createTempFile("postvideo", ".json");
        Files.write(seed.toPath(), ("{\"/nj/v1/jobVideo/findVideoById/v1\": {\"id\": \"v1\", \"title\": \"焊工现场\","
                + " \"content\": \"工地实拍\", \"author\": \"张三\", \"sourceType\": 2, \"seekStatus\": 1, \"state\": 1,"
                + " \"praiseCount\": 3, \"commentCount\": 2, \"isPraise\": 2, \"files\": [{\"url\": \"https://video.example/v1.mp4\"}]},"
                + " \"/nj/v1/jobVideo/findVideos\": [{\"id\": \"v1\", \"title\": \"焊工现场\", \"sourceType\": 2,"
                + " \"seekStatus\": 1, \"state\": 1, \"jobId\": \"j1\"}],"
                + " \"/pla/plazaComment/findTopComment\": {\"records\": [{\"id\": \"c1\", \"content\": \"不错\","
                + " \"userName\": \"李四\", \"level\": 1}], \"total\": 1},"
                + " \"/nj/v1/jobVideo/findJobs\": {\"content\": [{\"id\": \"j1\", \"name\": \"焊工\", \"workAddress\": \"迪拜\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        // Set on the shared AppStateManager instance before any activity in the test is created.
        AppStateManager.getInstance().setIndex(1);
        // A fixed ANDROID_ID in secure settings, so code reading the device id sees a single
        // value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The condition is checked before each wait, so this returns at once if it already holds.
     * Otherwise it runs up to 100 rounds of a 50 ms sleep plus a main-looper idle, about five
     * seconds. On timeout it returns silently, and the following assertion reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads, through java.net.URL rather than OkHttp, what a GET on the service host returns for
     * the path. The tests expect the body to hold the JSON fields the app posted there.
     */
    private static String kept(String path) throws Exception {
        try (InputStream in = new URL("https://mis.service-host.example" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opened from a video row with its id: the video and its comments come from the server. */
    @Test
    public void detailShowsTheVideoAndItsComments() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostVideoDetailActivity.class)
                .putExtra("videoId", "v1");
        PostVideoDetailActivity activity = Robolectric.buildActivity(PostVideoDetailActivity.class, intent).setup().get();
        // The level-1 comment name view exists only after the comment reply is bound, so waiting
        // for it waits for the load.
        await(() -> activity.findViewById(R.id.tv_post_video_comment_level_1_name) != null);

        assertEquals("焊工现场", text(activity, R.id.tv_post_video_detail_top_title));
        // Expected for the seed's seekStatus 1. The title and the comment by 李四 come from the same
        // seed.
        assertEquals("已通过", text(activity, R.id.tv_seek_status));
        assertEquals("李四", text(activity, R.id.tv_post_video_comment_level_1_name));
        assertEquals("不错", text(activity, R.id.tv_post_video_comment_level_1_content));
    }

    /** 评论 on the detail screen: the comment box stays when the dim outside it is touched. */
    @Test
    public void commentBoxStaysOnATouchOutside() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostVideoDetailActivity.class)
                .putExtra("videoId", "v1");
        PostVideoDetailActivity activity = Robolectric.buildActivity(PostVideoDetailActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.tv_post_video_comment_level_1_name) != null);

        // Called just before a tap that follows setup without the one-second pause other tests put
        // before their taps.
        ScreenTestSupport.allowNextTap();
        activity.findViewById(R.id.ll_post_video_detail_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The comment box is found by the tag "BaseDialog" in the activity's fragment manager, and
        // the flag is read from its Dialog's shadow.
        DialogFragment box = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BaseDialog");
        assertFalse(shadowOf(box.getDialog()).isCancelableOnTouchOutside());
    }

    /** A pull to refresh while the server can't be reached: the pulled-down header goes back. */
    @Test
    public void failedRefreshLetsThePullGo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostVideoDetailActivity.class)
                .putExtra("videoId", "v1");
        PostVideoDetailActivity activity = Robolectric.buildActivity(PostVideoDetailActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.tv_post_video_comment_level_1_name) != null);
        // Three seconds of looper time let delayed work from opening run, so the tops recorded
        // next describe the resting layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SmartRefreshLayout pull = activity.findViewById(R.id.refreshLayout);
        String before = tops(pull);

        // Stopping the server before the pull makes the refresh request fail, which is the case
        // under test.
        server.stop();
        float x = pull.getWidth() / 2f;
        // Each pair is an action and a y value: down at 10, moves to 40, to the full height and
        // one past it, then up, all at the horizontal middle. MotionEvent.obtain gets down and
        // event times of 0 and no meta state.
        for (float[] touch : new float[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40},
                {MotionEvent.ACTION_MOVE, pull.getHeight()}, {MotionEvent.ACTION_MOVE, pull.getHeight() + 1},
                {MotionEvent.ACTION_UP, pull.getHeight() + 1}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) touch[0], x, touch[1], 0));
        }
        // Right after the gesture the child tops must differ from the resting ones. This shows the
        // drag moved the header before the failure is handled.
        assertNotEquals(before, tops(pull));
        // Twenty rounds of a 100 ms sleep plus 500 ms of looper time, about two seconds real and
        // ten on the looper. This gives the failed request time to come back and the header time
        // to settle back to its resting tops.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(before, tops(pull));
    }

    /**
     * Re-measures at the current size with EXACTLY specs and lays out in the current bounds, so
     * every child top reflects the present state. Each top is followed by a space, so children at
     * 0 and 120 give "0 120 ".
     */
    private static String tops(ViewGroup layout) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.EXACTLY));
        layout.layout(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());
        StringBuilder tops = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            tops.append(layout.getChildAt(i).getTop()).append(' ');
        }
        return tops.toString();
    }

    /** The video list fills from the server, and a row opens that video's detail screen. */
    @Test
    public void aVideoRowOpensItsDetail() throws Exception {
        PostVideoListActivity activity = Robolectric.buildActivity(PostVideoListActivity.class).setup().get();
        // The title view appears only once the list reply is bound to a row.
        await(() -> activity.findViewById(R.id.tv_post_video_title) != null);
        assertEquals("焊工现场", text(activity, R.id.tv_post_video_title));
        // The seeded row has sourceType 2, seekStatus 1, state 1 and jobId j1, which the list is
        // expected to show as 有岗.
        assertEquals("有岗", text(activity, R.id.tv_post_status));

        // Taps closer than a moment to the last accepted one are dropped as double taps, so each
        // tap here comes after a pause.
        Thread.sleep(1000);
        ((View) activity.findViewById(R.id.tv_post_video_title).getParent().getParent()).performClick();

        // The clicked row is the title view's grandparent. The started detail screen is read from
        // the shadow's queue of started intents instead of being run.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostVideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v1", next.getStringExtra("videoId"));
    }

    /** Choosing a job for a video sends both ids, says so and closes. */
    @Test
    public void choosingAJobSendsItForTheVideo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostVideoMyPostActivity.class)
                .putExtra("videoId", "v1");
        PostVideoMyPostActivity activity = Robolectric.buildActivity(PostVideoMyPostActivity.class, intent).setup().get();
        // Waits for the job row from the findJobs seed, j1 named 焊工. A click on its parent selects
        // it before submit.
        await(() -> activity.findViewById(R.id.tv_my_post_name) != null);

        ((View) activity.findViewById(R.id.tv_my_post_name).getParent()).performClick();
        ((BaseWhiteTitleBar) activity.findViewById(R.id.baseTitleBar)).getSubmitButton().performClick();
        // The screen is expected to finish once the submit succeeds, and await allows about five
        // seconds for that.
        await(activity::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The body must hold both ids as compact JSON, videoId v1 and jobId j1. The message
        // argument prints the whole body on failure.
        String kept = kept("/nj/v1/jobVideo/videoRelatedJob");
        assertTrue(kept, kept.contains("\"videoId\":\"v1\"") && kept.contains("\"jobId\":\"j1\""));
    }

    /** Opened from a message with the video's id: after the mobile data question, it shows the video's text and counts. */
    @Test
    public void playScreenShowsTheVideoAndCountsAPraise() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // Going through the static start method from a plain launcher captures the exact intent
        // the app builds, and the play screen is then built from it.
        PostVideoPlayActivity.start(launcher, "v1", "");
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        PostVideoPlayActivity activity = Robolectric.buildActivity(PostVideoPlayActivity.class, intent).setup().get();
        // The mobile data question is an AlertDialog. Its positive button is pressed before the
        // texts below are read.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The seed's author 张三 is expected with a leading @, and the content 工地实拍 unchanged.
        assertEquals("@张三", text(activity, R.id.tv_post_video_play_title));
        assertEquals("工地实拍", text(activity, R.id.tv_post_video_play_content));
        assertEquals("3", text(activity, R.id.tv_feed_video_ui_praise_count));

        // The one-second pause keeps the praise tap from counting as a double tap after the dialog
        // press, following the rule noted in aVideoRowOpensItsDetail.
        Thread.sleep(1000);
        activity.findViewById(R.id.iv_feed_video_ui_praise).performClick();
        // The seed gives praiseCount 3 with isPraise 2, and one tap is expected to raise the count
        // to 4. The repeated assertion turns a silent await timeout into a failure.
        await(() -> "4".equals(text(activity, R.id.tv_feed_video_ui_praise_count)));
        assertEquals("4", text(activity, R.id.tv_feed_video_ui_praise_count));
    }

    /** The mobile data question, in front of the play screen: a tap on 添加岗位 beneath it reaches it only once back closed the question. */
    @Test
    public void questionTakesTheTapsUntilBackClosesIt() throws Exception {
        ScreenHost host = playScreenAsking(new ByteArrayOutputStream());
        // While the question is up, the tap does not reach the add-post control, so the play
        // screen stays on top. After back closes the question, the same tap opens the job picker.
        host.tap("ll_post_video_play_add_post");
        assertEquals(PostVideoPlayActivity.class, host.top().getClass());

        host.back();
        host.tap("ll_post_video_play_add_post");
        assertEquals(PostVideoMyPostActivity.class, host.top().getClass());
    }

    /** The play screen of v1 asking whether to play on mobile data, on a host printing to screen. */
    private static ScreenHost playScreenAsking(ByteArrayOutputStream screen) throws Exception {
        // Jzvd keeps this flag in a static field that survives between tests. Clearing it makes
        // the play screen ask the question again.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = false;
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        PostVideoPlayActivity.start(launcher, "v1", "");
        // The host prints what it shows to this stream, with autoflush and UTF-8, so callers can
        // read the print back as text.
        ScreenHost host = new ScreenHost(new PrintStream(screen, true, "UTF-8"));
        host.launch(shadowOf(launcher).getNextStartedActivity());
        return host;
    }

    /** The play screen's comments: a comment's two replies, expanded, go under it, and the comment after it stays. */
    @Test
    public void expandedRepliesKeepTheNextComment() throws Exception {
        // The shared field is reassigned after stopping, so tearDown stops the new server.
        server.stop();
        // findTopComment has two entries. The GET with page=0 holds c1, whose replayCount is 2,
        // and c2; the bare path holds no records with the same total of 2. details holds r1 and
        // r2, both under topParentId c1.
        server = ScreenTestSupport.startServer("{\"/nj/v1/jobVideo/findVideoById/v1\": {\"id\": \"v1\", \"title\": \"焊工现场\", \"sourceType\": 2,"
                + " \"seekStatus\": 1, \"state\": 1, \"commentCount\": 2, \"files\": [{\"url\": \"https://video.example/v1.mp4\"}]},"
                + " \"GET /pla/plazaComment/findTopComment?page=0\": {\"records\": [{\"id\": \"c1\", \"content\": \"不错\", \"level\": 1,"
                + " \"replayCount\": 2}, {\"id\": \"c2\", \"content\": \"想去\", \"level\": 1}], \"total\": 2},"
                + " \"/pla/plazaComment/findTopComment\": {\"records\": [], \"total\": 2},"
                + " \"/pla/plazaComment/details\": {\"records\": [{\"id\": \"r1\", \"content\": \"同感\", \"topParentId\": \"c1\"},"
                + " {\"id\": \"r2\", \"content\": \"加一\", \"topParentId\": \"c1\"}]}}");
        ScreenHost host = playScreenAsking(new ByteArrayOutputStream());
        // back closes the mobile data question. The one-second pauses before each tap keep the
        // taps from counting as double taps.
        host.back();
        Thread.sleep(1000);
        host.tap("iv_feed_video_ui_comment");
        Thread.sleep(1000);
        host.tap("tv_video_comment_item_expand");

        // the comment popup lies over the play screen's window
        RecyclerView list = host.top().getWindow().getDecorView().findViewById(R.id.recyclerView);
        // The expected order places c1's two replies directly after c1 and before c2: 不错, 同感, 加一,
        // 想去.
        List<String> rows = new ArrayList<>();
        // The adapter is used as a raw type, so each row is cast to RecordsBean to read its
        // content.
        for (Object row : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            rows.add(((RecordsBean) row).getContent());
        }
        assertEquals(Arrays.asList("不错", "同感", "加一", "想去"), rows);
    }

    /** The mobile data question left open, the play screen opens the job list above it: the screen in front is the list, not the question. */
    @Test
    public void questionLeftOnTheCoveredPlayScreenIsNotInFront() throws Exception {
        ByteArrayOutputStream screen = new ByteArrayOutputStream();
        ScreenHost host = playScreenAsking(screen);
        // Opens the job picker from the play screen while the question is still open, then settles
        // and prints what the host shows in front.
        PostVideoMyPostActivity.startActivity(host.top(), "v1", null, false);
        host.settle();
        host.print();

        assertEquals(PostVideoMyPostActivity.class, host.top().getClass());
        String shown = screen.toString("UTF-8");
        // The print must contain the job row as "tv_my_post_name: 焊工" and no text containing
        // 非wifi. The message argument shows the whole print on failure.
        assertTrue(shown, shown.contains("tv_my_post_name: 焊工") && !shown.contains("非wifi"));
    }

    /** A picked clip whose upload the storage refuses: the upload overlay goes away again, so the screen is not blocked. */
    @Test
    public void failedUploadTakesTheOverlayAway() throws Exception {
        server.stop();
        // The storage task answer gives isExist false, a resource name and a token. The upload
        // that follows is expected to be refused.
        server = ScreenTestSupport.startServer("{\"POST /tool/storage/postTask\": {\"isExist\": false, \"resName\": \"upload/clip12\", \"token\": \"expired\"}}");
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        // CAMERA is granted before the recorder screen launches.
        host.grant("CAMERA");
        host.launch(new Intent(RuntimeEnvironment.getApplication(), PostVideoRecordActivity.class));
        host.tap("chooseImageView");
        // The host picks a clip file from the test resources, then the upload button is tapped.
        host.pick(new File("src/test/resources/start/clip12.mp4"));
        host.tap("uploadTextView");

        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // The overlay set to GONE is what keeps the screen usable after the refused upload.
        assertEquals(View.GONE, host.top().findViewById(R.id.uploadLayout).getVisibility());
    }

    /** Opened by the recorder with the new video's path: publishing sends the video with its title. */
    @Test
    public void publishingANewVideoSendsItsTitle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostVideoAddActivity.class)
                .putExtra("videoId", "").putExtra("videoUrl", "https://video.example/new.mp4");
        PostVideoAddActivity activity = Robolectric.buildActivity(PostVideoAddActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_post_video_add_title)).setText("新宿舍");

        // A one-second pause before the publish tap, for the same double-tap rule.
        Thread.sleep(1000);
        activity.findViewById(R.id.tv_post_video_add_publish).performClick();
        await(activity::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        String kept = kept("/nj/v1/jobVideo/uploadCompanyVideo");
        // The kept body must carry the given video url and the typed title as compact JSON.
        assertTrue(kept, kept.contains("\"videoUrl\":\"https://video.example/new.mp4\"") && kept.contains("\"title\":\"新宿舍\""));
    }
}
