/*
 * A LinearLayout that lets only the bottom system inset pad it. The left, top and right insets are
 * recorded in systemInsets and then zeroed before the framework applies them. This happens on both
 * the Rect-based path and the WindowInsets path, so padding appears at the bottom only.
 */
package com.torrerel.commonbase.rongyun.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class ConversationLinearLayout extends LinearLayout {

    /**
     * Slots 0 to 2 hold the left, top and right insets from the latest dispatch.
     */
    private int[] systemInsets = new int[4];

    public ConversationLinearLayout(Context context) {
        super(context);
    }

    public ConversationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemInsets[0] = insets.left;
            systemInsets[1] = insets.top;
            systemInsets[2] = insets.right;
            // Zeroing the Rect in place means super pads only by insets.bottom. Below KITKAT the
            // Rect passes through unchanged.
            insets.left = insets.top = insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            systemInsets[0] = insets.getSystemWindowInsetLeft();
            systemInsets[1] = insets.getSystemWindowInsetTop();
            systemInsets[2] = insets.getSystemWindowInsetRight();
            // Example: left 0, top 72, right 0, bottom 126 become 0, 0, 0, 126 before super sees
            // them.
            insets = insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());
            return super.onApplyWindowInsets(insets);
        }
        // Below KITKAT_WATCH the insets come back as received, without calling super.
        return insets;
    }
}
