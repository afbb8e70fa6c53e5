/*
 * Hosts two swipeable tabs, followed users and fans, and opens on the tab whose index is passed in
 * the "index" extra. Selecting the fans tab checks a stored preference and shows a one-time hint
 * image. Tapping the image stores the dismissal, hides it and reports an analytics click event.
 */
package com.torrerel.enterprise.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.adapter.TitledTabPagerAdapter;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveMyFansActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values are the pager positions and must match the order in which fragments are added
     * in initViews.
     */
    public static final int FOLLOW = 0;
    public static final int FANS = 1;

    BaseWhiteTitleBar titleBar;
    XTabLayout tabLayout;
    ViewPager viewPager;
    ImageView hintImage;

    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Titles are matched to fragments by position, so this array must keep the same order as the
     * fragments list.
     */
    String[] titles = new String[]{"关注", "粉丝"};
    TitledTabPagerAdapter pagerAdapter;
    int selectedIndex;

    public static void startActivity(Context context, int initSelectedIndex) {
        Intent intent = new Intent(context, LiveMyFansActivity.class);
        intent.putExtra("index", initSelectedIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_myfans);
        // Defaults to the follow tab when no index is passed; ViewPager clamps an out-of-range
        // index to the first or last page.
        selectedIndex = getIntent().getIntExtra("index", 0);

        initViews();
    }

    private void initViews() {
        initTitleBar();
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        hintImage = findViewById(R.id.img_hint);

        // Clearing first keeps the list at exactly two fragments if views are initialised again.
        fragments.clear();
         // 关注页
        fragments.add(new MyFollowFragment());
        // 粉丝页面
        fragments.add(new MyFansFragment());
        pagerAdapter = new TitledTabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Only the fans tab runs the hint check, and it runs again each time that tab is
                // selected.
                if (tab.getPosition() == FANS) {
                    initHintView();
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // The listener is already attached, so switching to a starting index of FANS also goes
        // through the hint check.
        viewPager.setCurrentItem(selectedIndex);
    }

    /**
     * 显示提示按钮视图
     */
    private void initHintView() {
        hintImage.setOnClickListener(this);
        // Stays false until the hint is dismissed, so the image is visible on every visit to the
        // fans tab until then.
        boolean isHint = PrefsHelper.getInstance().getBoolean("isHint", false);
        hintImage.setVisibility(isHint? View.GONE : View.VISIBLE);
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_hint) {
            // The dismissal is stored before tracking, so a failure in reporting cannot bring the
            // hint back.
            PrefsHelper.getInstance().putBoolean("isHint", true);
            hintImage.setVisibility(View.GONE);
            trackHintButtonClick();
        }
    }

    /**
     * 上报提示框按钮点击事件
     */
    private void trackHintButtonClick() {
        // Any exception from building or sending the analytics event is swallowed, so the tap
        // always completes.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("page", "粉丝列表");
            map.put("product", "粉丝列表新手引导");
            map.put("button_name", "粉丝新手引导_我知道了");
            EventTracker.trackAnalysysEvent("Button_click", map);
        } catch (Exception ignore) {}
    }
}
