/*
 * Hosts the staff list as two tabbed StaffManageFragment pages under a banner that shows useAmount
 * and amount from VipPermissionHelper. onCreate registers on EventBus before loading. onDestroy
 * unregisters and clears the handler, so events and delayed runs stop with the screen. The banner
 * values are fetched on start, on a StaffEvent of type 1, and two seconds after a
 * MemberUpgradedEvent. A StaffEvent of type 2 hides the keyboard after a short delay.
 */
package com.torrerel.enterprise.staff;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.torrerel.commonbase.view.tablayout.ScaleTabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.TabPagerAdapter;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.staff.event.StaffEvent;
import com.torrerel.enterprise.vip.VipPermissionHelper;
import com.torrerel.enterprise.vip.event.MemberUpgradedEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：员工管理
 */
public class StaffManageActivity extends BaseActivity {

    /**
     * Static, so the last loaded values stay readable from the class after this screen is gone;
     * only onVipInfoLoaded sets them.
     */
    public static int amount;
    public static int useAmount;

    BaseWhiteTitleBar titleBar;

    TextView vipNumTextView;
    RelativeLayout vipTopLayout;

    String[] tabTitles = { "", "" };
    ArrayList<Fragment> fragments = new ArrayList<>();

    ScaleTabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;

    /**
     * Bound to the thread that creates the activity. Message 0 hides the keyboard, and this
     * handler also runs the delayed reload after a membership change.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                hideKeyBoard();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_activity_manage);
        EventBus.getDefault().register(this);

        initViews();
        initData();
    }

    private void initData() {
        loadVipInfo();
    }

    private void initViews() {
        initTitleBar();
        vipNumTextView = (TextView) findViewById(R.id.vip_numTextView);
        vipTopLayout = (RelativeLayout) findViewById(R.id.vip_topLayout);
        // The banner stays hidden until data arrives with position 0; its taps are matched by id
        // in onClick(int).
        vipTopLayout.setVisibility(View.GONE);
        vipTopLayout.setOnClickListener(this);


        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.enterprise_them_color));
        viewPager = findViewById(R.id.viewPager);
        // Pages in order: argument 2 first, then 1; the two entries of tabTitles label them in the
        // same order.
        fragments.add(StaffManageFragment.newInstance(2));
        fragments.add(StaffManageFragment.newInstance(1));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.adjustHeader(this);
        titleBar.setTitle(getResources().getString(R.string.staff_manage));
        titleBar.setBackOnClick(view -> onBackClick(view));
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(int viewId) {
        super.onClick(viewId);
        if (viewId == R.id.vip_topLayout) {
            VipPermissionHelper.checkPayStatus(this, "", 7);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void staffEvent(StaffEvent staffEvent) {

        // Type 2 hides the keyboard after 100 ms and type 1 reloads the banner. Other types, such
        // as the 3 posted by the detail screen, are ignored here.
        if (staffEvent.type == 2) {
            handler.sendEmptyMessageDelayed(0, 100);
        } else if (staffEvent.type == 1) {
            loadVipInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipChange(MemberUpgradedEvent memberUpgradedEvent) {
        // Waits 2000 ms, then reloads whatever the event carries.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadVipInfo();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing every pending message and runnable keeps a queued reload or keyboard hide from
        // running after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    private void loadVipInfo() {
        // The callback receives the reply and a position; only position 0 counts as a loaded
        // result.
        VipPermissionHelper.requestById(1, this, (object, position) -> {
            onVipInfoLoaded(object, position);
        });
    }

    private void onVipInfoLoaded(JsonObject object, int position) {
        if (position == 0) {
            // Both keys must be present and numeric. The text gets useAmount first and amount
            // second, so 3 used of 10 fills the format's two arguments as 3 and 10.
            amount = object.get("amount").getAsInt();
            useAmount = object.get("useAmount").getAsInt();
            vipTopLayout.setVisibility(View.VISIBLE);
            vipNumTextView.setText(String.format(getString(R.string.job_create_number_count), useAmount, amount));
        }
    }

}
