/*
 * Pull-to-refresh header that turns the pulled distance and the refresh state into an icon
 * rotation and a status text. While idle, the icon turns with the pulled fraction of the lock
 * height. While loading, it spins with a looping animation. On completion only the text changes.
 */
package com.torrerel.enterprise.base.widget.refreshlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.enterprise.R;

public class BaseHeaderView extends FrameLayout implements IRefreshLayoutHeaderListener {

    private ImageView iconView;
    private TextView statusText;
    private TextView titleView;

    public BaseHeaderView(Context context) {
        super(context);

        initViews(context);
    }

    protected void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cardview_baseheader, this);

        iconView = (ImageView) findViewById(R.id.icon);
        statusText = (TextView) findViewById(R.id.text);
        titleView = (TextView) findViewById(R.id.title);
    }

    @Override
    public void onRefreshProgress(float height, int state) {
        setVisibility(height > 0 ? View.VISIBLE : View.GONE);

        // percent is the pull distance divided by the lock height. Example: with a measured height
        // of 200 and a title of 40, the lock height is 160. A pull of 80 gives 0.5, a 180° turn
        // and 下拉刷新. A pull past 160 goes over 1 and shows 放手刷新.
        float percent = height / getLockHeight();
        if (percent <= 0) {
            iconView.clearAnimation();
        }

        // 状态：0 空闲，1 加载中，2 加载完成
        if (state == 0 && percent > 0) {
            statusText.setText(percent > 1 ? "放手刷新" : "下拉刷新");

            iconView.setRotation(percent * 360.f);
        } else if (state == 1) {
            // Progress calls keep arriving while loading. The spin starts only when none is
            // running, so it is not restarted on each call.
            if (iconView.getAnimation() == null || !iconView.getAnimation().hasStarted()) {
                statusText.setText("加载中...");

                Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                iconView.startAnimation(rotateAnimation);
            }
        } else if (state == 2) {
            statusText.setText("加载完成");
        }
    }

    public void reset() {
    }

    /**
     * header 距离顶部多远时锁定
     */
    public float getLockHeight() {
        // Pulling this far shows the whole header except a height equal to the title's.
        return getMeasuredHeight() - titleView.getMeasuredHeight();
    }

}
