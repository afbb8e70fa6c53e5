/*
 * Inflates one child per adapter item and lets ViewFlipper cycle them, each new item sliding up
 * from below while the old one slides out above. The adapter is linked back through attach so its
 * notifyDataSetChanged calls rebuild; startScroll must be called once items exist, since setting
 * an adapter alone does not start flipping.
 */
package com.torrerel.enterprise.bcapply.view.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Shows the items of a MarqueeAdapter one at a time, each sliding up out of view for the next
 * one every switch time (3000 ms unless set).
 */
public class MarqueeLayout extends ViewFlipper {
    private static final int ANIMATION_DURATION = 500;

    private MarqueeAdapter<?> adapter;

    public MarqueeLayout(Context context) {
        this(context, null);
    }

    public MarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Offsets are fractions of the view's own height: the in animation goes from 1f (one height
     * below) to 0f, the out animation from 0f to -1f (one height above).
     */
    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    public void setSwitchTime(int millis) {
        setFlipInterval(millis);
    }

    public void setAdapter(MarqueeAdapter<?> adapter) {
        // Unlinks the old adapter so its later data changes no longer rebuild this layout.
        if (this.adapter != null) {
            this.adapter.attach(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        rebuild();
    }

    /** Starts switching items; a single item stays still. */
    public void startScroll() {
        // Flipping starts only with two or more items; before an adapter is set, or with one item,
        // this does nothing.
        if (adapter != null && adapter.getCount() > 1) {
            startFlipping();
        }
    }

    void rebuild() {
        int shown = getDisplayedChild();
        removeAllViews();
        if (adapter == null) {
            return;
        }
        bindAll(adapter);
        // Keeps the same index on screen when it still exists: shown at index 2 with three new
        // items stays at 2, but with two items the index is not restored.
        if (shown < getChildCount()) {
            setDisplayedChild(shown);
        }
        // Flipping is stopped when fewer than two items remain but is never restarted here, so a
        // list that grows back needs another startScroll.
        if (getChildCount() < 2) {
            stopFlipping();
        }
    }

    private <T> void bindAll(MarqueeAdapter<T> adapter) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = inflater.inflate(adapter.getItemLayoutId(), this, false);
            adapter.bindView(view, i, adapter.getItem(i));
            addView(view);
        }
    }
}
