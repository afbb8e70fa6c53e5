/*
 * Gives a ViewPager the fragments the caller supplies, in list order. The page count comes from
 * that list and the page titles from a fixed two-entry array.
 */
package com.torrerel.enterprise.crm.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torrerel.enterprise.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CrmPagerAdapter extends FragmentPagerAdapter {

    private static final String[] tabTitles = new String[]{"公司公海", "私海简历"};

    private List<BaseFragment> fragments = new ArrayList<>();

    public CrmPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by the same position as fragments, so the list must hold no more
        // than two fragments.
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
