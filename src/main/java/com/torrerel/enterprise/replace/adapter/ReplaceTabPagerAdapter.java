/*
 * Serves a fixed list of fragments to a ViewPager, with one title per page. The page count comes
 * from the fragment list, while titles are looked up by the same position, so titles must have at
 * least as many entries as there are fragments.
 */
package com.torrerel.enterprise.replace.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torrerel.enterprise.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ReplaceTabPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments = new ArrayList<>();


    private String[] titles;


    public ReplaceTabPagerAdapter(FragmentManager fm,List<BaseFragment> listPagers,String[] titles) {
        super(fm);
        // The passed-in list replaces the empty default, so a null argument would fail in
        // getCount.
        this.fragments = listPagers;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }



    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
