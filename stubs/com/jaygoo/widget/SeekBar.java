// Stand-in for RangeSeekBar (com.jaygoo.widget): one thumb of a RangeSeekBar and the value it stands at.
package com.jaygoo.widget;

public class SeekBar {

    private final RangeSeekBar rangeSeekBar;
    float progress;

    SeekBar(RangeSeekBar rangeSeekBar) {
        this.rangeSeekBar = rangeSeekBar;
    }

    public float getProgress() {
        return progress;
    }

    /** Where the thumb's centre stands along the track, from 0 to 1. */
    float fraction() {
        float span = rangeSeekBar.getMaxProgress() - rangeSeekBar.getMinProgress();
        return span <= 0 ? 0 : (progress - rangeSeekBar.getMinProgress()) / span;
    }
}
