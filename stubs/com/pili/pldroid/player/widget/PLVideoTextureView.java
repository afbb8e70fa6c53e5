// Stand-in for the PLDroid player (com.pili.pldroid.player.widget): the view that plays a video.
// It plays through the device's player, android.media.MediaPlayer: a path is opened and prepared,
// then its prepared listener is told and a start asked for before that begins; the end of the video
// goes to its completion listener; while it plays, its info listener hears the position once a
// second (MEDIA_INFO_VIDEO_CURRENT_POSITION, 10005, in milliseconds). A path the MediaPlayer can't open goes to its error listener as
// ERROR_CODE_OPEN_FAILED (-2, "no stream"), on the main thread, as a player that can't open its
// stream reports it.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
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

import java.io.IOException;
import java.util.HashMap;

public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    static final int ERROR_CODE_OPEN_FAILED = -2;

    /** Info code of the position reported while the video plays, in milliseconds. */
    private static final int MEDIA_INFO_VIDEO_CURRENT_POSITION = 10005;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = this::reportProgress;
    /**
     * These options are stored but never read, so none of them change how the video opens or plays
     * here.
     */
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
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    /** A start asked for before the video is prepared: it plays once prepared. */
    private boolean startWanted;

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
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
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

    /**
     * The speed is only stored and playback stays at the normal rate; the aspect ratio and
     * orientation above are likewise only kept and never applied to the picture.
     */
    public void setPlaySpeed(int speed) {
        playSpeed = speed;
    }

    public void setVideoPath(String path) {
        stopPlayback();
        videoPath = path;
        long opened = SystemClock.elapsedRealtime();
        // The MediaPlayer is never given a surface, so only sound plays and the view stays blank,
        // and the size-changed and buffering listeners are never called.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(player -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared((int) (SystemClock.elapsedRealtime() - opened));
            }
            if (startWanted) {
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(player -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            noStream();
            return true;
        });
        try {
            // Stream types the platform MediaPlayer can't open, such as RTMP or FLV, go to the
            // error listener here, though the PLDroid player plays them.
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            handler.post(this::noStream);
        }
    }

    private void noStream() {
        Log.w("PLVideoTextureView", "no stream: " + videoPath);
        if (onErrorListener != null) {
            onErrorListener.onError(ERROR_CODE_OPEN_FAILED);
        }
    }

    public void start() {
        startWanted = true;
        if (prepared) {
            mediaPlayer.start();
            handler.removeCallbacks(progress);
            handler.post(progress);
        }
    }

    private void reportProgress() {
        if (isPlaying()) {
            if (onInfoListener != null) {
                onInfoListener.onInfo(MEDIA_INFO_VIDEO_CURRENT_POSITION, mediaPlayer.getCurrentPosition());
            }
            handler.postDelayed(progress, 1000);
        }
    }

    public void pause() {
        startWanted = false;
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoPath = null;
        prepared = false;
        startWanted = false;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void seekTo(long position) {
        if (prepared) {
            mediaPlayer.seekTo((int) position);
        }
    }

    /**
     * Bitrate and fps are always 0 and the metadata always empty here, whatever is playing.
     */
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
