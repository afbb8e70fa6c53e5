/*
 * A pull-to-refresh header for the SmartRefresh layout that inflates its own icon and status text
 * and reacts to the layout's callbacks. While the user drags, the icon turns in step with the
 * pull. On entering the refreshing state it shows loading text and starts a looping animation.
 * When the layout reports completion it stops that animation and shows finished text. The
 * animation field links those two callbacks: onStateChanged sets it, and onFinish uses it to tell
 * whether a refresh actually ran.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.torrerel.base.R;

public class EnterpriseHeader extends FrameLayout implements RefreshHeader {

    TextView statusText;
    ImageView iconView;
    /**
     * Non-null only between entering Refreshing and the later onFinish call, which checks it
     * before resetting the header.
     */
    Animation loadingAnimation;

    public EnterpriseHeader(Context context) {
        this(context,null);
    }

    public EnterpriseHeader(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The layout is inflated with this view as its root, so both children are found inside the
     * header itself; the layout must contain views with ids text and icon.
     */
    public EnterpriseHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View inflate = LayoutInflater.from(context).inflate(R.layout.header_enterprise, this);
        statusText = (TextView) inflate.findViewById(R.id.text);
        iconView = (ImageView) inflate.findViewById(R.id.icon);

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Rotation only follows the finger; a release or rebound does not rotate the icon. For
        // example, a pull at percent 0.5 turns the icon 180 degrees, and a full pull turns it once
        // around.
        if (isDragging){
            iconView.setRotation(360*percent);
        }
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The reset runs only after a real refresh, because only the Refreshing branch creates the
        // animation. A finish with no refresh leaves the text unchanged.
        if (loadingAnimation!=null) {
            iconView.clearAnimation();
            loadingAnimation.cancel();
            loadingAnimation = null;
            statusText.setText("加载完成");
        }
        // Zero asks the refresh layout for no added delay before it closes the header.
        return 0;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // With Translate, the header is placed above the content and slides down with it rather
        // than being stretched.
        return SpinnerStyle.Translate;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState){
            // None and PullDownToRefresh share one text. Other states, such as release-to-refresh,
            // leave the text as it was.
            case None:
            case PullDownToRefresh:
                statusText.setText("放手刷新");
                break;
            case Refreshing:
                statusText.setText("加载中...");
                if (loadingAnimation==null) {
                    // Loaded once, then reused by later refreshes until onFinish clears it.
                    loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
                }
                // A new interpolator is set on each refresh, including when the cached animation
                // is reused.
                LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
                loadingAnimation.setInterpolator(lin);
                iconView.startAnimation(loadingAnimation);
                break;
        }
    }
}
