/*
 * Header view for a SmartRefresh layout: the label text follows the refresh state, and the icon
 * animates while refreshing. loadingAnimation is shared state, set in onStateChanged when
 * Refreshing starts and cleared in onFinish. The header reports the Translate spinner style, does
 * not take horizontal drag, and returns itself as its view.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.torrerel.base.R;

/**
 * Refresh header inflated from header_customer; only the state callback and onFinish
 * act, and the other overrides do nothing.
 */
public class CustomerHeader extends FrameLayout implements RefreshHeader {
    TextView textView;
    ImageView iconView;
    AnimationDrawable loadingAnimation;

    public CustomerHeader(Context context) {
        this(context, null);
    }

    public CustomerHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.header_customer, this);
        textView = findViewById(R.id.text);
        iconView = findViewById(R.id.icon);
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        //头部的状态
        switch (newState) {
            // None and PullDownToRefresh share one label, and states not listed here leave the
            // text unchanged.
            case None:
            case PullDownToRefresh:
                textView.setText("放手刷新");
                break;
            case Refreshing:
                textView.setText("加载中...");
                // The icon's drawable must be an AnimationDrawable: any other drawable type throws
                // ClassCastException here, and a missing drawable fails on start.
                loadingAnimation = (AnimationDrawable) iconView.getDrawable();
                loadingAnimation.start();
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false tells the layout this header takes no horizontal drag.
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        // The layout adds this view itself as the header content.
        return this;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The animation is stopped and the done text shown only if a refresh animation was
        // started; otherwise the text stays as it was.
        if (null != loadingAnimation) {
            if (null != loadingAnimation) {
                loadingAnimation.stop();
                // Clearing the field makes a repeated onFinish skip the stop and the text change.
                loadingAnimation = null;
            }
            textView.setText("加载完成");
            return 0;
        }
        // Both paths return 0.
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {
    }
}
