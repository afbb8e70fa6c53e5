/*
 * Hosts four DispatchListFragment tabs, one for each dispatch type 1 to 4, in a ViewPager linked
 * to a SlidingTabLayout, and relabels the tabs with counts fetched from the server. It registers
 * on the EventBus in onCreate and unregisters in onDestroy. Between those calls, every
 * DispatchStub posted by a fragment's pull-to-refresh fetches the counts again. Tab and page
 * listeners keep currentType in step with the visible page, so the search action opens
 * DispatchSearchActivity for that type.
 */
package com.torrerel.enterprise.dispatch;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.view.titlebar.widget.CommonTitleBar;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.TabPagerAdapter;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.dispatch.a.DispatchStub;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 将单管理
 */
public class DispatchPortletActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    /**
     * One fragment per tab, in the same order as dispatchTypes and tabTitles.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    //记录当前类型，为了传递给搜索界面
    private int currentType;

    /**
     * The tab index is the array index, so tab 0 shows type 1 and tab 3 shows type 4.
     */
    private final int[] dispatchTypes = {1, 2, 3, 4};
    /**
     * Replaced in getDispatchCount with labels that carry each type's count.
     */
    private String[] tabTitles = {"", "", "", ""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersionBar(true);
        super.onCreate(savedInstanceState);
        // Registering here lets onRefreshCount receive DispatchStub events posted by the list
        // fragments.
        EventBus.getDefault().register(this);
        setTouchEvent(false);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dispatch_activity_portlet);
        tabLayout = findViewById(R.id.tl_layout);
        viewPager = findViewById(R.id.vp_layout);
        // Clearing first keeps a repeated initView from adding a second set of fragments.
        fragments.clear();
        // The loop runs over tabTitles.length but reads dispatchTypes[i], so both arrays must keep
        // the same length.
        for (int i = 0; i < tabTitles.length; i++) {
            fragments.add(DispatchListFragment.newInstance(dispatchTypes[i]));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // rebuild a list and reload it.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager, tabTitles, DispatchPortletActivity.this, fragments);
        initListeners();
        getDispatchCount();
    }

    //获得各类型将单的总数
    public void getDispatchCount() {
        ApiClient.getInstance().countDispatchAll().subscribe(new ApiErrorObserver(DispatchPortletActivity.this) {
            @Override
            protected void onSafeNext(Object o) {
                handleElement((JsonElement) o);
            }

            protected void handleElement(JsonElement element) {
                super.onSafeNext(element);
                JsonObject json = element.getAsJsonObject();

                // Each of the four keys must be present, because json.get returns null for a
                // missing key and getAsInt would then throw.
                int pendingReceivedCount = json.get("waitingDispatchCount").getAsInt();
                int receivedNotPayed = json.get("payedDispatchCount").getAsInt();
                int dealCompleted = json.get("finishedDispatchCount").getAsInt();
                int invalid = json.get("cancelDispatchCount").getAsInt();

                // Labels follow the tab order of dispatchTypes: waiting, paid, finished,
                // cancelled.
                tabTitles = new String[]{String.format("", pendingReceivedCount), String.format("", receivedNotPayed), String.format("", dealCompleted), String.format("", invalid)};
                tabLayout.setViewPager(viewPager, tabTitles);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
            }
        });
    }

    private void initListeners() {
        // Records the first tab as viewed when the screen opens, since no page-selected event
        // fires for the initial page.
        EventTracker.trackPageClick("", tabTitles[0]);
        ((CommonTitleBar) findViewById(R.id.titlebar)).setListener((v, action, extra) -> onTitleBarClick(v, action, extra));
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
                // Keeps currentType in step when a tab is tapped, so search opens for the type on
                // screen.
                currentType = dispatchTypes[position];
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
                // Swipes also update currentType and the tab highlight, and each selection is
                // tracked under that tab's current title.
                currentType = dispatchTypes[position];

                EventTracker.trackPageClick("", tabTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Action 1 closes the screen and action 4 opens search. currentType is 0 until a tab or page
     * changes, so 0 falls back to type 1, the first tab.
     */
    private void onTitleBarClick(View view, int action, String extra) {
        switch (action) {
            case 1:
                finish();
                break;
            case 4:
                //搜索
                DispatchSearchActivity.onStartActivity(this, currentType == 0 ? 1 : currentType);
                break;
        }

    }

    @Subscribe
    public void onRefreshCount(DispatchStub stub) {
        // Refetches every tab's count whenever a list fragment posts a DispatchStub.
        getDispatchCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the EventBus holds no reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        viewPager.removeAllViews();
        viewPager = null;
    }
}
