/*
 * A pager adapter that shows a fixed list of pre-built views, one per page. instantiateItem
 * attaches the view for a position and returns it as the page key, isViewFromObject matches by
 * identity, and destroyItem detaches it again. Titles are optional; when given, they must have at
 * least as many entries as views.
 */
package com.torrerel.enterprise.visitor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.torrerel.enterprise.base.widget.PageWidthPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PageWidthPagerAdapter {

    private List<View> views;
    String[] titles;

    /**
     * Keeps the caller's list and array as given; both must already be filled when the pager first
     * asks for pages.
     */
    public ViewPagerAdapter(List<View> views, String[] titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is the page key, so it is added once here and later recognised in
        // isViewFromObject by reference.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles array falls back to the base title; otherwise position indexes it
        // directly.
        if (titles == null) return super.getPageTitle(position);
        return titles[position];
    }
}
