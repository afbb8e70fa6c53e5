/*
 * Height follows a fraction, expansion, between 0 and 1. setExpanded either jumps to the target or
 * runs a ValueAnimator from the current fraction. Each step stores the fraction, sets visibility
 * and asks for a new layout. onMeasure then scales the height FrameLayout measured by that
 * fraction. The animator field is non-null only while a slide runs.
 */
package com.torrerel.enterprise.apply.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows its content fully when expanded and takes no height when collapsed; changes between the
 * two may slide. It starts collapsed. isExpanded() tells the state the layout is going to, even
 * while it still slides.
 */
public class ExpandableLayout extends FrameLayout {
    /**
     * Length of every slide in milliseconds, even when it starts partway and covers only part of
     * the range.
     */
    private static final int DURATION = 300;

    private boolean expanded = false;
    /** 0: collapsed, 1: expanded */
    private float expansion = 0f;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpansion() {
        setExpanded(!expanded, true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        // Returns early only when the layout already rests at the requested end. A call made
        // during a slide, even toward the same end, cancels that slide and starts a new one from
        // the current fraction.
        if (expand == expanded && animator == null && expansion == (expand ? 1f : 0f)) {
            return;
        }
        expanded = expand;
        float target = expand ? 1f : 0f;
        if (animator != null) {
            // cancel runs onAnimationEnd, which clears the field while it still holds the old
            // animator, so the new one assigned below is never cleared by the old listener.
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            setExpansion(target);
            return;
        }
        // Starting from the current fraction lets a reversed slide continue smoothly. For example,
        // collapsing at 0.4 animates 0.4 to 0 over the full DURATION.
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> setExpansion((float) animation.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                animator = null;
            }
        });
        animator.start();
    }

    private void setExpansion(float expansion) {
        this.expansion = expansion;
        // GONE at exactly 0 keeps the collapsed layout out of the parent's layout; every other
        // fraction keeps it visible so it can be measured.
        setVisibility(expansion == 0f ? View.GONE : View.VISIBLE);
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the starting state to an inflated layout; expanded is false here unless
        // setExpanded ran before inflation finished.
        setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a measured height of 200 px at expansion 0.25 gives 50 px, and at 0 it gives 0.
        int height = Math.round(getMeasuredHeight() * expansion);
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
