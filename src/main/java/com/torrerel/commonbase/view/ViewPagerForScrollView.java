/*
 * A ViewPager whose height follows the page currently shown, for use inside a scrolling parent.
 * Callers register each page's view with addPageView and report the shown page with
 * setCurrentPosition. onMeasure then measures that view at its natural height and forces the pager
 * to exactly that height. Touch paging can be switched off with setScrollble.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 解决ViewPager与具体界面大小不一样问题
 */
public class ViewPagerForScrollView extends ViewPager {
    public ViewPagerForScrollView(Context context) {
        super(context);
    }

    public ViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 当前页面位置
    private int currentPosition;
    // 当前页面高度
    private int pageHeight = 0;
    // 存放所有页面View
    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The stored view is used only when the map has more entries than the position number and
        // holds an entry at that key. Otherwise the last measured height is reused, which is 0
        // before any page has been measured.
        if (pageViews.size() > currentPosition && pageViews.get(currentPosition) != null) {
            View view = pageViews.get(currentPosition);

            // UNSPECIFIED lets the page report its full content height instead of being limited to
            // the pager's size.
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthMeasureSpec, heightSpec);
            pageHeight = view.getMeasuredHeight();
        }

        int pageHeightSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, pageHeightSpec);
    }

    /**
     * 设置当前页
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;

        if (pageViews.size() > position) {
            // The cast requires the pager's parent to be a LinearLayout. pageHeight here comes
            // from the latest measure pass, and 20 pixels are added when layout params already
            // exist.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            if (layoutParams == null)
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight);
            else
                layoutParams.height = pageHeight + 20;
            setLayoutParams(layoutParams);
        }
    }

    /*
     * 添加Page View
     */
    public void addPageView(View view, int position) {
        pageViews.put(position, view);
    }

    private boolean scrollable = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes the touch, so ViewPager never receives the swipe.
        if (!scrollable) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }

    }

    /**
     * 设置是否可以滑动
     */
    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
