package com.torrerel.enterprise.videos.widget;

/**
 * Playback controls of the video screens; a screen hears the speed buttons through
 * OnClickSpeedAdjustListener.
 */
public class MediaController {

    public interface OnClickSpeedAdjustListener {
        void onClickNormal();

        void onClickFaster();

        void onClickSlower();
    }
}
