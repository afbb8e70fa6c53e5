/*
 * Builds the message screen with two tabbed pages, the conversation list created by
 * ConversationHelper and the phone record list, in a ViewPager driven by a ScaleTabLayout.
 * initView finds the views, styles the tabs and fills the fragment list. It then attaches the
 * adapter, links the tabs to the pager and sets up the hint image. The hint stays visible until
 * tapped, after which the isShowHint preference keeps it hidden. Tab selections are reported to
 * EventTracker, and each time the fragment becomes visible the status bar switches to dark text.
 */
package com.torrerel.enterprise.main.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.barlibrary.ImmersionBar;
import com.torrerel.commonbase.util.ClickUtils;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.view.tablayout.ScaleTabLayout;
import com.torrerel.commonbase.view.tablayout.TabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.adapter.TabPagerAdapter;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.rongyun.ConversationHelper;
import com.torrerel.enterprise.rongyun.fragment.ConversationListFragmentEx;
import com.torrerel.enterprise.resume.ui.fragment.PhoneRecordFragment;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    ScaleTabLayout tabLayout;
    ViewPager viewPager;
    View translateHeader;
    TabPagerAdapter pagerAdapter;
    ImageView hintImage;
    public static MessageFragment newInstance() {
        return new MessageFragment();
    }
    /**
     * Titles in page order: index 0 goes with the conversation list and index 1 with the phone
     * records added in initView, so reordering one means reordering the other.
     */
    String[] tabTitles = new String[]{"沟通记录", "电话记录"};
    ArrayList<Fragment> fragments = new ArrayList<>();
    @Override
    protected void initView() {
        super.initView();

        translateHeader = findView(R.id.translate_header);
        // ImmersionBar sizes this header view to the status bar, keeping the tabs from sliding
        // under it.
        ImmersionBar.setStatusBarView(getBaseActivity(), translateHeader);

        hintImage = (ImageView) findView(R.id.img_hint);
        viewPager = (ViewPager) findView(R.id.viewPager);
        tabLayout = (ScaleTabLayout) findView(R.id.tabLayout);

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.enterprise_them_color));
        tabLayout.setTabTextSize(13);
        tabLayout.setMaxScaleOffset(0.28f);
        tabLayout.setTabIndicatorFullWidth(true);
        tabLayout.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM);
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.master_them_color));

        tabLayout.setRedDotColor(ContextCompat.getColor(getContext(), R.color.broker_huodong));

        //消息列表
        ConversationListFragmentEx fragmentEx = ConversationHelper.createConversationListFragment();
        fragments.add(fragmentEx);

        //电话记录
        PhoneRecordFragment phoneRecordFragment = new PhoneRecordFragment();
        fragments.add(phoneRecordFragment);
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Linked only after the adapter is set, so the tab row can be built from the adapter's
        // pages and titles.
        tabLayout.setupWithViewPager(viewPager);

        // Uses hintImage, so it must run after findView has assigned it above.
        updateHintVisibility();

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
                // These checks guard the toString call below, so a tab with no text is not
                // tracked; for the second tab the event label becomes 消息-电话记录.
                if(tab!=null&&tab.getText()!=null) {
                    if(tab.isSelected()){
                        EventTracker.trackPageClick("消息",String.format("消息-%s", tab.getText().toString()));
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

    /**
     * Also registers this fragment as the image's click listener, which onClick relies on. A
     * missing isShowHint preference reads as false, so a first visit shows the hint; true means it
     * was dismissed and the image is hidden.
     */
    private void updateHintVisibility() {
        hintImage.setOnClickListener(this);
        boolean isShowHint = PrefsHelper.getInstance().getBoolean("isShowHint", false);
        if (isShowHint) {
            hintImage.setVisibility(View.GONE);
        } else {
            hintImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_fragment;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The ImmersionBar call needs an Activity, so it is skipped when context is anything else,
        // including null.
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

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils judges too close to the previous one are dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.img_hint) {
            // The flag is saved before hiding the image so that updateHintVisibility hides it
            // again the next time initView runs.
            PrefsHelper.getInstance().putBoolean("isShowHint", true);
            hintImage.setVisibility(View.GONE);
        }
    }
}
