// Stand-in for the PLDroid player (com.pili.pldroid.player): the playback controls a player is given.
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {
    void setMediaPlayer(MediaPlayerControl player);

    void show();

    void show(int timeout);

    void hide();

    boolean isShowing();

    void setEnabled(boolean enabled);

    void setAnchorView(View view);

    interface MediaPlayerControl {
        long getDuration();

        void seekTo(long position);
    }
}
