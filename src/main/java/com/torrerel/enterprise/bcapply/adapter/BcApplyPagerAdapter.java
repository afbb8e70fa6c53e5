/*
 * Supplies a fixed two-page pager: position 0 gets BcApplyOrderPagerFragment.newInstance(1) and
 * every other position gets newInstance(2).
 */
package com.torrerel.enterprise.bcapply.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torrerel.enterprise.bcapply.fragment.BcApplyOrderPagerFragment;

public class BcApplyPagerAdapter extends FragmentPagerAdapter {


    public BcApplyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return BcApplyOrderPagerFragment.newInstance(1);
        } else {
            return BcApplyOrderPagerFragment.newInstance(2);
        }
    }

    @Override
    public int getCount() {
        // Must stay in step with getItem, which only tells position 0 apart.
        return 2;
    }

}
