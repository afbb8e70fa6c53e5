package com.torrerel.enterprise.users.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.start.ScreenHost;
import com.torrerel.enterprise.videos.ui.ResumeRecordingActivity;
import com.torrerel.enterprise.videos.ui.VideoPlayActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** A job seeker's resume, read by resume id from a list, or by the apply it was sent with. */
@RunWith(RobolectricTestRunner.class)
public class ResumeActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/us/v5/resume/r1\":{\"id\":\"r1\",\"name\":\"张三\",\"contactPhone\":\"13900000001\",\"gender\":1,\"age\":30,"
                + "\"videos\":[{\"id\":\"v1\",\"videoUrl\":\"https://mis.service-host.example/video/clip12.mp4\"}]},"
                + "\"/video/clip12.mp4\":\"src/test/resources/start/clip12.mp4\","
                + "\"/us/v5/resume/r3\":{\"id\":\"r3\",\"name\":\"王五\",\"videos\":[{\"id\":\"v3\",\"videoUrl\":\"https://mis.service-host.example/video/none.mp4\"}]},"
                + "\"/us/v2/resume/applyId\":{\"id\":\"r2\",\"name\":\"李四\",\"contactPhone\":\"13900000002\",\"gender\":2,\"age\":28}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String shownName(Intent intent) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(ResumeActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.message_name);
        waitFor(() -> name.length() > 0);
        return name.getText() + " " + ((TextView) activity.findViewById(R.id.message_phone)).getText();
    }

    private static Intent fromTheList(String resumeId) {
        return new Intent(RuntimeEnvironment.getApplication(), ResumeActivity.class)
                .putExtra("ResumeId", resumeId).putExtra("RESUMEID_TYPE", 1).putExtra("RESUMEID_TYPE_ID", "resumeId")
                .putExtra("SHOWBOTTOM", true).putExtra("type", 5).putExtra("RESUME_TYPE", 3);
    }

    /** The resume's video cell tapped: the host, with the player on top once it has opened the video, or failed to. */
    private static ScreenHost playVideo(String resumeId) throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        host.launch(fromTheList(resumeId));
        host.tap("showImageView");
        return host;
    }

    private static String elapsed(Activity player) {
        return ((TextView) player.findViewById(R.id.timeTextView)).getText().toString();
    }

    @Test
    public void resumeFromTheListIsReadById() throws Exception {
        assertEquals("张三 13900000001", shownName(fromTheList("r1")));
    }

    /** The video's url serves a 12-second MP4: the player shows its length and plays it; a pause and a play go on where it was. */
    @Test
    public void resumeVideoPlaysShowingItsLength() throws Exception {
        ScreenHost host = playVideo("r1");
        Activity player = host.top();

        assertEquals(VideoPlayActivity.class, player.getClass());
        assertEquals("0:12", ((TextView) player.findViewById(R.id.totalTextView)).getText().toString());
        assertTrue(((PLVideoTextureView) player.findViewById(R.id.VideoView)).isPlaying());
        String before = elapsed(player);
        host.tap("playImageView");
        host.tap("playImageView");
        assertTrue(before + " then " + elapsed(player), elapsed(player).compareTo(before) >= 0);
    }

    /** Paused and played again: the button shows again what it showed while the video played, not the paused icon. */
    @Test
    public void resumedVideoShowsThePlayingButtonAgain() throws Exception {
        ScreenHost host = playVideo("r1");
        ImageView button = host.top().findViewById(R.id.playImageView);
        int playing = shadowOf(button.getDrawable()).getCreatedFromResId();
        host.tap("playImageView");
        host.tap("playImageView");

        assertEquals(playing, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /** The resume's voice opened on a phone set to India's time (UTC+5:30): its length reads 00:00, not shifted by the zone. */
    @Test
    public void resumeVoiceLengthIsNotShiftedByTheTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Activity voice = Robolectric.buildActivity(ResumeRecordingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    ResumeRecordingActivity.class).putExtra("voiceUrl", "https://mis.service-host.example/voice/v1.m4a")).setup().get();

            assertEquals("00:00", ((TextView) voice.findViewById(R.id.tv_resume_recoding_time)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Nothing serves a video at the url: the player says it can't open it and closes. */
    @Test
    public void resumeVideoThatNothingServesClosesThePlayer() throws Exception {
        Activity top = playVideo("r3").top();

        assertEquals(ResumeActivity.class, top.getClass());
        assertEquals("未能打开播放器 !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeOfAnApplyIsReadByTheApply() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResumeActivity.class)
                .putExtra("ResumeId", "r2").putExtra("APPLY_TYPE", "a5").putExtra("RESUMEID_TYPE", 0)
                .putExtra("RESUMEID_TYPE_ID", "applyId").putExtra("RESUME_TYPE", 5);

        assertEquals("李四 13900000002", shownName(intent));
    }
}
