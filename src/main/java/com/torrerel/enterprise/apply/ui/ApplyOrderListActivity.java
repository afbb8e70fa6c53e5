/*
 * Shows an orders screen with a tab strip over a ViewPager. initView inflates the layout, styles
 * the ScaleTabLayout and then calls setupTabs, which builds one ApplyOrderFragment of type 1 and,
 * for company admins, a second one of type 2. Selecting a tab records an analytics event, stores
 * the tab position plus one in currentType and posts ApplyClosePopupEvent. The search button opens
 * ApplySearchOrderActivity with that currentType, so the search screen follows the tab the user
 * last picked.
 */
package com.torrerel.enterprise.apply.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.view.tablayout.ScaleTabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyClosePopupEvent;
import com.torrerel.enterprise.apply.fragment.ApplyOrderFragment;
import com.torrerel.enterprise.base.adapter.TabPagerAdapter;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的订单
 */
public class ApplyOrderListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * myOrderFragment is created on every setupTabs call; allOrderFragment stays null unless the
     * user is a company admin.
     */
    ApplyOrderFragment myOrderFragment, allOrderFragment;
    ScaleTabLayout tabLayout;
    ViewPager viewPager;
    ArrayList<Fragment> fragments = new ArrayList<>();
    View translateHeader;

    /**
     * Starts the screen with no extras.
     */
    public static void onStartActivity(Context context) {
        Intent intent = new Intent(context, ApplyOrderListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    protected void getBundle() {
        super.getBundle();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        super.initView();
        // The content view is set inside initView, so every findViewById below must stay after
        // this line or it returns null.
        setContentView(R.layout.apply_activity_order_list_layout);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

        translateHeader = findViewById(R.id.translate_header);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (ScaleTabLayout) findViewById(R.id.tablayout);
        //设置文字大小
        tabLayout.setTabTextSize(13f);
        tabLayout.setMaxScaleOffset(0.28f);
        tabLayout.setTabIndicatorFullWidth(true);
        tabLayout.setSelectedTabIndicatorGravity(ScaleTabLayout.INDICATOR_GRAVITY_BOTTOM);
        //tab_indicator  指示器背景
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator);
        // White is the indicator color for the single-tab case; setupTabs replaces it when a
        // second tab is added.
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.customer_white_color));
        setupTabs();
    }

    private void setupTabs() {
        List<String> tabList = new ArrayList<>();
        tabList.add("我的订单");
        myOrderFragment = ApplyOrderFragment.newInstance(1);
        // Clearing first keeps the list from holding duplicate fragments if setupTabs runs more
        // than once.
        fragments.clear();
        fragments.add(myOrderFragment);
        if (UserManager.getInstance().isCompanyAdmin()) {
            allOrderFragment = ApplyOrderFragment.newInstance(2);
            fragments.add(allOrderFragment);
            tabList.add("全部订单");
            // The indicator color changes only when the admin tab exists.
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.master_them_color));
        }

        // Titles and fragments are added in the same order, so index 0 is the type 1 list and
        // index 1, when present, is the type 2 list.
        String[] tabs = new String[tabList.size()];
        tabs = tabList.toArray(tabs);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabs, fragments));
        // The tabs are bound to the pager before the listener is added.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new ScaleTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(ScaleTabLayout.Tab tab) {
                // Any exception, for example from a tab with null text, is swallowed; in that case
                // currentType is left unchanged and no popup event is posted.
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("button_name", tab.getText().toString());
                    EventTracker.trackAnalysysEvent("OrderSwitch", params);
                    // Maps position to the fragment type: position 0 gives 1, position 1 gives 2.
                    currentType = tab.getPosition() + 1;
                    EventBus.getDefault().post(new ApplyClosePopupEvent());
                } catch (Exception e) {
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
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts at 1 to match the first tab before any selection is made.
     */
    public int currentType = 1;

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_search:
                ApplySearchOrderActivity.onStartActivity(this, currentType);
                EventBus.getDefault().post(new ApplyClosePopupEvent());
                // Type 2 is tracked with the all-orders label; any other value uses the my-orders
                // label.
                EventTracker.trackPageClick(currentType == 2 ? "全部订单" : "我的订单", "搜索");

                break;
        }
    }

}
