/*
 * Shows a three-page guide in a ViewPager and moves on to the login screen once the user taps the
 * button that appears only on the last page. initView sets the layout, binds the title bar,
 * attaches the pager adapter, and adds a page listener that toggles the button. The button starts
 * LoginActivity and finishes this screen.
 */
package com.torrerel.enterprise.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.BaseViewPager;
import com.torrerel.enterprise.base.widget.WhileBaseTitleBar;
import com.torrerel.enterprise.users.ui.LoginActivity;

public class SplashActivity extends BaseActivity {

    private LinearLayout dotLayout;

    private TextView clickView;

    /**
     * Drawables in page order; the array length also decides which page counts as last, index 2
     * here.
     */
    private int[] splashImages = {
            R.drawable.splash_one_image,
            R.drawable.splash_two_image,
            R.drawable.splash_three_image
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // The lookups below need the layout in place, so the content view is set before any
        // findViewById call.
        setContentView(R.layout.activity_splash);

        WhileBaseTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.bindActivity(this, true);

        BaseViewPager mainPager = findViewById(R.id.splash_viewPager);
        mainPager.setAdapter(new GuidePagerAdapter(this, splashImages, mainPager));
        // A limit of 3 with three pages keeps every page alive, so swiping back and forth does not
        // rebuild them.
        mainPager.setOffscreenPageLimit(3);
        mainPager.setCurrentItem(0);
        dotLayout = findViewById(R.id.main_dot_layout);

        clickView = findViewById(R.id.click_view);

        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing removes the guide from the back stack, so back from login does not
                // return here.
                finish();
            }
        });

        // Added after setCurrentItem(0), so it never sees the first page; clickView's starting
        // visibility comes from the layout.
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three images only position 2 shows the button; positions 0 and 1 remove it
                // with GONE.
                if (position == splashImages.length - 1) {
                    clickView.setVisibility(View.VISIBLE);
                } else {
                    clickView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}
