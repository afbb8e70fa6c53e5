/*
 * Clips itself and its children to a rounded rectangle that reaches radius pixels past the bottom
 * edge, so only the two top corners show rounding. The radius starts at 12dp and setCornerRadius
 * takes pixels.
 */
package com.torrerel.commonbase.view.rclayout;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * A relative layout with rounded top corners that clip its content and background.
 */
public class RCRelativeLayout extends RelativeLayout {
    private float cornerRadius;

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12dp in pixels: 36 at density 3.
        cornerRadius = 12 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Truncated to whole pixels only for the downward extension; the rounding itself
                // uses the float radius.
                int radius = (int) cornerRadius;
                // extending below the bottom edge leaves only the top corners round
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerRadius(float radiusPx) {
        cornerRadius = radiusPx;
        // Makes the provider rebuild the outline with the new radius.
        invalidateOutline();
    }
}
