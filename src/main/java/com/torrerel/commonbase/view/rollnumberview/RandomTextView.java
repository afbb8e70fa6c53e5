package com.torrerel.commonbase.view.rollnumberview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a number that rolls into place: on {@link #start} each digit counts up through maxLine
 * steps to its value. With offset mode 1 the digits further right roll longer, one step each.
 */
public class RandomTextView extends AppCompatTextView {
    private static final long STEP_DURATION = 40;

    private String targetText = "";
    private int maxLine = 10;
    /** 0: every digit rolls the same steps; 1: each digit one step more than the one on its left. */
    private int offsetMode;
    private boolean changeColorOnFinish;
    private int finishColor;
    private ValueAnimator animator;

    public RandomTextView(Context context) {
        super(context);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        targetText = text == null ? "" : text;
        super.setText(targetText);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = Math.max(1, maxLine);
    }

    public void setPianyilian(int offsetMode) {
        this.offsetMode = offsetMode;
    }

    /** While rolling the text is dimmed; at the end it takes its own colour again. */
    public void setChangeColorOnFinish(boolean changeColorOnFinish) {
        this.changeColorOnFinish = changeColorOnFinish;
    }

    public void start() {
        if (animator != null) {
            animator.cancel();
        }
        final int digits = targetText.length();
        final int totalSteps = maxLine + (offsetMode == 1 ? digits : 0);
        finishColor = getCurrentTextColor();
        if (changeColorOnFinish) {
            setTextColor((finishColor & 0x00FFFFFF) | 0x80000000);
        }
        animator = ValueAnimator.ofInt(0, totalSteps);
        animator.setDuration(STEP_DURATION * totalSteps);
        animator.addUpdateListener(animation -> super.setText(frame((int) animation.getAnimatedValue())));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                RandomTextView.super.setText(targetText);
                if (changeColorOnFinish) {
                    setTextColor(finishColor);
                }
            }
        });
        animator.start();
    }

    /** Starts the roll again from the beginning, or only shows the final text when not animated. */
    public void refresh(boolean animate) {
        if (animate) {
            start();
        } else {
            if (animator != null) {
                animator.cancel();
            }
            super.setText(targetText);
        }
    }

    /** The text at a step: each digit still rolling shows its value minus the steps it has left. */
    String frame(int step) {
        StringBuilder sb = new StringBuilder(targetText.length());
        for (int i = 0; i < targetText.length(); i++) {
            char c = targetText.charAt(i);
            if (!Character.isDigit(c)) {
                sb.append(c);
                continue;
            }
            int steps = maxLine + (offsetMode == 1 ? i + 1 : 0);
            int left = Math.max(0, steps - step);
            int digit = ((c - '0') - left % 10 + 10) % 10;
            sb.append((char) ('0' + digit));
        }
        return sb.toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
