/*
 * Shows a list of images as pages of a ViewPager that turn by themselves, with a row of dots over
 * the bottom edge. The injected image loader draws each page, and a tap hands the page's position
 * to the listener. Setters store options and return the banner for chaining; start and update
 * rebuild all pages from the shared image list and restart the turning. A main-thread handler
 * posts the turnPage runnable, which reschedules itself after each delay while auto play is on and
 * there is more than one page.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torrerel.base.R;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture carousel: one page per item, drawn by the image loader, turned every delay time while
 * auto play runs, with dots showing the current page. A tap reports the page's position.
 */
public class Banner extends FrameLayout {
    public static final int STYLE_NONE = 0;
    public static final int STYLE_CIRCLE_INDICATOR = 1;
    public static final int INDICATOR_LEFT = 0;
    public static final int INDICATOR_CENTER = 1;
    public static final int INDICATOR_RIGHT = 2;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Bound to the main looper, so page turns run on the UI thread no matter which thread calls
     * startAutoPlay.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the adapter, the dots and the page-turn loop; getImageUrls hands out this same
     * live list.
     */
    private final List<Object> imageUrls = new ArrayList<>();
    private final BannerPagerAdapter adapter = new BannerPagerAdapter();
    private ImageLoader imageLoader;
    private OnBannerListener onBannerListener;
    private int delayTime = 3000;
    private int bannerStyle = STYLE_CIRCLE_INDICATOR;
    private boolean autoPlaying;
    private boolean started;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // With one page or none the loop ends without rescheduling, and it resumes only on the
            // next startAutoPlay.
            if (autoPlaying && imageUrls.size() > 1) {
                // Wraps around: with 3 pages, page 2 moves to (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size(), true);
                // The delay is read on every post, so a new delay time takes effect from the next
                // turn.
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public interface OnBannerListener {
        void OnBannerClick(int position);
    }

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);
        // Rebuilding the dots on each page change is what moves the highlight, whether the user
        // swipes or the loop turns the page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.onBannerListener = listener;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * Any style other than STYLE_NONE shows the dots.
     */
    public Banner setBannerStyle(int style) {
        this.bannerStyle = style;
        updateIndicator();
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        // Any value other than left or right falls back to center.
        int horizontal = gravity == INDICATOR_LEFT ? Gravity.START
                : gravity == INDICATOR_RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        params.gravity = Gravity.BOTTOM | horizontal;
        // The 10 dp side margins apply to every gravity, including center.
        params.leftMargin = params.rightMargin = dp(10);
        indicator.setLayoutParams(params);
        return this;
    }

    /** Rounds the corners by the given dp. */
    public Banner setCorners(final int cornersDp) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline covers the whole view, and with clipping turned on, every child,
                // pages and dots alike, is cut to the rounded shape.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dp(cornersDp));
            }
        });
        setClipToOutline(true);
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // The class needs an accessible no-argument constructor; if no instance can be made,
            // the error is printed and the previous transformer stays.
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public Banner setImages(List<?> images) {
        imageUrls.clear();
        if (images != null) {
            imageUrls.addAll(images);
        }
        // Before start only the list changes, and the pages are built when start is called.
        if (started) {
            refreshPages();
        }
        return this;
    }

    /** Replaces the pages and shows the first one. */
    public void update(List<?> images) {
        imageUrls.clear();
        if (images != null) {
            imageUrls.addAll(images);
        }
        // Unlike setImages, this rebuilds the pages at once even if start was never called.
        refreshPages();
    }

    public List<?> getImageUrls() {
        return imageUrls;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public Banner start() {
        started = true;
        refreshPages();
        return this;
    }

    public void startAutoPlay() {
        autoPlaying = true;
        // Removing the pending callback first keeps a single turn queued, so repeated calls do not
        // make the pages turn faster.
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, delayTime);
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        handler.removeCallbacks(turnPage);
    }

    private void refreshPages() {
        // Detaching the adapter first makes the pager drop all old pages before it rebuilds from
        // the current list.
        viewPager.setAdapter(null);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Each refresh returns to the first page and then restarts auto play, even if it was
        // stopped before.
        viewPager.setCurrentItem(0, false);
        updateIndicator();
        startAutoPlay();
    }

    private void updateIndicator() {
        indicator.removeAllViews();
        if (bannerStyle == STYLE_NONE || imageUrls.size() <= 1) {
            return;
        }
        for (int i = 0; i < imageUrls.size(); i++) {
            View dot = new View(getContext());
            // The current page's dot is opaque white, and the others are half-transparent white.
            dot.setBackgroundColor(i == viewPager.getCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            indicator.addView(dot, params);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending turns while detached, but autoPlaying stays true, so turning resumes only
        // on a later startAutoPlay or refresh.
        handler.removeCallbacks(turnPage);
    }

    private int dp(float value) {
        // Converts dp to pixels, rounding to the nearest pixel: at density 2.75, 6 dp is 16.5 and
        // becomes 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            // Every page's image view gets the same resource id.
            imageView.setId(R.id.banner_image);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), imageUrls.get(position), imageView);
            }
            // The position is captured when the page is created; because each refresh rebuilds all
            // pages, it matches the index in the image list.
            imageView.setOnClickListener(v -> {
                if (onBannerListener != null) {
                    onBannerListener.OnBannerClick(position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE marks every page as stale on notifyDataSetChanged, so all pages are
            // recreated from the current list.
            return POSITION_NONE;
        }
    }
}
