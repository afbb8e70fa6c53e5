// Stand-in for the PLDroid player (com.pili.pldroid.player.widget): the view that plays a video.
// No decoder is present here, so a video path given to it fails to open: its error listener is told
// ERROR_CODE_OPEN_FAILED (-2, "no stream"), on the main thread, as a player that can't open its
// stream reports it.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.util.HashMap;

public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    static final int ERROR_CODE_OPEN_FAILED = -2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AVOptions options = new AVOptions();
    private IMediaController mediaController;
    private PLOnInfoListener onInfoListener;
    private PLOnVideoSizeChangedListener onVideoSizeChangedListener;
    private PLOnBufferingUpdateListener onBufferingUpdateListener;
    private PLOnCompletionListener onCompletionListener;
    private PLOnErrorListener onErrorListener;
    private PLOnPreparedListener onPreparedListener;
    private String videoPath;
    private boolean looping;
    private int displayAspectRatio;
    private int displayOrientation;
    private int playSpeed = 65537;
    private long position;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setMediaController(IMediaController controller) {
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    public void setDisplayOrientation(int degree) {
        displayOrientation = degree;
    }

    public void setPlaySpeed(int speed) {
        playSpeed = speed;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        position = 0;
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> {
            Log.w("PLVideoTextureView", "no stream: " + path);
            if (onErrorListener != null) {
                onErrorListener.onError(ERROR_CODE_OPEN_FAILED);
            }
        });
    }

    public void start() {
    }

    public void pause() {
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        videoPath = null;
        position = 0;
    }

    public boolean isPlaying() {
        return false;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void seekTo(long position) {
        this.position = Math.max(0, Math.min(position, getDuration()));
    }

    public long getVideoBitrate() {
        return 0;
    }

    public int getVideoFps() {
        return 0;
    }

    public HashMap<String, String> getMetadata() {
        return new HashMap<>();
    }
}
