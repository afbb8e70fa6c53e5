// Stand-in for the NetEase live player kit (neliveplayer playerkit): the player that PlayerManager builds.
// It plays through the device's player, android.media.MediaPlayer: a start opens and prepares the url
// (its observers hear it preparing, then prepared with the url and the duration) and plays it, the
// first frame rendered; while it plays, an on-demand observer hears its position once a second, a seek
// is reported done and the end of the video is its completion. A url the MediaPlayer can't open fails
// as a player with no stream reports it: it prepares, then an error ("no stream"), on the main thread.
package com.netease.neliveplayer.playerkit.sdk;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.neliveplayer.playerkit.sdk.model.MediaInfo;
import com.netease.neliveplayer.playerkit.sdk.model.PlayerState;
import com.netease.neliveplayer.playerkit.sdk.model.StateInfo;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoScaleMode;
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceTextureView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class StreamPlayer implements VodPlayer {
    /** Error code reported when the stream can't be opened. */
    static final int ERROR_NO_STREAM = -10001;
    /** How often an on-demand observer hears the position while the video plays, in milliseconds. */
    private static final long PROGRESS_INTERVAL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LivePlayerObserver> observers = new ArrayList<>();
    private final String url;
    /**
     * Only isPlayLongTimeBackground is read here; hardware decoding and the buffer strategy have
     * no effect.
     */
    private final VideoOptions options;
    private final Runnable progress = this::reportProgress;
    private AdvanceTextureView renderView;
    private PlayerState state = PlayerState.IDLE;
    private MediaPlayer mediaPlayer;
    private boolean rendered;

    StreamPlayer(String url, VideoOptions options) {
        this.url = url;
        this.options = options;
    }

    @Override
    public void setupRenderView(AdvanceTextureView renderView, VideoScaleMode scaleMode) {
        // The view is only stored and never handed to the MediaPlayer, so no picture is drawn into
        // it and the scale mode is ignored, while the NetEase player renders into this view.
        this.renderView = renderView;
    }

    @Override
    public void registerPlayerObserver(LivePlayerObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    @Override
    public void registerPlayerObserver(VodPlayerObserver observer, boolean register) {
        registerPlayerObserver((LivePlayerObserver) observer, register);
    }

    @Override
    public void start() {
        if (state == PlayerState.PREPARING || state == PlayerState.PLAYING) {
            return;
        }
        if (state == PlayerState.PREPARED || state == PlayerState.PAUSED) {
            play();
            return;
        }
        stop();
        state = PlayerState.PREPARING;
        handler.post(() -> {
            for (LivePlayerObserver observer : new ArrayList<>(observers)) {
                observer.onPreparing();
                observer.onStateChanged(new StateInfo(PlayerState.PREPARING, 0));
            }
        });
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(player -> {
            state = PlayerState.PREPARED;
            for (LivePlayerObserver observer : new ArrayList<>(observers)) {
                observer.onPrepared(new MediaInfo(url, player.getDuration()));
                observer.onStateChanged(new StateInfo(PlayerState.PREPARED, 0));
            }
            play();
        });
        mediaPlayer.setOnSeekCompleteListener(player -> {
            for (LivePlayerObserver observer : new ArrayList<>(observers)) {
                if (observer instanceof VodPlayerObserver) {
                    ((VodPlayerObserver) observer).onSeekCompleted();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(player -> {
            // at its end the video rests prepared: a start plays it again
            state = PlayerState.PREPARED;
            handler.removeCallbacks(progress);
            for (LivePlayerObserver observer : new ArrayList<>(observers)) {
                if (observer instanceof VodPlayerObserver) {
                    ((VodPlayerObserver) observer).onCompletion();
                }
            }
        });
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            noStream();
            return true;
        });
        try {
            // The platform MediaPlayer opens the url, so stream types it can't play, such as RTMP,
            // end in noStream here instead of playing.
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            handler.post(this::noStream);
        }
    }

    private void play() {
        mediaPlayer.start();
        state = PlayerState.PLAYING;
        for (LivePlayerObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(new StateInfo(PlayerState.PLAYING, 0));
            if (!rendered) {
                // Sent as soon as playback starts rather than when a frame is actually drawn, and
                // nothing here ever calls onFirstAudioRendered or the buffering, decoder or HTTP
                // callbacks.
                observer.onFirstVideoRendered();
            }
        }
        rendered = true;
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    private void reportProgress() {
        if (state != PlayerState.PLAYING) {
            return;
        }
        long position = getCurrentPosition();
        long duration = getDuration();
        for (LivePlayerObserver observer : new ArrayList<>(observers)) {
            // The cached-position argument gets the duration here, not how far the stream has
            // buffered.
            if (observer instanceof VodPlayerObserver) {
                ((VodPlayerObserver) observer).onCurrentPlayProgress(position, duration, duration > 0 ? position * 100f / duration : 0, duration);
            }
        }
        handler.postDelayed(progress, PROGRESS_INTERVAL);
    }

    private void noStream() {
        Log.w("StreamPlayer", "no stream: " + url);
        state = PlayerState.ERROR;
        for (LivePlayerObserver observer : new ArrayList<>(observers)) {
            observer.onError(ERROR_NO_STREAM, 0);
            observer.onStateChanged(new StateInfo(PlayerState.ERROR, ERROR_NO_STREAM));
        }
    }

    private boolean prepared() {
        return state == PlayerState.PREPARED || state == PlayerState.PLAYING || state == PlayerState.PAUSED;
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = PlayerState.STOPPED;
        rendered = false;
    }

    @Override
    public void pause() {
        if (state == PlayerState.PLAYING) {
            mediaPlayer.pause();
            state = PlayerState.PAUSED;
            handler.removeCallbacks(progress);
        }
    }

    @Override
    public void seekTo(long position) {
        if (prepared()) {
            mediaPlayer.seekTo((int) position);
        }
    }

    @Override
    public long getDuration() {
        return prepared() ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return prepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void onActivityResume(boolean resumePlay) {
        if (resumePlay && state == PlayerState.PAUSED) {
            play();
        }
    }

    @Override
    public void onActivityStop(boolean stopPlay) {
        if (stopPlay || !options.isPlayLongTimeBackground) {
            pause();
        }
    }
}
