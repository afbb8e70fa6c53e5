/*
 * Hosts two fragment pages, hot agent listings and cancelled agents, in a ViewPager linked to a
 * ScaleTabLayout, with a PostFilterView above them. Each page change tells the filter which agent
 * type to use. Each tab selection sends a page-click tracking event named after the tab title. The
 * back button and system back both finish the activity.
 */
package com.torrerel.enterprise.post.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.view.tablayout.ScaleTabLayout;
import com.torrerel.commonbase.view.tablayout.TabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.egent.ui.CancelAgentListFragment;
import com.torrerel.enterprise.egent.ui.HotAgentListFragment;
import com.torrerel.enterprise.post.adapter.PostPagerAdapter;
import com.torrerel.enterprise.post.popupwindow.PostFilterView;

import java.util.ArrayList;
import java.util.List;

public class PostAgentActivity extends BaseActivity {

    /**
     * Titles are matched by index to the fragments list built in initView, so both must keep the
     * same order.
     */
    private static final String[] TAB_TITLES = new String[]{"最新招聘", "我放弃的"};

    /**
     * Starts the screen with no extras.
     */
    public static void goStartActivity(Context context) {
        Intent mIntent = new Intent(context, PostAgentActivity.class);
        context.startActivity(mIntent);
    }

    private ImageView backButton;

    private ScaleTabLayout tabLayout;

    private ViewPager viewPager;

    private List<BaseFragment> fragments = new ArrayList<>();
    private PostFilterView filterView;

    @Override
    protected void initView() {
        super.initView();

        setContentView(R.layout.post_activity_agent);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.enterprise_them_color));
        tabLayout.setTabTextSize(13);
        tabLayout.setMaxScaleOffset(0.35f);
        tabLayout.setTabIndicatorFullWidth(true);
        tabLayout.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM);
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.master_them_color));

        viewPager = findViewById(R.id.flowViewPager);
        fragments.add(new HotAgentListFragment());
        fragments.add(new CancelAgentListFragment());

        // Fragments and titles go to the adapter in the same order.
        viewPager.setAdapter(new PostPagerAdapter(getSupportFragmentManager(), fragments, TAB_TITLES));
        viewPager.setCurrentItem(0);
        // With an offscreen limit of 1 and only two pages, the page not shown stays alive while
        // the other is displayed.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);


        filterView = findViewById(R.id.v_agent_menu);
        // The filter starts at agent type 1 to match page 0, which is selected just above.
        filterView.setType(1);
        filterView.setAgentType(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 第一页为最新招聘，其余为已放弃
                filterView.setAgentType(position == 0? 1: 2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new ScaleTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(ScaleTabLayout.Tab tab) {
                // Tracking fires only when the tab and its text exist and the tab reports itself
                // selected. The event label is '代理岗位-' followed by the title.
                if (tab != null) {
                    CharSequence title = tab.getText();
                    if (title != null && tab.isSelected()) {
                        EventTracker.trackPageClick("代理岗位", String.format("代理岗位-%s", title.toString()));
                    }
                }
            }

            @Override
            public void onTabUnselected(ScaleTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(ScaleTabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Calls super first, then closes the screen only for the iv_back view.
        int id = v.getId();

        if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * System back finishes directly instead of going through the default handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}
