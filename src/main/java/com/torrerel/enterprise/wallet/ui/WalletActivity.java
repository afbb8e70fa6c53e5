/*
 * Hosts the wallet balance screen: a tab bar over a pager of WalletBalanceFragment pages, one for
 * the personal account and, for company admins, a second one for the company account. initView
 * inflates the layout, wires the back and bill buttons, styles the tabs and then builds them in
 * setupTabs. The selected tab's index and title are kept in two fields. They are seeded once after
 * setup and updated on each tab change. The bill button forwards both to WalletDealListActivity
 * and to click tracking.
 */
package com.torrerel.enterprise.wallet.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.view.tablayout.ScaleTabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.TabPagerAdapter;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletActivity extends BaseActivity implements View.OnClickListener{
    View translateHeader;
    ViewPager viewPager;
    WalletBalanceFragment balanceFragment;
    WalletBalanceFragment companyBalanceFragment;
    ScaleTabLayout tabLayout;
    TabPagerAdapter tabAdapter;
    /**
     * Stays -1 until the tabs are set up. It is forwarded to WalletDealListActivity as its type,
     * where only 1 selects the company bill query, so index 1 must remain the company tab.
     */
    int selectedTabIndex = -1;
    /**
     * Null until the tabs are set up; used as the page title in click analytics.
     */
    String selectedTabName;


    /**
     * Pages in tab order; index 0 is always the personal fragment and index 1, when present, the
     * company one.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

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
        // The layout must be set before any findViewById below, which would otherwise return null.
        setContentView(R.layout.wallet_balance_activity_layout);

        translateHeader = findViewById(R.id.translate_header);

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_detail).setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setTabTextSize(13);
        tabLayout.setMaxScaleOffset(0.28f);
        tabLayout.setTabIndicatorFullWidth(true);
        tabLayout.setSelectedTabIndicatorGravity(0);
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator);
        // White indicator for a lone personal tab; setupTabs swaps in the theme colour when it
        // adds the company tab.
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.customer_white_color));

        setupTabs();

    }

    private void setupTabs() {
        List<String> titles = new ArrayList<>();
        titles.add("我的账户余额");

        balanceFragment = WalletBalanceFragment.newInstance(1);
        // Cleared first so that a repeated setup does not append a second copy of each page.
        fragments.clear();
        fragments.add(balanceFragment);
        // Only company admins get the second tab, built with account type 2 so that its fragment
        // loads the company summary.
        if (UserManager.getInstance().isCompanyAdmin()) {
            companyBalanceFragment = WalletBalanceFragment.newInstance(2);
            fragments.add(companyBalanceFragment);
            titles.add("公司账户余额");
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.master_them_color));
        }

        String[] titleArray = titles.toArray(new String[titles.size()]);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), titleArray, fragments);
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Seeded from the pager so the bill button has a valid tab before any tab is tapped; a new
        // pager starts at item 0, the personal tab.
        selectedTabIndex = viewPager.getCurrentItem();
        selectedTabName = titleArray[selectedTabIndex];

        tabLayout.addOnTabSelectedListener(new ScaleTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(ScaleTabLayout.Tab tab) {
                // Any exception while reading the position or sending analytics is caught here and
                // does not propagate out of the listener.
                try {
                    selectedTabIndex = tab.getPosition();
                    selectedTabName = titleArray[selectedTabIndex];
                    // Sends the fixed section label as the page title and the chosen tab title as
                    // the button name.
                    addClickAnalytics("账户余额", selectedTabName);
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
    protected boolean slideFinish() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as coming too fast after the previous one are dropped.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_detail:
                WalletDealListActivity.onStartActivity(this, selectedTabIndex);
                // Tracked under the current tab title, so bill taps from the personal and company
                // tabs are told apart.
                EventTracker.trackPageClick(selectedTabName, "账单");
                break;
        }
    }

    /**
     * Sends one AccountBalanceSwitch event whose two properties, page_title and button_name, take
     * the two arguments; the map is sized for exactly those two entries.
     */
    public static void addClickAnalytics(String tabName,String buttonName){
        Map<String, Object> properties = new HashMap<>(2);
        properties.put("page_title",tabName);
        properties.put("button_name",buttonName);
        EventTracker.trackAnalysysEvent("AccountBalanceSwitch",properties);
    }
}
