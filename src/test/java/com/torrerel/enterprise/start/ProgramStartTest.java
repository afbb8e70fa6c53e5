/*
 * Starts the app through ScreenHost against a stub server seeded from start/seed.json, after
 * resetting its singletons. The tests cover the first start's agreement, a logged-in second start
 * through the launch ad to main, and taps on the job video and live replay players. Some screens
 * are built directly with Robolectric so the intent they start can be checked through nextStarted.
 * That intent is then handed to host.launch, which shows it and settles what follows.
 */
package com.torrerel.enterprise.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.nextStarted;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.ui.WelcomeActivity;
import com.torrerel.enterprise.base.ui.WelcomeTwoActivity;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.live.ui.LiveRePlayActivity;
import com.torrerel.enterprise.main.MainActivity;
import com.torrerel.enterprise.postvideo.ui.PostVideoPlayActivity;
import com.torrerel.enterprise.update.SpalashModel;
import com.torrerel.enterprise.users.UserManager;

import java.io.File;
import java.io.PrintStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jzvd.Jzvd;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {
    private StubServer server;
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test's application: start each run from a fresh install.
        for (Class<?> type : new Class<?>[] {PrefsHelper.class, UserManager.class}) {
            // Each class must have a static field named instance, or the lookup throws and every
            // test fails in setup.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // Setting the static field to null drops the object an earlier test left behind.
            instance.set(null, null);
        }
        server = StubServer.start(new File("src/test/resources/start/seed.json"));
        // Host output goes into a buffer nothing reads.
        host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity launch() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The launch intent comes from the manifest, so the test starts whichever activity a
        // home-screen tap would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        return host.launch(launcher);
    }

    @Test
    public void firstStartShowsTheWelcomeWithTheAgreement() throws Exception {
        Activity top = launch();

        assertEquals(WelcomeActivity.class, top.getClass());
        host.tap("tv_agreement_confirm");
        assertTrue(PrefsHelper.getInstance().getBoolean("isConfirmAgreement", false));
    }

    /** A second start, logged in, with a launch ad on the server: the ad shows its picture and skip, and skip leads on to main. */
    @Test
    public void loggedInUserSeesTheLaunchAdThenMainWithTheWorkbenchTab() throws Exception {
        // These three settings make this a second start by a logged-in user: agreement accepted,
        // first launch done, and a token held.
        PrefsHelper.getInstance().putBoolean("isConfirmAgreement", true);
        UserManager.getInstance().markFirstLaunchDone();
        UserManager.getInstance().setToken("token-13800000000");

        // Built outside the host so the launch-ad intent it starts can be read before anything
        // shows it.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent ad = nextStarted(welcome);
        assertEquals(WelcomeTwoActivity.class.getName(), ad.getComponent().getClassName());
        // The ad's picture comes from the seeded server's answer, parcelled into the MODEL extra.
        assertEquals("https://tools.service.example/launch/spring.png", ((SpalashModel) ad.getParcelableExtra("MODEL")).getPicture());
        WelcomeTwoActivity adScreen = Robolectric.buildActivity(WelcomeTwoActivity.class, ad).setup().get();
        assertTrue(adScreen.findViewById(R.id.jump).isShown());

        // allowNextTap is called right before each tap, as in the other screen tests.
        ScreenTestSupport.allowNextTap();
        adScreen.findViewById(R.id.jump).performClick();
        // The intent the skip started is handed to the host, which shows it and settles until main
        // is on top.
        Activity top = host.launch(nextStarted(adScreen));

        assertEquals(MainActivity.class, top.getClass());
        View workbench = top.findViewById(R.id.iv_work_bench_mine_title);
        assertNotNull(workbench);
        assertTrue(workbench.isShown());
    }

    /** A tap on the playing job video pauses it (its player hears touches only); on the paused replay, a tap on the play icon plays on. */
    @Test
    public void tapsReachTheJobVideoAndTheReplayUnderItsPlayIcon() throws Exception {
        // The player keeps this flag static across tests, so it is reset for each run to start
        // with it false.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = false;
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        PostVideoPlayActivity.start(launcher, "v1", "");
        host.launch(nextStarted(launcher));
        host.tap("确定");
        Jzvd video = host.top().findViewById(R.id.jz_post_video);
        // Playing is checked before the surface tap, so the pause that follows is the tap's doing.
        assertEquals(Jzvd.STATE_PLAYING, video.state);
        host.tap("surface_container");
        assertEquals(Jzvd.STATE_PAUSE, video.state);

        host.grant("WRITE_EXTERNAL_STORAGE");
        Activity replay = host.launch(new Intent(launcher, LiveRePlayActivity.class).putExtra("replayId", "r9").putExtra("status", 1));
        TextView position = replay.findViewById(R.id.tv_live_replay_progress_time);
        ScreenTestSupport.allowNextTap();
        host.tap("render_layout");
        // The position text after the render layout tap is the baseline; a different text after
        // the play tap shows playback moved on.
        String paused = position.getText().toString();
        ScreenTestSupport.allowNextTap();
        host.tap("iv_live_replay_play");
        assertEquals(View.GONE, replay.findViewById(R.id.iv_live_replay_play).getVisibility());
        assertNotEquals(paused, position.getText().toString());
    }
}
