/*
 * Shows week, month and year work statistics as three tabs in a ViewPager. onCreate reads the
 * starting tab from the "index" extra and the user's company role before building the pager,
 * because the role decides which fragment class fills the tabs. Role 1 gets
 * AllWorkStatisticsFragment pages and every other role, including no stored user, gets
 * WorkStatisticsFragment pages. initViewPager then opens the requested tab and keeps currentIndex
 * in step with swipes.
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
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;

import java.util.ArrayList;

public class CrmWorkStatisticsActivity extends BaseActivity {

    BaseWhiteTitleBar titleBar;

    ScaleTabLayout tabLayout;

    ViewPager viewPager;

    TabPagerAdapter pagerAdapter;

    /**
     * The order of the titles must match the fragments, which are created with indices 0, 1 and 2
     * in the same order.
     */
    String tabTitles[] = new String[]{"本周", "本月", "本年"};
    ArrayList<Fragment> fragments = new ArrayList<>();

    //当前位置
    private int currentIndex;

    //用户角色
    private int userRole = 0;

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_activity_workstatistics);
        //接收传递过来的当前位置
        if (getIntent().hasExtra("index")) {
            currentIndex = getIntent().getIntExtra("index", 0);
        }
        UserModel model = UserManager.getInstance().getUser();
        // With no stored user the role stays 0, so the non-admin fragments are used.
        if (null != model) userRole = model.userCompanyRole;
        // The role must be read before this call, since initViewPager picks the fragment class
        // from it.
        initViewPager();
        initData();
    }

    private void initViewPager() {
        initTitleBar();
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.enterprise_them_color));
        viewPager = findViewById(R.id.viewPager);

        if (userRole == 1) {
            AllWorkStatisticsFragment weekFragment = AllWorkStatisticsFragment.newInstance(0);
            fragments.add(weekFragment);

            AllWorkStatisticsFragment monthFragment = AllWorkStatisticsFragment.newInstance(1);
            fragments.add(monthFragment);

            AllWorkStatisticsFragment yearFragment = AllWorkStatisticsFragment.newInstance(2);
            fragments.add(yearFragment);

        } else {
            //非管理员
            WorkStatisticsFragment weekFragment = WorkStatisticsFragment.newInstance(0);
            fragments.add(weekFragment);

            WorkStatisticsFragment monthFragment = WorkStatisticsFragment.newInstance(1);
            fragments.add(monthFragment);

            WorkStatisticsFragment yearFragment = WorkStatisticsFragment.newInstance(2);
            fragments.add(yearFragment);
        }

        // The adapter takes titles and fragments as parallel arrays, so both need three entries.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex equal to the tab in view.
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applied after the tab layout is linked so the strip follows; ViewPager clamps an
        // out-of-range index to a valid page.
        viewPager.setCurrentItem(currentIndex);
    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.crm_workstatistics));
        titleBar.adjustHeader(this);
        // The back button only finishes this activity.
        titleBar.setBackOnClick(v -> {
            onBackClick(v);
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void initData() {
    }

}
