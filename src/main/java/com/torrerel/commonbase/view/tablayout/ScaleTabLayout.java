/*
 * Scales the whole tab view by 1 + maxScaleOffset when TabLayout styles it as selected, and back
 * to 1 otherwise; at the default 0.2 the selected tab is drawn 1.2 times its size.
 */
package com.torrerel.commonbase.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link TabLayout} whose selected tab's text grows by the max scale offset (0.28 makes it
 * 28% larger).
 */
public class ScaleTabLayout extends TabLayout {
    private float maxScaleOffset = 0.2f;

    public ScaleTabLayout(Context context) {
        super(context);
    }

    public ScaleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxScaleOffset(float maxScaleOffset) {
        this.maxScaleOffset = maxScaleOffset;
        // Restyles existing tabs so a new offset shows without a new selection.
        for (Tab tab : tabs) {
            styleTab(tab, tab.isSelected());
        }
    }

    @Override
    protected void styleTab(Tab tab, boolean selected) {
        super.styleTab(tab, selected);
        float scale = selected ? 1f + maxScaleOffset : 1f;
        // Scaling leaves the measured width alone; TabLayout's dot and indicator multiply the text
        // width by getScaleX to follow it.
        tab.getView().setScaleX(scale);
        tab.getView().setScaleY(scale);
    }
}
