/*
 * Shows an anchor's profile page. onCreate reads the anchorId extra, then initViews binds the
 * title bar, banner, profile layout and status-bar spacer, and hands the id to both the profile
 * layout and an AnchorFollowFragment. The activity listens to its own scroll view. onScrollChange
 * blends the header colours by how far the page has scrolled, so the back icon, the menu text and
 * the shared title/spacer background change together as the banner scrolls away. startActivity is
 * the entry point that supplies the id.
 */
package com.torrerel.enterprise.live.ui;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.torrerel.commonbase.live.view.ScaleScrollView;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.live.anchor.AnchorFollowFragment;
import com.torrerel.enterprise.live.layout.LiveAnchorProfileLayout;
import com.torrerel.enterprise.webview.WebViewActivity;

public class LiveAnchorActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener {

    private String anchorId;
    private ScaleScrollView scrollView;
    private RelativeLayout titleLayout;
    private ImageView finishButton;
    private TextView menuView;
    private ImageView bannerView;
    private LiveAnchorProfileLayout profileLayout;
    private View statusBarView;
    private ArgbEvaluator evaluator;

    /**
     * Pass the anchor id here; onCreate reads it back from the "anchorId" extra, and a missing
     * extra leaves anchorId null.
     */
    public static void startActivity(Context context, String anchorId) {
        Intent intent = new Intent(context, LiveAnchorActivity.class);
        intent.putExtra("anchorId", anchorId);
        context.startActivity(intent);
    }

    @RequiresApi
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        immersionBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_anchor_layout);
        anchorId = getIntent().getStringExtra("anchorId");
        initViews();
    }

    @RequiresApi
    private void initViews() {
        com.gyf.barlibrary.ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true, 0.2f).init();
        initTitleBar();
        scrollView = findViewById(R.id.scrollView);
        bannerView = findViewById(R.id.banner);
        profileLayout = findViewById(R.id.profileLayout);
        statusBarView = findViewById(R.id.statusView);
        profileLayout.setAnchorId(anchorId);
        setupScrollView();
    }

    private void initTitleBar() {
        titleLayout = findViewById(R.id.title_layout);
        finishButton = findViewById(R.id.finish);
        menuView = findViewById(R.id.menu);
        menuView.setOnClickListener(this::onMenuClick);
        finishButton.setOnClickListener(this::onBackClick);
    }

    private void onMenuClick(View view) {
        WebViewActivity.startActivity(this, H5Urls.LIVE_GUIDE_MENU_URL);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @RequiresApi
    private void setupScrollView() {
        // Sizes the spacer to the status bar height, so title content sits below the transparent
        // status bar set up in initViews.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(Color.TRANSPARENT);
        statusBarView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        scrollView.setTargetView(bannerView);
        scrollView.setOnScrollChangeListener(this);
        // Each onCreate adds the follow fragment into the framlayout container, built with the
        // same anchorId as the profile layout.
        getSupportFragmentManager().beginTransaction().add(R.id.framlayout, AnchorFollowFragment.newInstance(anchorId)).commit();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when it
     * is absent, so the height then falls back to 0 pixels.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Returns early unless both views are bound, since the fade distance below depends on both
        // of their heights.
        if (titleLayout == null || statusBarView == null) {
            return;
        }
        // Scroll distance over which the header changes: title bar height minus spacer height,
        // e.g. 200 − 60 = 140 px.
        float factor = titleLayout.getHeight() - statusBarView.getHeight();
        v.getScaleY();
        if (evaluator == null) evaluator = new ArgbEvaluator();
        // Fraction of the fade, e.g. scrollY 70 with factor 140 gives 0.5, a midway blend. Past
        // 140 the fraction exceeds 1 and nothing is updated, so the colours keep the values from
        // the last event at or under 1.
        float alpha = scrollY / factor;
        if (alpha <= 1) {
            // Back icon tint runs from white toward the parsed colour by the same fraction.
            int evaluate = (int) evaluator.evaluate(alpha, Color.WHITE, Color.parseColor("#2F3438"));
            finishButton.setColorFilter(evaluate);
            // Menu text blends between the two app colour resources in step with the icon.
            menuView.setTextColor((int) evaluator.evaluate(alpha, ContextCompat.getColor(this, R.color.customer_white_color), ContextCompat.getColor(this, R.color.customer_black_color)));

            // Spacer and title bar share one background colour, blended from the first parsed
            // colour to white, so they read as a single header.
            int color = (int) evaluator.evaluate(alpha, Color.parseColor("#00ffffff"), Color.WHITE);
            statusBarView.setBackgroundColor(color);
            titleLayout.setBackgroundColor(color);

        }
    }
}
