/*
 * Full-screen pager over a list of image URLs, with a row of dot indicators, opened with the list
 * and a start index in its intent extras. getBundle reads the extras. initView then builds one
 * zoomable PhotoView and one dot per URL and sets the pager adapter. Only after that does it
 * select the start page, because the page and the dot at that index must already exist. A
 * page-change listener moves the enabled state from the previous dot to the new one.
 */
package com.torrerel.enterprise.users.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.widget.BaseViewPager;
import com.torrerel.enterprise.chitchat.widget.TranslateTitleBar;
import com.torrerel.enterprise.imagepicker.zoom.PhotoView;
import com.torrerel.enterprise.users.adapter.ImagePagerAdapter;
import com.torrerel.enterprise.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NewLargeImageActivity extends BaseActivity {

    private List<ImageView> imageViews;
    private BaseViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;

    private LinearLayout pointsLayout;
    /**
     * Index of the enabled dot; it starts from the intent value and is updated on every page
     * change.
     */
    private int currentPosition = 0;
    private ArrayList<String> imageUrls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Both keys match the constants NewIntroduceFragment uses when it opens this screen.
            currentPosition = extras.getInt("IMAGE_POSITION", 0);
            imageUrls = extras.getStringArrayList("IMAGE_ARRAY");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.large_image_layout);
        final TranslateTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.adaptStatusBar(this, false);
        viewPager = findViewById(R.id.large_viewpager);
        pointsLayout = findViewById(R.id.points);
        initDots();
        selectCurrentDot();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Wraps the page index into the image count; with 3 images, position 4 maps to dot
                // 1.
                int pos = position % imageViews.size();
                pointsLayout.getChildAt(pos).setEnabled(true);
                // The new dot is enabled before the old one is disabled, and only then is
                // currentPosition advanced.
                pointsLayout.getChildAt(currentPosition).setEnabled(false);
                currentPosition = pos;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 初始化轮播图
     */
    private void initDots() {
        // Creates one image page and one indicator dot per URL in the same loop, so the page index
        // and the child index of pointsLayout always line up.
        imageViews = new ArrayList<>();
        if (imageUrls.size() > 0) {
            for (int i = 0; i < imageUrls.size(); i++) {
                final PhotoView imageView = new PhotoView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(this).load(imageUrls.get(i)).into(imageView);
                imageViews.add(imageView);
                final TextView textView = new TextView(this);
                // Each dot is 8dp square with an 8dp left margin and starts disabled; the selector
                // drawable shows the enabled one as current.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp(8.0F), DensityUtils.dp(8.0F));
                layoutParams.leftMargin = DensityUtils.dp(8.0F);
                textView.setBackgroundResource(R.drawable.new_large_image_dot_selector);
                textView.setLayoutParams(layoutParams);
                textView.setEnabled(false);
                pointsLayout.addView(textView);
            }
        }
        pagerAdapter = new ImagePagerAdapter(imageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 选中当前页面的点
     */
    private void selectCurrentDot() {
        // Sets the pager to the start index and enables that dot; this needs the children and
        // adapter created by initDots.
        viewPager.setCurrentItem(currentPosition);
        pointsLayout.getChildAt(currentPosition).setEnabled(true);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

}
