package com.torrerel.enterprise.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torrerel.commonbase.view.tablayout.ScaleTabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.TitledTabPagerAdapter;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.feedback.fragment.InteractMessageFragment;
import com.torrerel.enterprise.feedback.fragment.SystemMessageFragment;
import com.torrerel.enterprise.feedback.widget.SystemMessageCellView;
import com.torrerel.enterprise.rongyun.MessageRedHelper;
import com.torrerel.enterprise.rongyun.b.ValueEvent;
import com.torrerel.enterprise.utils.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the system-message tab (0) and the interactive-message tab (1). The red dot on each tab
 * follows the unread counts in MessageRedHelper.
 */
public class FeedBackListActivity extends BaseActivity {


    public static void startActivity(Context context){
        Intent intent=new Intent(context,FeedBackListActivity.class);
        context.startActivity(intent);
    }

    String[] titles = {"系统消息", "互动消息"};

    ArrayList<Fragment> fragments = new ArrayList<>();
    ScaleTabLayout tabLayout;

    TitledTabPagerAdapter pagerAdapter;
    ViewPager viewPager;
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with the unregister in onDestroy, so onEvent and showRedEvent only
        // receive events while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.feedback_activity_list);
        setupViews();
    }

    private void setupViews() {
        // "extra_key" picks the starting tab. A missing extra opens tab 0, the system messages.
        final int index = getIntent().getIntExtra("extra_key",0);

        findViewById(R.id.backImageView).setOnClickListener(this::onBackClick);
        tabLayout = findViewById(R.id.scaleTabLayout);
        viewPager = findViewById(R.id.viewPager);
        // A limit equal to the tab count keeps both fragments alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(titles.length);



        SystemMessageFragment systemMessageFragment = new SystemMessageFragment();
        fragments.add(systemMessageFragment);
        InteractMessageFragment interactMessageFragment = new InteractMessageFragment();
        fragments.add(interactMessageFragment);



        pagerAdapter = new TitledTabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                handlePageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(index);
        // ViewPager does not report page 0 as selected when it is already current. This delayed
        // call marks the starting page as shown in every case. For index 1 the handler may
        // therefore run twice.
        handler.postDelayed(() -> selectPageDelayed(index), 100);

        MessageRedHelper.refreshUnreadCount();

    }

    private void onBackClick(View view) {
        finish();
    }

    private void selectPageDelayed(int index) {
        handlePageSelected(index);
    }

    /**
     * Index 0 marks system messages shown and 1 marks interactive messages shown. Any other index
     * is ignored.
     */
    private void handlePageSelected(int position) {
        LogUtils.log("dandelion","-------------");
        if (position == 0) {
            MessageRedHelper.onSystemMessageShown();
        } else if (position == 1) {
            MessageRedHelper.onInteractMessageShown();
        }
    }

    /**
     * 选中互动消息
     */
    @Subscribe
    public void onEvent(SystemMessageCellView.ItnMessageEvent event) {
        viewPager.setCurrentItem(1);
    }

    /**
     * Runs on the main thread because it touches tabLayout. Only value 2 refreshes the dots: tab 0
     * follows noticeCount and tab 1 follows itnCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRedEvent(ValueEvent event) {
        LogUtils.log("dandelion","===========");
        if (event.value == 2) {
            if (MessageRedHelper.redCounts.noticeCount > 0) {
                tabLayout.setRedDot(0);
            } else {
                tabLayout.removeRedDot(0);
            }
            if (MessageRedHelper.redCounts.itnCount > 0) {
                tabLayout.setRedDot(1);
            } else {
                tabLayout.removeRedDot(1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
