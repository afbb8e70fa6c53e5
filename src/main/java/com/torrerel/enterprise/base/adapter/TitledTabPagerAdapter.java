/*
 * Pairs each ViewPager position with the fragment and title at the same index of two parallel
 * collections.
 */
package com.torrerel.enterprise.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 带有标题的固定Fragments
 */
public class TitledTabPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private ArrayList<Fragment> fragments;

    public TitledTabPagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }

    @Override
    public int getCount() {
        // The count comes from titles; fewer fragments than titles makes getItem throw for the
        // missing positions.
        return this.titles.length;
    }
}
