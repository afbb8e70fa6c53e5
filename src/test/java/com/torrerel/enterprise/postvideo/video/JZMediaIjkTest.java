/*
 * Runs BaseJzvdStd with JZMediaIjk as its media engine through two outcomes: a URL that cannot be
 * opened and one registered with ShadowMediaPlayer. setUp then startVideo moves the player's
 * state, and idling the main looper lets preparation finish or fail. Jzvd holds a static current
 * player, so both tests end with releaseAllVideos and leave none behind for the next test.
 */
package com.torrerel.enterprise.postvideo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.torrerel.enterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class JZMediaIjkTest {

    private static BaseJzvdStd player(Activity activity) {
        // An anonymous subclass used only to choose the layout. Everything else in BaseJzvdStd
        // runs as is.
        return new BaseJzvdStd(activity) {
            @Override
            public int getLayoutId() {
                return R.layout.layout_std_with_share_button;
            }
        };
    }

    @Test
    public void aVideoThatCannotBeOpenedEndsInTheErrorStateWithRetryShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseJzvdStd player = player(activity);
        // This URL is never registered with ShadowMediaPlayer, which is what makes opening it
        // fail.
        JZDataSource source = new JZDataSource("https://video.example/none.mp4", "视频");
        source.looping = true;
        player.setUp(source, Jzvd.SCREEN_NORMAL, JZMediaIjk.class);
        assertEquals(Jzvd.STATE_NORMAL, player.state);

        player.startVideo();
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        // startVideo only reaches STATE_PREPARING. The failure arrives through the main looper and
        // is seen only after idling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Jzvd.STATE_ERROR, player.state);
        assertEquals(View.VISIBLE, player.mRetryLayout.getVisibility());
        assertNull(player.mediaInterface);

        Jzvd.releaseAllVideos();
        assertEquals(Jzvd.STATE_NORMAL, player.state);
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void aVideoThatOpensPlaysAndPausesAndResumesWithThePage() {
        String url = "https://video.example/clip.mp4";
        // MediaInfo(120000, 0) registers a 120000 ms duration and no preparation delay. The idle
        // after startVideo is then enough to reach STATE_PLAYING, and getDuration returns 120000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseJzvdStd player = player(activity);
        JZDataSource source = new JZDataSource(url, "视频");
        player.setUp(source, Jzvd.SCREEN_NORMAL, JZMediaIjk.class);

        player.startVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        assertTrue(player.mediaInterface.isPlaying());
        assertEquals(120000, player.getDuration());

        // goOnPlayOnPause and goOnPlayOnResume are static and act on the player Jzvd holds as
        // current, the one startVideo started.
        Jzvd.goOnPlayOnPause();
        assertEquals(Jzvd.STATE_PAUSE, player.state);
        Jzvd.goOnPlayOnResume();
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        Jzvd.releaseAllVideos();
    }
}
