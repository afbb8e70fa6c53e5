/*
 * Hosts a two-page ViewPager of order lists, with send/receive tabs in the title bar. The tabs and
 * pager stay in step both ways: a tab tap selects the tab and moves the pager, and a swipe selects
 * the matching tab in onPageSelected. A "more" overlay menu is toggled from the title bar and
 * closed by the tabs, by search, by its own items and by a tap on its background. Search opens
 * BcApplySearchActivity with the pager's current index as the type, so page 0 searches sent orders
 * and page 1 received orders.
 */
package com.torrerel.enterprise.bcapply.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.bcapply.adapter.BcApplyPagerAdapter;
import com.torrerel.enterprise.bcapply.event.OpenMessageEvent;
import com.torrerel.enterprise.bcapply.view.BcApplyOrderListBaseTitleBar;
import com.torrerel.enterprise.sobot.SobotChatLauncher;
import com.torrerel.enterprise.utils.ClickGuard;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述:
 * 订单列表
 */
public class BcApplySendReceiveOrderListActivity extends BaseActivity implements View.OnClickListener {

    private BcApplyOrderListBaseTitleBar titleBar;
    private RelativeLayout moreMenu;
    private ViewPager viewPager;
    private BcApplyPagerAdapter pagerAdapter;

    /**
     * Only toggleMore sets this flag, from the menu's visibility, since the other handlers hide the
     * menu without changing it.
     */
    boolean moreMenuShown = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void getBundle() {
        super.getBundle();
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout has to be set before bindViews and setupPager look up views in it.
        setContentView(R.layout.bcapply_activity_order_list_layout);

        bindViews();


        // init view pager
        viewPager = findViewById(R.id.flowViewPager);
        // setupPager needs titleBar from bindViews and viewPager from the line above, so it runs
        // last.
        setupPager();

    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
    
    private void bindViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnSearchClickListener(v -> onSearchClick(v));
        titleBar.setOnMoreClickListener(v -> toggleMore(v));
        moreMenu = findViewById(R.id.bcapply_more);
        // A tap on the menu's own container closes it, which is handled in onClick.
        moreMenu.setOnClickListener(this);
        findViewById(R.id.re_message).setOnClickListener(this);
        findViewById(R.id.re_service).setOnClickListener(this);
    }

    private void onSearchClick(View v) {
        moreMenu.setVisibility(View.GONE);
        // The page index doubles as the search type: 0 for sent, 1 for received.
        BcApplySearchActivity.onStartActivity(BcApplySendReceiveOrderListActivity.this,viewPager.getCurrentItem());
    }

    private void toggleMore(View v) {
        // Inverts the current visibility: visible goes to gone, and gone or invisible goes to
        // visible.
        moreMenuShown = moreMenu.getVisibility() != View.VISIBLE;
        moreMenu.setVisibility(moreMenuShown ? View.VISIBLE : View.GONE);
    }

    private void setupPager() {
        titleBar.setOnSendTabClickListener(v -> onSendTabClick(v));
        titleBar.setOnReceiveTabClickListener(v -> onReceiveTabClick(v));
        pagerAdapter = new BcApplyPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 maps to the send tab and every other position to the receive tab.
                if (position == 0) {
                    titleBar.selectSendTab();
                } else {
                    titleBar.selectReceiveTab();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onSendTabClick(View v) {
        titleBar.selectSendTab();
        // When the page actually changes, ViewPager also calls onPageSelected, which selects the
        // same tab again.
        viewPager.setCurrentItem(0);
        moreMenu.setVisibility(View.GONE);
    }

    private void onReceiveTabClick(View v) {
        titleBar.selectReceiveTab();
        viewPager.setCurrentItem(1);
        moreMenu.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any menu action runs.
        if (ClickGuard.isFastClick()){
            return;
        }

        switch (v.getId()) {
            case R.id.re_message:
                moreMenu.setVisibility(View.GONE);
                // The screen closes first and then posts OpenMessageEvent on the default bus, for
                // whatever subscriber handles it.
                finish();
                EventBus.getDefault().post(new OpenMessageEvent());
                break;
            case R.id.re_service:
                SobotChatLauncher.openChat(this, false);
                moreMenu.setVisibility(View.GONE);
                break;
            case R.id.bcapply_more:
                moreMenu.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
