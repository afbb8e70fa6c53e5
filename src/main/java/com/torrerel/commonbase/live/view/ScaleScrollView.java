/*
 * Scroll view that enlarges a chosen target view while the user drags down from the top. On
 * release it animates the target back and calls the refresh listener when the drag was long
 * enough. onTouchEvent records the target's unscaled size and feeds drag distances to applyScale,
 * which rewrites the target's layout params; onPullRelease and bounceBack drive applyScale through
 * value animators. A fast fling toward the top is flagged in fling and turned into a
 * grow-and-shrink bounce when onScrollChanged sees the scroll reach 0. Scaling needs a target set
 * through setTargetView whose measured size is positive.
 */
package com.torrerel.commonbase.live.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * @explain：可以实现下拉放大效果的scroll
 */
public class ScaleScrollView extends NestedScrollView {

    /** 原始比例的目标View(归属ScaleScrollView) */
    private View targetView;

    /** 缩放系数,系数越大,图片放大越大 */
    private float scaleRatio = 1.2F;

    /** 伸缩恢复花费的时间的系数,越小速度越快 ,目前缩放X像素需要X*callbackSpeed 毫秒 */
    private float callbackSpeed = 0.2F;

    /** targetView初始宽度 */
    private int targetWidth;

    /** targetView初始高度 */
    private int targetHeight;

    /** 此次滑动起始的坐标 */
    private float touchStartY;

    /** 标识是否正在下拉伸展 */
    private boolean isPulling;

    /** 是否正在快速向顶部惯性滑动 */
    private boolean isFlingingDown;

    /** 回调对象 */
    private OnPullRefreshListener refreshListener;

    public ScaleScrollView(@NonNull Context context) {
        super(context);
    }

    public ScaleScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置目标缩放View
     */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    /**
     * 设置缩放系数,系数越大,图片放大越大
     */
    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    /**
     * 设置伸缩恢复花费的时间的系数，恢复时长为偏移像素数乘以该系数（毫秒），系数越大，速度越慢
     */
    public void setCallbackSpeed(float callbackSpeed) {
        this.callbackSpeed = callbackSpeed;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Over-scroll is allowed even when the content is shorter than the view.
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);

    }

    /**
     * 记录是否为快速向顶部的惯性滑动，滑到顶部后据此回弹
     */
    @Override
    public void fling(int velocityY) {
        // A negative velocity means moving toward the top. Only flings of at least 6000 px/s set
        // the flag, and it keeps its value until the next fling or until the bounce runs.
        isFlingingDown = velocityY <= -6000;
        super.fling(velocityY);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (targetView != null) {
            // The unscaled size is read on each touch until both dimensions are positive, then
            // kept. applyScale does nothing until then.
            if (targetWidth <= 0 || targetHeight <= 0) { //获取初始的宽高
                targetWidth=targetView.getMeasuredWidth();
                targetHeight=targetView.getMeasuredHeight();
            }
            float currentY;
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (!isPulling) { //如果刚开始拉,则设置起始的位置为当前的Y轴位置
                        // A pull can only begin while the view is scrolled to the very top;
                        // otherwise the event scrolls normally.
                        if (getScrollY() != 0) break;
                        touchStartY = event.getY();
                    }
                    currentY = event.getY();
                    // This is the drag distance times scaleRatio. A 100 px drag with the default
                    // 1.2 gives 120, so the target grows 120 px wider.
                    float scaleDiff = (currentY - touchStartY) * scaleRatio;
                    if (scaleDiff < 0) {
                        // Dragging above the start point is not handled here and falls through to
                        // normal scrolling.
                        break;
                    }
                    Log.e("tag", "===============" + scaleDiff);
                    isPulling = true;
                    applyScale(scaleDiff);
                    // Consuming the event keeps the scroll view from scrolling while the target is
                    // stretched.
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Runs on every ACTION_UP or ACTION_CANCEL, even without a pull. The overshoot is then 0, and
                    // so is the animation's duration.
                    isPulling = false;
                    onPullRelease();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 手指松开时回调,将伸展状态恢复原样
     */
    private void onPullRelease() {
        //创建减少值动画,完成伸展到初始值的转变
        float overshoot = targetView.getMeasuredWidth() - targetWidth;
        // The overshoot is how much wider the target now measures than its unscaled width, and the
        // animation runs it back to 0. For 120 px at the default speed of 0.2, that takes 24 ms.
        ValueAnimator restoreAnimator = ValueAnimator.ofFloat(overshoot, 0);
        restoreAnimator.setDuration((long) (callbackSpeed * overshoot)); //完成动画的时间
        restoreAnimator.setInterpolator(new DecelerateInterpolator());  //完成回弹动画的 差值器
        restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { //完成目标View的移动
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                applyScale(value);
            }
        });
        restoreAnimator.start();

        // Refresh fires as the animation starts once the overshoot reaches 450 px, which at the
        // default ratio of 1.2 is a drag of 375 px.
        if (overshoot>=450){
            //触发刷新
            if (refreshListener!=null){
                refreshListener.onRefresh();
            }
        }
    }

    /**
     * 移动/展开View到指定的偏移状态
     *
     * @param diff 偏移的差值
     */
    private void applyScale(float diff) {
        if (targetView==null){
            return;
        }
        // Without the unscaled size no proportional resize is possible, so nothing changes.
        if (targetWidth <= 0 || targetHeight <= 0) return;
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        /*这里施行等比例 伸缩变化,可以根据自己的需求调整*/
        if (layoutParams!=null) {
            layoutParams.width = (int) (targetWidth + diff);
            // Height grows by the same factor as width, so a 1000 by 500 target with diff 120
            // becomes 1120 by 560.
            layoutParams.height = (int) (targetHeight * (((float) targetWidth + diff) / targetWidth));
            // A negative left margin of half the added width, here -60, shifts the target left.
            // The growth is then shared by both sides when the target is laid out from its left
            // edge.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(-(layoutParams.width - targetWidth) / 2, 0, 0, 0);
            }
            targetView.setLayoutParams(layoutParams);
        }
    }


    /**
     * 快速惯性滑动到顶部时触发回弹
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The flag is cleared before bouncing, so the bounce runs once per qualifying fling.
        if (t == 0 && isFlingingDown) {
            isFlingingDown = false;
            bounceBack();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 回弹
     */
    private void bounceBack() {
        // The growth for the bounce is the unscaled width times scaleRatio, which is 1200 px for a
        // 1000 px target at 1.2.
        float viewAreaDiff = targetWidth  * scaleRatio;
        ValueAnimator animator = ValueAnimator.ofFloat(0, viewAreaDiff);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float diff = (float) animation.getAnimatedValue();
                applyScale(diff);
            }
        });
        ValueAnimator restoreAnimator = ValueAnimator.ofFloat(viewAreaDiff, 0);
        restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float diff = (float) animation.getAnimatedValue();
                applyScale(diff);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // AnimatorSet applies this duration to each child. A 1200 px bounce at speed 0.2 therefore
        // takes 240 ms to grow and another 240 ms to shrink.
        animatorSet.setDuration((long) (viewAreaDiff * callbackSpeed));
        animatorSet.playSequentially(animator, restoreAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * 下拉伸展监听
     */
    public interface OnPullRefreshListener {
        void onRefresh();
    }

    public void setOnPullRefreshListener(OnPullRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
