/*
 * Adapts the platform MediaPlayer to the player's decoder interface. prepare releases any old
 * player, builds a new one, has each of its callbacks post the matching jzvd call through handler,
 * and starts asynchronous preparation. Every other method checks for a null player, so calls made
 * before prepare or after release do nothing or give 0 and false.
 */
package com.torrerel.enterprise.postvideo.video;

import android.media.MediaPlayer;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

/**
 * The decoder of the post video player, over the platform's MediaPlayer. It opens the player's data
 * source, loops when the data source asks, and tells the player on the main thread when it is
 * prepared, complete, failed or has a video size.
 */
public class JZMediaIjk extends JZMediaInterface {
    private MediaPlayer mediaPlayer;
    private Surface surface;

    public JZMediaIjk(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // Releasing first means a repeated prepare never leaves an older player running beside the
        // new one.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(jzvd.jzDataSource.looping);
        mediaPlayer.setOnPreparedListener(mp -> handler.post(jzvd::onPrepared));
        mediaPlayer.setOnCompletionListener(mp -> handler.post(jzvd::onAutoCompletion));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            handler.post(() -> jzvd.onError(what, extra));
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) ->
                handler.post(() -> jzvd.onVideoSizeChanged(width, height)));
        // Attaches a surface that was set before this player existed; setSurface handles surfaces
        // that arrive later.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(String.valueOf(jzvd.jzDataSource.getCurrentUrl()));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in setting the source or starting preparation reaches the player as
            // MEDIA_ERROR_UNKNOWN with extra 0, posted through handler like the callbacks.
            handler.post(() -> jzvd.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null) {
            // MediaPlayer seeks in int milliseconds; the cast holds positions up to 2147483647 ms,
            // about 24.8 days.
            mediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            // The field is cleared before release, so no later call reaches a player that has been
            // released.
            mediaPlayer = null;
            player.release();
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }
}
