/*
 * Cycles vertically through child views built from a ListAdapter, using scroll-in and scroll-out
 * animations and a flip interval taken from XML attributes. setAdapter registers a
 * DataSetObserver, so any change or invalidation rebuilds every child and restarts flipping.
 */
package com.torrerel.enterprise.bcapply.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;
import android.widget.ViewFlipper;

import com.torrerel.enterprise.R;

public class VerticalScrollLayout extends ViewFlipper {

    private boolean durationEnabled = false;
    private ListAdapter adapter;
    /**
     * These initializers run before the constructor body, so they are the fallbacks readAttributes
     * uses: 2000 ms between flips and 500 ms per animation.
     */
    private int flipInterval = 2000;
    private int animationDuration = 500;

    public VerticalScrollLayout(Context context) {
        this(context, null);
    }

    public VerticalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalScrollLayout);
        // The duration replaces the animation resources' own values only when the flag is true.
        animationDuration = a.getInt(R.styleable.VerticalScrollLayout_scroll_duration, animationDuration);
        durationEnabled = a.getBoolean(R.styleable.VerticalScrollLayout_scroll_duration_enabled,false);
        flipInterval = a.getInt(R.styleable.VerticalScrollLayout_scroll_interval, flipInterval);
        a.recycle();

        setFlipInterval(flipInterval);

        Animation animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scroll_in);
        Animation animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scroll_out);
        if(durationEnabled){
            animationIn.setDuration(animationDuration);
            animationOut.setDuration(animationDuration);
        }
        setInAnimation(animationIn);
        setOutAnimation(animationOut);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so that its later changes no longer rebuild this
        // view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataObserver);
        }
        refreshViews();
    }

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshViews();
        }

        @Override
        public void onInvalidated() {
            refreshViews();
        }
    };

    private void refreshViews() {
        // A null or empty adapter returns before removeAllViews, so the previous children stay and
        // keep flipping.
        if (adapter == null || adapter.getCount() == 0) return;

        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every child is created fresh with no convertView, since all existing children were
            // just removed; a null view aborts with an exception.
            View view = adapter.getView(i, null, this);
            if (view == null) {
                throw new NullPointerException("View can't be null");
            }
            addView(view);
        }

        // Runs after every rebuild, so flipping starts once the new children are added.
        startFlipping();
    }

}
