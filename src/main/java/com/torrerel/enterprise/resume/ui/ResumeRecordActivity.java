/*
 * Record screen with two tabs, a chat-record fragment and a phone-record fragment, hosted in a
 * ViewPager linked to a ScaleTabLayout. onCreate reads an optional "index" extra for the starting
 * tab, then builds the title bar, the tabs and the pager in that order.
 */
package com.torrerel.enterprise.resume.ui;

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
import com.torrerel.enterprise.resume.ui.fragment.CommunicateRecordFragment;
import com.torrerel.enterprise.resume.ui.fragment.PhoneRecordFragment;

import java.util.ArrayList;

public class ResumeRecordActivity extends BaseActivity {

    TabPagerAdapter pagerAdapter;
    ScaleTabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Starting tab from the "index" extra, 0 when absent; onPageSelected then keeps it in step
     * with the visible page.
     */
    private int selectedIndex;

    /**
     * Titles pair by position with the fragments list, so index 0 is the chat fragment and index 1
     * the phone fragment; both must keep the same order.
     */
    String[] tabTitles = new String[]{"对话记录", "电话记录"};
    ArrayList<Fragment> fragments = new ArrayList<>();

    BaseWhiteTitleBar titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resume_activity_record);
        if (getIntent().hasExtra("index")) {
            selectedIndex = getIntent().getIntExtra("index", 0);
        }
        initTabs();
        initData();
    }

    private void initTabs() {
        initTitleBar();
        tabLayout = (ScaleTabLayout) findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.master_them_color));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        CommunicateRecordFragment chat = new CommunicateRecordFragment();
        fragments.add(chat);

        PhoneRecordFragment phone = new PhoneRecordFragment();
        fragments.add(phone);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Only onPageSelected does work, recording the page the user moved to.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Set after the adapter and tabs are attached, so the pager already has pages to select;
        // an index of 1 opens the phone record tab.
        viewPager.setCurrentItem(selectedIndex);
    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.resume_record_2));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(view -> onBackClick(view));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initData() {
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}
