/*
 * Hosts the post management screen with two tabbed pages, the post list and the video management
 * list, in a ViewPager tied to a ScaleTabLayout. initView rebuilds the fragment list, attaches the
 * adapter and links the tabs. It then asks the server for a video message count. A positive count
 * is broadcast on the default EventBus as a CommentQuery so other components can react to it. Tab
 * selections are reported to EventTracker under 岗位, and becoming visible switches the status bar
 * to dark text.
 */
package com.torrerel.enterprise.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.barlibrary.ImmersionBar;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.view.tablayout.ScaleTabLayout;
import com.torrerel.commonbase.view.tablayout.TabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.TabPagerAdapter;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.post.ui.PostServePortletFragment;
import com.torrerel.enterprise.postvideo.query.CommentQuery;
import com.torrerel.enterprise.postvideo.ui.PostVideoPorletFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 职位管理首页
 */

public class PostManageFragment extends BaseFragment {

    ScaleTabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Titles in page order, matched by position to the post page and the video page added in
     * initView.
     */
    String[] tabTitles = new String[]{"我的岗位", "视频管理"};
    TabPagerAdapter pagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    View translateHeader;

    public static PostManageFragment newInstance() {
        return new PostManageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.post_porlet_fragment;
    }

    @Override
    protected void initView() {
        super.initView();

        findView(R.id.tl_layout);
        translateHeader = findView(R.id.translate_header);
        // ImmersionBar sizes the header to the status bar so the tabs sit below it.
        ImmersionBar.setStatusBarView(getBaseActivity(), translateHeader);
        viewPager = (ViewPager) findView(R.id.viewPager);
        tabLayout = (ScaleTabLayout) findView(R.id.tabLayout);

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getBaseActivity(), R.color.enterprise_them_color));
        tabLayout.setTabTextSize(13);
        tabLayout.setMaxScaleOffset(0.28f);
        tabLayout.setTabIndicatorFullWidth(true);
        tabLayout.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM);
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getBaseActivity(), R.color.master_them_color));

        tabLayout.setRedDotColor(ContextCompat.getColor(getBaseActivity(), R.color.enterprise_text_caution_color));
        // Emptying the list first means a repeated initView builds exactly two pages instead of
        // appending more.
        fragments.clear();
        PostServePortletFragment postServeFragment = new PostServePortletFragment();
        fragments.add(postServeFragment);

        PostVideoPorletFragment postVideoFragment = new PostVideoPorletFragment();
        fragments.add(postVideoFragment);

        // Child fragment manager, because the pages are nested inside this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Starts the count request once the pager exists; the result is handled by the observer
        // inside loadPostCount.
        loadPostCount();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new ScaleTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(ScaleTabLayout.Tab tab) {
                // Any exception, such as one from a null tab or null text, is swallowed so
                // tracking cannot disturb tab switching; the event carries the bare tab title,
                // e.g. 视频管理.
                try {
                    EventTracker.trackPageClick("岗位", tab.getText().toString());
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

    private void loadPostCount() {
        // The response value reaches onSafeNext as an Object, which casts it to Integer and passes
        // it to onPostCount.
        ApiClient.getInstance().getVideoMessageCount()
                .subscribe(new ApiErrorObserver(getContext()) {

                    protected void onPostCount(Integer integer) {
                        // The base observer's handler still receives the value before the count is
                        // used here.
                        super.onSafeNext(integer);
                        // Only a count above zero is broadcast: with 5, a CommentQuery(3) whose
                        // page index is 5 is posted; with 0 nothing is sent. Subscribers read the
                        // count from the page index field.
                        if (integer > 0) {
                            EventBus.getDefault().post(new CommentQuery(3).setPageIndex(integer));
                        }
                    }

                    @Override
                    protected void onSafeNext(Object object) {
                        onPostCount((Integer) object);
                    }
                });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // ImmersionBar needs an Activity, so a context of any other kind skips the status bar
        // change.
        if (context instanceof Activity) {
            ImmersionBar.with((Activity) context)
                    .statusBarDarkFont(true, 0.2f)
                    .init();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
