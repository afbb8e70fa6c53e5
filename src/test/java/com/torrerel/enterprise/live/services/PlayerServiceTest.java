/*
 * Robolectric tests for PlayerService.setPlayer. Each one starts a player on an unreachable test
 * URL and counts the errors it reports. Handing over a different player is expected to stop the
 * old one before it reports any error. Handing over the same player again is expected to leave it
 * running until it reports one.
 */
package com.torrerel.enterprise.live.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.netease.neliveplayer.playerkit.sdk.LivePlayer;
import com.netease.neliveplayer.playerkit.sdk.LivePlayerObserver;
import com.netease.neliveplayer.playerkit.sdk.PlayerManager;
import com.netease.neliveplayer.playerkit.sdk.model.MediaInfo;
import com.netease.neliveplayer.playerkit.sdk.model.StateInfo;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * Written by the inner CountingObserver, so each test instance counts only its own players'
     * errors.
     */
    private int errors;

    /**
     * Builds, observes and starts a player on a URL with no real stream, so a player left running
     * reports an error.
     */
    private LivePlayer startedPlayer() {
        Context context = RuntimeEnvironment.getApplication();
        LivePlayer player = PlayerManager.buildLivePlayer(context, "rtmp://live.test/room", new VideoOptions());
        player.registerPlayerObserver(new CountingObserver(), true);
        player.start();
        return player;
    }

    @Test
    public void handingOverANewPlayerStopsTheOldOne() {
        LivePlayer first = startedPlayer();
        // The first player is installed while still running; the second, never started, replaces
        // it.
        PlayerService.setPlayer(first);
        PlayerService.setPlayer(PlayerManager.buildLivePlayer(RuntimeEnvironment.getApplication(), "rtmp://live.test/other", new VideoOptions()));
        // Runs the main-looper tasks so any pending error callback has its chance to arrive before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first player was stopped before it got to report anything.
        assertEquals(0, errors);
    }

    @Test
    public void handingOverTheSamePlayerKeepsItPlaying() {
        LivePlayer player = startedPlayer();
        PlayerService.setPlayer(player);
        PlayerService.setPlayer(player);
        shadowOf(Looper.getMainLooper()).idle();
        // It kept going and reported that it found no stream.
        assertEquals(1, errors);
    }

    /**
     * Only onError matters here; the other callbacks are required by the interface and ignored.
     */
    private class CountingObserver implements LivePlayerObserver {
        @Override public void onPreparing() {}
        @Override public void onPrepared(MediaInfo mediaInfo) {}
        @Override public void onError(int code, int extra) { errors++; }
        @Override public void onFirstVideoRendered() {}
        @Override public void onFirstAudioRendered() {}
        @Override public void onBufferingStart() {}
        @Override public void onBufferingEnd() {}
        @Override public void onBuffering(int percent) {}
        @Override public void onVideoDecoderOpen(int value) {}
        @Override public void onStateChanged(StateInfo stateInfo) {}
        @Override public void onHttpResponseInfo(int code, String header) {}
    }
}
