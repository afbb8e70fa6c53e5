package com.torrerel.enterprise.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that records the view of each page by position, so an adapter can remove the page's
 * view in destroyItem. outlineColor is the colour OutlineContainer draws its frame in.
 */
public class BaseViewPager extends ViewPager {

    public static int outlineColor = Color.WHITE;

    private final SparseArray<View> pageViews = new SparseArray<>();

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageView(View view, int position) {
        pageViews.put(position, view);
    }

    public void addPageView(View view, int position) {
        setPageView(view, position);
    }

    public View getPageView(int position) {
        return pageViews.get(position);
    }
}
