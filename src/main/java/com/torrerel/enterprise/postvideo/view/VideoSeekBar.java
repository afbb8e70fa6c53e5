package com.torrerel.enterprise.postvideo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The seek bar of the post video player, on a 0–10000 scale; its second progress marks how far
 * playback has gone while the thumb may be dragged elsewhere.
 */
public class VideoSeekBar extends AppCompatSeekBar {
    public static final int MAX = 10000;

    public VideoSeekBar(Context context) {
        super(context);
        setMax(MAX);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(MAX);
    }

    public void setTwoProgress(int progress) {
        setSecondaryProgress(progress);
    }
}
