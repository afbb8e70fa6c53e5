/*
 * Work-statistics screen with three tabs, for this week, this month and this year. Each tab is an
 * AllWorkStatisticsFragment built with 0, 1 or 2. An optional "index" extra picks the tab shown
 * first, and a page listener keeps currentIndex in step with the selected page. Titles and
 * fragments are matched by position, so their orders must agree.
 */
package com.torrerel.enterprise.crm.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torrerel.commonbase.view.tablayout.ScaleTabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.TabPagerAdapter;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;

import java.util.ArrayList;

/**
 * 工作统计界面
 */
public class CrmAllWorkStatisticsActivity extends BaseActivity {
    BaseWhiteTitleBar titleBar;
    ScaleTabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    /**
     * Position i here titles fragment i below: "本周" goes with newInstance(0), "本月" with 1 and "本年"
     * with 2.
     */
    String[] titles = {"本周","本月","本年"};
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Starts at 0, so the week tab is shown when no "index" extra is given.
     */
    private int currentIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_activity_workstatistics);
        if(getIntent().hasExtra("index")){
            // For example, an index of 2 makes setCurrentItem open the "本年" tab; a value outside
            // 0..2 is passed on to ViewPager unchanged.
            currentIndex = getIntent().getIntExtra("index",0);
        }
        initViews();
        initData();
    }

    private void initViews(){
        initTitleBar();
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.enterprise_them_color));
        viewPager = findViewById(R.id.viewPager);
        AllWorkStatisticsFragment weekFragment = AllWorkStatisticsFragment.newInstance(0);
        fragments.add(weekFragment);

        AllWorkStatisticsFragment monthFragment = AllWorkStatisticsFragment.newInstance(1);
        fragments.add(monthFragment);

        AllWorkStatisticsFragment yearFragment = AllWorkStatisticsFragment.newInstance(2);
        fragments.add(yearFragment);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),titles,fragments);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter, so it must run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the page the user chooses, overwriting the value that came in through the
                // extra.
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after the adapter is set so the chosen page exists; index 0 leaves the first tab
        // selected.
        viewPager.setCurrentItem(currentIndex);
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.crm_workstatistics));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrmAllWorkStatisticsActivity.this.finish();
            }
        });
    }

    private void initData(){

    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}
