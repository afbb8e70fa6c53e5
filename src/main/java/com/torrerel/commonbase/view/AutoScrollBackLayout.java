/*
 * A FrameLayout that wraps a RecyclerView and adds a floating back-to-top button in its
 * bottom-right corner. On layout it finds a RecyclerView child, adds the hidden button and listens
 * to that list's scrolling. Each scroll event shows the button with a scale-up animation when the
 * list moves up and the last fully visible item is at or past threshold, and hides it in every
 * other case. A click smooth-scrolls to item 0 and sets pendingScrollToTop; once an upward scroll
 * shows the first item fully, the completion listener runs and the flag is cleared.
 */
package com.torrerel.commonbase.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torrerel.base.R;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.util.DensityUtil;

/**
 * 返回顶部控件，可设置自定义图片
 * 设置 向上滑动 count 后出现
 */

public class AutoScrollBackLayout extends FrameLayout {

    /**
     * Compared with the last fully visible position, so with the default 12 the button can appear
     * once item 12, the thirteenth, is fully in view.
     */
    private int threshold = 12;//显示button的条件阈值

    private ImageView backTopView;
    private RecyclerView recyclerView;

    private AnimatorSet showAnimator;//显示动画
    private AnimatorSet hideAnimator;//隐藏动画

    private OnScrollCompleteListener scrollCompleteListener;//列表返回顶部后回调

    /**
     * Set by a click and cleared only after the listener has run, so with no listener set it stays
     * true.
     */
    private boolean pendingScrollToTop;//赋值为点击事件监听者发送滚动到顶部标识

    public interface OnScrollCompleteListener {
        void onScrollComplete();
    }

    public AutoScrollBackLayout(Context context) {
        this(context, null);
    }

    public AutoScrollBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onLayout runs many times; bindRecyclerView stops early after a successful bind, so the
        // button and the scroll listener are added only once.
        bindRecyclerView();
    }

    private void bindRecyclerView() {
        if (getChildCount() <= 0) {
            return;
        }
        if (recyclerView != null && backTopView != null) {
            return;
        }
        // If there are several RecyclerView children, the last one found is used.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof RecyclerView) {
                recyclerView = (RecyclerView) childAt;
            }
        }
        // With no RecyclerView child nothing is added, and the search runs again on the next
        // layout.
        if (recyclerView == null) {
            return;
        }
        addBackTopView();
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void addBackTopView() {
        int pH = DensityUtil.dpToPx(getContext(), 15f);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(AppHelper.dpToPx(50f), AppHelper.dpToPx(50f));
        // A 50 dp square button at the bottom right, 15 dp in from both edges.
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lp.setMargins(0, 0, pH, pH);

        backTopView = new ImageView(getContext());
        backTopView.setImageResource(R.drawable.icon_item_top);
        // It starts GONE, which lets the first showBackTop call get past its visibility check and
        // animate.
        backTopView.setVisibility(GONE);
        backTopView.setOnClickListener(clickListener);

        addView(backTopView, lp);
    }

    //滚动监听
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onRecyclerScrolled(recyclerView, dx, dy);
        }
    };

    //点击事件监听，滚动到第0个item
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            pendingScrollToTop = true;
            // Smooth scrolling toward 0 produces negative dy, which is what the completion check
            // below waits for.
            recyclerView.smoothScrollToPosition(0);
        }
    };

    private void onRecyclerScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        //获取滚动后的item列位置
        int lastCompletelyVisibleItemPosition;
        int firstCompletelyVisibleItemPosition;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutLinear = (LinearLayoutManager) layoutManager;
            lastCompletelyVisibleItemPosition = layoutLinear.findLastCompletelyVisibleItemPosition();
            // When no item is fully visible this returns RecyclerView.NO_POSITION (-1), which is
            // below threshold, so the button hides.
            firstCompletelyVisibleItemPosition = layoutLinear.findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            //瀑布流布局
            int[] firstItem = new int[staggeredGridLayoutManager.getSpanCount()];
            int[] lastItem = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(firstItem);
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastItem);
            //寻找最小索引的下标
            firstCompletelyVisibleItemPosition = findMin(firstItem);
            //寻找最大索引的下标；
            lastCompletelyVisibleItemPosition = findMax(lastItem);

        } else {
            // Other layout managers report 0, so with the default threshold the button never shows
            // for them.
            lastCompletelyVisibleItemPosition = 0;
            firstCompletelyVisibleItemPosition = 0;
        }

        // Example with threshold 12: last position 15 and dy -8 shows the button; position 15 and
        // dy 5 hides it; position 10 hides it whatever dy is.
        if (lastCompletelyVisibleItemPosition < threshold) {
            hideBackTop();
        } else {
            // A dy of 0 counts as not moving up, so the button is hidden.
            if (dy < 0) {
                //向上滑动
                showBackTop();
            } else {
                hideBackTop();
            }
        }

        // The list must be moving up when item 0 becomes fully visible; reaching the top any other
        // way does not fire the listener.
        if(pendingScrollToTop && dy < 0 && firstCompletelyVisibleItemPosition == 0){
            if(scrollCompleteListener != null){
                scrollCompleteListener.onScrollComplete();
                pendingScrollToTop = false;
            }
        }
    }

    //寻找RecyclerView中索引最大的值
    private int findMax(int[] lastPositions) {
        // Expects a non-empty array, one entry per span.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    //寻找RecyclerView中索引最小的值
    private int findMin(int[] lastPositions) {
        int min = lastPositions[0];
        for (int value : lastPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    private void showBackTop() {
        // This check stops a new animation on every scroll event, because visibility turns VISIBLE
        // as soon as a show starts.
        if (backTopView.getVisibility() == VISIBLE) {
            //已经是显示状态
            return;
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            //显示动画执行中
            return;
        }

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(backTopView, "scaleX", 0, 1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(backTopView, "scaleY", 0, 1);

        showAnimator = new AnimatorSet();
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility changes at the start, so the scale-up from 0 is seen.
                setBackTopShown();
            }
        });
        showAnimator.playTogether(scaleXAnimator, scaleYAnimator);
        showAnimator.setDuration(150);
        showAnimator.start();

    }

    private void hideBackTop() {
        if (backTopView.getVisibility() == GONE) {
            //已经是隐藏状态
            return;
        }

        // During a hide the view stays VISIBLE until the animation ends, so this running check is
        // what stops new hides in those 150 ms.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            //隐藏动画执行中
            return;
        }

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(backTopView, "scaleX", 1, 0);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(backTopView, "scaleY", 1, 0);

        hideAnimator = new AnimatorSet();
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE is set only after the shrink ends, so the animation stays visible while it
                // plays.
                setBackTopHidden();
            }
        });
        hideAnimator.playTogether(scaleXAnimator, scaleYAnimator);
        hideAnimator.setDuration(150);
        hideAnimator.start();
    }

    private void setBackTopHidden() {
        backTopView.setVisibility(GONE);
    }

    private void setBackTopShown() {
        backTopView.setVisibility(VISIBLE);
    }

    /**
     * 设置向上多少item(count) 后出现
     * 默认是12条
     *
     * @param count
     */
    public void setCount(int count) {
        // Takes effect from the next scroll event.
        threshold = count;
    }

    public void setImage(int drawableId) {

        // The button exists only after a layout that found a RecyclerView, so an earlier call does
        // nothing and the default icon stays.
        if (backTopView != null) {
            backTopView.setImageResource(drawableId);
        }
    }

    public void setOnScrollCompleteListener(OnScrollCompleteListener scrollCompleteListener){
        this.scrollCompleteListener = scrollCompleteListener;
    }

}
