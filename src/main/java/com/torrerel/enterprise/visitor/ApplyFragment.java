/*
 * Builds the visitor application tab: six titles from string resources each get one page in a
 * ViewPager, and the TabLayout is bound to that pager so tabs and swipes stay in step. Each page
 * is only an inflated empty_view, so no list data is loaded here.
 */
package com.torrerel.enterprise.visitor;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torrerel.commonbase.view.tablayout.TabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.visitor.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ApplyFragment extends BaseFragment {
    private String[] tabTitles;

    @Override
    protected int getLayoutId() {
        return R.layout.visitor_fragment_apply;
    }

    @Override
    protected void initView() {
        super.initView();
        // Titles are read in initView because getString needs the fragment to be attached to a
        // context.
        tabTitles = new String[]{
                getString(R.string.all),
                getString(R.string.filter_interview),
                getString(R.string.interview),
                getString(R.string.visa_handle),
                getString(R.string.completed),
                getString(R.string.not_pass)
        };

        ((BaseWhiteTitleBar) findView(R.id.titlebar)).getBackButtonButton().setVisibility(View.INVISIBLE);

        ViewPager viewPager = (ViewPager) findView(R.id.apply_index_viewpager);
        TabLayout tabLayout = (TabLayout) findView(R.id.apply_index_tablayout);

        List<View> viewList = new ArrayList<>();

        // One page per title keeps viewList and tabTitles the same length, six, when both are
        // handed to the adapter.
        for (int i = 0; i < tabTitles.length; i++) {
            viewList.add(getLayoutInflater().inflate(R.layout.empty_view, null));
        }

        viewPager.setAdapter(new ViewPagerAdapter(viewList, tabTitles));
        tabLayout.setupWithViewPager(viewPager);
    }
}
