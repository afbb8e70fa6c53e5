/*
 * Serves a caller-supplied list of fragments to a pager, using the list for the page count and the
 * pages and a fixed array for the tab titles.
 */
package com.torrerel.enterprise.users.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torrerel.enterprise.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CompanyPagerAdapter extends FragmentPagerAdapter {
    /**
     * Titles are matched to fragments by position, and this array has no entry for position 3 or
     * higher.
     */
    private static final String[] titles = {"成功案例", "公司介绍", "热招岗位"};
    private List<BaseFragment> fragments = new ArrayList();

    public CompanyPagerAdapter(FragmentManager fragmentManager, List<BaseFragment> list) {
        super(fragmentManager);
        // The caller's list replaces the empty default and is kept by reference, so later changes
        // to it show up in the pager.
        this.fragments = list;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
