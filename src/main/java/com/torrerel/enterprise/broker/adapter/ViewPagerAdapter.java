/*
 * Pager adapter over a fixed list of ready-made views with optional tab titles. instantiateItem
 * attaches the view at a position to the container and returns that same view as the page key,
 * destroyItem detaches it, and isViewFromObject matches pages by identity.
 */
package com.torrerel.enterprise.broker.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * The page count follows this list's size; the constructor keeps the caller's list reference
     * rather than a copy.
     */
    private List<View> views;
    /**
     * When not null, must hold a title for every page position, or getPageTitle throws an index
     * error.
     */
    String[] titles;

    public ViewPagerAdapter(List<View> views, String[] titles){
        this.views = views;
        this.titles = titles;
    }

    //获得item的个数
    @Override
    public int getCount() {
        return views.size();
    }

    //在viewGroup中添加一个item，必须要返回这个Item本身
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    //在viewGroup中删除一个item
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        //根据position获取标题
        if(titles==null){
            // With no titles array, PagerAdapter's default title is returned.
            return super.getPageTitle(position);
        }else {
            return titles[position];
        }
    }

    //instantiateItem 中已经添加了item，这边判断两个是不是同一个，如果是ture就行了
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
