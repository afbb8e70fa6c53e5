/*
 * Hosts a five-tab pager with one OrderListFragment per order type 1 to 5, plus a filter view
 * above it. Tab titles are rebuilt from a count request on first visibility and again on every
 * ApplyListRefreshEvent. A single tab title is patched when a child posts an ApplyCountEvent
 * carrying this fragment's type. Two listeners keep tab and pager selection in step and record
 * selectedType. The fragment registers on the default EventBus in onCreate and unregisters in
 * onDestroy, so all @Subscribe handlers run only between those calls.
 */
package com.torrerel.enterprise.apply.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyClosePopupEvent;
import com.torrerel.enterprise.apply.event.ApplyCountEvent;
import com.torrerel.enterprise.apply.event.ApplyListRefreshEvent;
import com.torrerel.enterprise.apply.view.ApplyFilterView;
import com.torrerel.enterprise.base.adapter.TabPagerAdapter;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ApplyOrderFragment extends BaseFragment implements View.OnClickListener {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    public ApplyFilterView filterView;

    private TabPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;

    /**
     * Maps tab position to order type, so position 0 gives type 1. initView loops over
     * tabTitles.length but indexes this array, so both arrays must keep the same length.
     */
    private final int[] tabTypes = {1, 2, 3, 4, 5};
    private String[] tabTitles  = {"", "", "", "", ""};

    /**
     * Updated by both the tab listener and the pager listener, so it follows taps and swipes
     * alike.
     */
    public int selectedType = 1;  // 当前选中的类型
    /**
     * Set only by newInstance. Children read it through getParentFragment, and the value 2 selects
     * the all-status endpoints and the other tracking label.
     */
    int type;

    public static ApplyOrderFragment newInstance(int type) {
        ApplyOrderFragment fragment = new ApplyOrderFragment();
        fragment.type = type;
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();

        filterView = (ApplyFilterView) findView(R.id.applyView);
        filterView.setSaleViewIsShow(type);
        viewPager = (ViewPager) findView(R.id.vp_layout);
        tabLayout = (SlidingTabLayout) findView(R.id.tl_layout);

        fragments = new ArrayList<>();
        // Creates one child per tab in tab order, so child i lists order type tabTypes[i].
        for (int i = 0; i < tabTitles.length; i++) {
            fragments.add(OrderListFragment.newInstance(tabTypes[i]));
        }

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // With five pages, a limit of 5 keeps every other page alive. Each child therefore stays
        // registered on EventBus and keeps its loaded list while the user swipes.
        viewPager.setOffscreenPageLimit(5);

        tabLayout.setViewPager(viewPager);

        initTabListener();
    }

    public void loadCounts() {

        // The observer only parses and displays counts; which endpoint it subscribes to is chosen
        // further down by type.
        ApiErrorObserver<JsonElement> countsObserver = new ApiErrorObserver<JsonElement>(getBaseActivity()) {
            @Override
            protected void onSafeNext(JsonElement dataObject) {
                handleCounts(dataObject);
            }

            protected void handleCounts(JsonElement dataObject) {
                // Runs the base observer's onSafeNext first, because the overridden onSafeNext
                // forwards straight here.
                super.onSafeNext(dataObject);

                JsonObject countObj = dataObject.getAsJsonObject();
                // Gson's get returns null for a missing key, so any absent field makes getAsInt
                // throw.
                int allCount = countObj.get("accept").getAsInt();
                int pendingCount = countObj.get("audition").getAsInt();
                int outsetCount = countObj.get("visa").getAsInt();
                int refuseCount = countObj.get("close").getAsInt();
                int receiveCount = countObj.get("finish").getAsInt();

                // Each count above 999 is replaced by the string "999+" (1200 becomes "999+", 42
                // stays 42). Titles follow the tab order: accept, audition, visa, then finish
                // before close.
                tabTitles  = new String[]{
                        String.format("", (allCount > 999) ? "999+" : allCount),
                        String.format("", (pendingCount > 999) ? "999+" : pendingCount),
                        String.format("", (outsetCount > 999) ? "999+" : outsetCount),
                        String.format("", (receiveCount> 999) ? "999+" : receiveCount),
                        String.format("", (refuseCount > 999) ? "999+" : refuseCount)};

                // Re-binding with an explicit titles array replaces the labels the adapter
                // supplied in initView.
                tabLayout.setViewPager(viewPager, tabTitles);
            }

            @Override
            protected void onFinish(boolean isError) {
                super.onFinish(isError);
            }
        };

        // Type 2 counts across all statuses; any other type uses the find endpoint.
        if (type == 2) {
            ApiClient.getInstance().countAllStatusApply().subscribe(countsObserver);
        } else {
            ApiClient.getInstance().countFindApply().subscribe(countsObserver);
        }

    }

    private void initTabListener() {
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
                // Example: tapping position 2 selects type 3.
                selectedType = tabTypes[position];

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                selectedType = tabTypes[position];

                // Indexed by page position, so it needs one entry per page.
                String[] tabNames = new String[] {"", "", "", "", ""};

                // The first argument is picked by whether this host has type 2.
                EventTracker.trackPageClick(type == 2 ? "" : "",
                    tabNames[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.apply_fragment_list_layout;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Counts are fetched only when the fragment first becomes visible, not in initView.
        loadCounts();
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat clicks; after that check no click is handled.
        if (ClickGuard.isFastClick()) {
            return;
        }

    }

    @Subscribe
    public void onRefreshCount(ApplyCountEvent event) {
        try {
            // Both hosts' children post on the same bus, so events for the other type are ignored.
            if (event.type != type) {
                return;
            }
            // orderType is 1-based, so orderType 3 updates tab index 2. The text before the first
            // "(" is kept and reformatted with the capped count. If there is no "(", indexOf
            // returns -1 and substring throws, which the catch below absorbs.
            TextView tv = tabLayout.getTitleView(event.orderType - 1);
            tv.setText(String.format("",tv.getText().toString().substring(0,tv.getText().toString().indexOf("(")),(event.count > 999) ? "999+" : event.count));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onRefreshAllCount(ApplyListRefreshEvent event) {
        // Reloads every tab's count, unlike onRefreshCount, which patches a single tab.
        loadCounts();
    }

    @Subscribe
    public void onRefreshClosePopup(ApplyClosePopupEvent event) {
        // Null check covers events arriving before initView has assigned the view.
        if(filterView != null){
            filterView.dismissPopups();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if(filterView != null){
            filterView.dismissPopups();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no event reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
