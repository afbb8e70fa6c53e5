/*
 * Shows the broker choice screen, which offers either trying the system as a visitor or starting
 * broker verification. The status bar is set up before super.onCreate, and initViews then offsets
 * the title and scales the background image to the screen width. Both choices are handled in
 * onClick(int). The hardware back key is swallowed, so one of the two choices is the way forward.
 */
package com.torrerel.enterprise.broker.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.NavigationBarUtil;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.visitor.VisitorMainActivity;

public class BrokerRegistActivity extends BaseActivity {

    /**
     * 头部布局
     */
    RelativeLayout titleLayout;
    /**
     * 背景
     */
    ImageView bgImageView;

    /**
     * 体验系统
     */
    TextView experienceTextView;
    /**
     * 立即认证
     */
    TextView authTextView;


    /**
     * 状态栏高度
     */
    private int statusBarHeight;


    /**
     * Notch screens get a black status bar with fitsSystemWindows, so content sits below it. Other
     * screens get a transparent status bar, and setTitleHeight pushes the title down by hand.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        immersionBar(true);
        if (ImmersionBar.hasNotchScreen(this)) {
            ImmersionBar.with(this).statusBarColor(R.color.black).fitsSystemWindows(true).init();
        } else {
            ImmersionBar.with(this).transparentStatusBar().init();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broker_activity_regist);
        initViews();
    }

    private void initViews() {
        titleLayout = (RelativeLayout)findViewById(R.id.rl_broker_regist_title);
        setTitleHeight();

        bgImageView = (ImageView)findViewById(R.id.iv_broker_regist_bg);
        experienceTextView = (TextView)findViewById(R.id.tv_broker_regist_experience);
        authTextView = (TextView)findViewById(R.id.tv_broker_regist_auth);

        // The background keeps an 860:750 height-to-width ratio; for example, a 1080-pixel-wide
        // screen gives (int)(1080 × 1.1467) = 1238.
        int screenWidth = DensityUtils.getScreenWidth();
        RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        bgLayoutParams.height = (int)(screenWidth * (860 / 750.0));
        bgImageView.setLayoutParams(bgLayoutParams);

        // The activity itself is the listener for both buttons, and their ids are handled in
        // onClick(int).
        experienceTextView.setOnClickListener(this);
        authTextView.setOnClickListener(this);
    }

    /**
     * 设置状态栏
     */
    public void setTitleHeight() {
        // On API 19–20 the margin is 0. On Lollipop and newer it is the measured status bar
        // height. Below KitKat the field keeps its default of 0. The margin is applied only
        // without a notch, because the notch path already fits system windows.
        if ((hasKitKat() && !hasLollipop())) {
            statusBarHeight = 0;
        } else if (hasLollipop()) {
            statusBarHeight = NavigationBarUtil.getStatusBarHeight(this);
        }
        if (!ImmersionBar.hasNotchScreen(this)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            titleLayout.setLayoutParams(layoutParams);
        }
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    /**
     * The experience choice starts the visitor main screen before finishing all activities. The
     * auth choice opens broker verification and leaves this screen on the stack.
     */
    @Override
    public void onClick(int id) {
        super.onClick(id);
        switch (id) {
            case R.id.tv_broker_regist_experience:
                EventTracker.trackPageClick("经纪人体验选择", "体验系统");
                gotoActivity(VisitorMainActivity.class, null, 0);
                AppHelper.finishAllActivities();
                break;
            case R.id.tv_broker_regist_auth:
                EventTracker.trackPageClick("经纪人体验选择", "立即认证");
                BrokerAuthActivity.startActivity(this, 0, null, 0);
                break;
        }
    }

    /**
     * Returning false for BACK without calling super stops the default back handling, so this
     * screen cannot be left with the back key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
