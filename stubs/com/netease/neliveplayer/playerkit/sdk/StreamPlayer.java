// Stand-in for the NetEase live player kit (neliveplayer playerkit): the player that PlayerManager builds.
// No stream server or decoder is reachable here, so a start reports what a player with no stream
// reports: it prepares, then fails with an error ("no stream"), on the main thread.
package com.netease.neliveplayer.playerkit.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.neliveplayer.playerkit.sdk.model.PlayerState;
import com.netease.neliveplayer.playerkit.sdk.model.StateInfo;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoScaleMode;
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceTextureView;

import java.util.ArrayList;
import java.util.List;

class StreamPlayer implements VodPlayer {
    /** Error code reported when the stream can't be opened. */
    static final int ERROR_NO_STREAM = -10001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LivePlayerObserver> observers = new ArrayList<>();
    private final String url;
    private final VideoOptions options;
    private AdvanceTextureView renderView;
    private PlayerState state = PlayerState.IDLE;
    private long position;

    StreamPlayer(String url, VideoOptions options) {
        this.url = url;
        this.options = options;
    }

    @Override
    public void setupRenderView(AdvanceTextureView renderView, VideoScaleMode scaleMode) {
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
        if (state == PlayerState.PREPARING) {
            return;
        }
        state = PlayerState.PREPARING;
        handler.post(() -> {
            for (LivePlayerObserver observer : new ArrayList<>(observers)) {
                observer.onPreparing();
                observer.onStateChanged(new StateInfo(PlayerState.PREPARING, 0));
            }
            Log.w("StreamPlayer", "no stream: " + url);
            state = PlayerState.ERROR;
            for (LivePlayerObserver observer : new ArrayList<>(observers)) {
                observer.onError(ERROR_NO_STREAM, 0);
                observer.onStateChanged(new StateInfo(PlayerState.ERROR, ERROR_NO_STREAM));
            }
        });
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.STOPPED;
        position = 0;
    }

    @Override
    public void pause() {
        if (state == PlayerState.PLAYING) {
            state = PlayerState.PAUSED;
        }
    }

    @Override
    public void seekTo(long position) {
        this.position = Math.max(0, Math.min(position, getDuration()));
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public void onActivityResume(boolean resumePlay) {
        if (resumePlay && state == PlayerState.PAUSED) {
            state = PlayerState.PLAYING;
        }
    }

    @Override
    public void onActivityStop(boolean stopPlay) {
        if (stopPlay || !options.isPlayLongTimeBackground) {
            pause();
        }
    }
}
