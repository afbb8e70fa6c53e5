/*
 * Shows the live management center: a header banner that zooms on over-scroll, a profile block,
 * and a ManageCenterFragment below, under a title bar that fades from transparent to white while
 * scrolling. onCreate registers with EventBus before the views are built, and onDestroy
 * unregisters, so events can arrive at any point in between. TextPair events replace the profile
 * intro text, and FlagMessage events make the profile reload its info. The menu button opens a
 * guide web page, and the back button closes the screen.
 */
package com.torrerel.enterprise.live.ui;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.torrerel.commonbase.live.view.ScaleScrollView;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.live.anchor.ManageCenterFragment;
import com.torrerel.enterprise.live.event.FlagMessage;
import com.torrerel.enterprise.live.event.TextPair;
import com.torrerel.enterprise.live.layout.LiveCenterManageProfileLayout;
import com.torrerel.enterprise.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveManageCenterActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        immersionBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_manage_center);
        // Registration happens before initContent assigns profileLayout, which is why both
        // subscribers check it for null; the matching unregister in onDestroy stops EventBus from
        // keeping this activity alive.
        EventBus.getDefault().register(this);
        initViews();
        initContent();
    }


    // for title
    private RelativeLayout titleLayout;
    private ImageView finishButton;
    private TextView menuButton;
    private void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        finishButton = findViewById(R.id.finish);
        menuButton = findViewById(R.id.menu);
        menuButton.setOnClickListener(this::onMenuClick);
        finishButton.setOnClickListener(this::onFinishClick);
    }

    private void onMenuClick(View v) {
        WebViewActivity.startActivity(this, H5Urls.LIVE_GUIDE_MENU_URL);
    }

    private void onFinishClick(View v) {
        finish();
    }

    private ScaleScrollView scrollView;
    private ImageView bannerImage;
    private LiveCenterManageProfileLayout profileLayout;
    private View statusView;

    @Override
    protected boolean slideFinish() {
        return false;
    }

    private void initContent() {
        com.gyf.barlibrary.ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true, 0.2f)
                .init();
        // The title views are looked up again here, so titleLayout, finishButton and menuButton
        // are set before onScrollChange can read them.
        initViews();
        scrollView = findViewById(R.id.scrollView);
        bannerImage = findViewById(R.id.banner);
        profileLayout = findViewById(R.id.profileLayout);
        statusView = findViewById(R.id.statusView);
        setupStatusBarAndContent();
    }

    private void setupStatusBarAndContent() {
        // The placeholder view is given exactly the status bar's height, so content below it
        // starts under the transparent status bar instead of behind it.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        statusView.setLayoutParams(linearParams);
        statusView.setBackgroundColor(Color.TRANSPARENT);
        statusView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The banner is the view the scroll view scales on over-scroll, and this activity receives
        // every scroll change to drive the title fade.
        scrollView.setTargetView(bannerImage);
        scrollView.setOnScrollChangeListener(this);

        // The fragment fills the framlayout container below the profile and is added once per
        // onCreate.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.framlayout, ManageCenterFragment.newInstance())
                .commit();
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension by name; if it is not found the
        // id is 0 and the height stays 0, so the placeholder collapses.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // refresh the profile data
    @Subscribe
    public void onRefreshData(TextPair pair) {
        if (profileLayout != null) {
            profileLayout.updateIntro(pair.first, pair.second);
        }
    }

    // for follow
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollow(FlagMessage message) {
        if (profileLayout != null) {
            profileLayout.getInfoData();
        }
    }

    private ArgbEvaluator argbEvaluator;
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Scroll callbacks can arrive before the title views are found, so nothing is drawn until
        // both exist.
        if (titleLayout == null || statusView == null) {
            return;
        }
        // The fade distance is the part of the title bar below the status bar, e.g. a 200 px title
        // with a 60 px status bar gives h = 140.
        float h = titleLayout.getHeight() - statusView.getHeight();

        v.getScaleY();


        if (argbEvaluator == null) {
            argbEvaluator = new ArgbEvaluator();
        }
        // fade the title bar from transparent to white while scrolling
        float p = (float) scrollY / h;
        // With h = 140 and scrollY = 70, p = 0.5, so every colour sits halfway between its two
        // ends. Past h, nothing is updated and the bar keeps its last colours; if h is 0, p is
        // infinite or NaN and the test fails.
        if (p <= 1) {
            int c = (int) argbEvaluator.evaluate(p, Color.WHITE, Color.parseColor("#2F3438"));
            finishButton.setColorFilter(c);
            menuButton.setTextColor((int)argbEvaluator.evaluate(p,
                    ContextCompat.getColor(this, R.color.customer_white_color),
                    ContextCompat.getColor(this, R.color.customer_black_color)));
            // Both ends are white, going from fully transparent to opaque, so only the alpha
            // changes as p grows.
            c = (int) argbEvaluator.evaluate(p, Color.parseColor("#00ffffff"), Color.WHITE);
            statusView.setBackgroundColor(c);
            titleLayout.setBackgroundColor(c);
        }


    }
}
