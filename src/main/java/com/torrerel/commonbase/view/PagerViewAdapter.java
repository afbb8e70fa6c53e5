/*
 * Hands a ViewPager pages from a private copy of a view list, using each view itself as the page
 * key: instantiateItem attaches the view, destroyItem detaches it, and setViews swaps the list and
 * asks the pager to recheck every live page through getItemPosition.
 */
package com.torrerel.commonbase.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of ready-made page views.
 */
public class PagerViewAdapter extends PagerAdapter {
    private final List<View> views = new ArrayList<>();

    public PagerViewAdapter(List<? extends View> views) {
        if (views != null) {
            this.views.addAll(views);
        }
    }

    public void setViews(List<? extends View> views) {
        this.views.clear();
        if (views != null) {
            this.views.addAll(views);
        }
        notifyDataSetChanged();
    }

    public void updateViews(List<? extends View> views) {
        setViews(views);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // addView throws if the view still has a parent, so the view is first detached from
        // whatever container holds it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** Pages no longer in the list are dropped when the data changes. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // A page still in the new list moves to its new index, and one not in it is destroyed:
        // replacing [a, b, c] with [c, a] gives a 1, c 0 and b POSITION_NONE.
        int index = views.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
