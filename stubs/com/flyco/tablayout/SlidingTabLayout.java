// Stand-in for FlycoTabLayout (com.flyco.tablayout): a scrolling row of tab titles under which an
// indicator follows the ViewPager's current page.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * One TextView per page, titled from the given titles or the adapter's page titles. A tab click
 * moves the pager (or, on the current tab, tells the listener of a reselect); a page change moves
 * the indicator, recolours the titles and tells the listener.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final String NAMESPACE_AUTO = "http://schemas.android.com/apk/res-auto";

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private String[] titles;
    private int currentTab;
    private float currentPositionOffset;
    private OnTabSelectListener listener;

    /**
     * FlycoTabLayout defaults the title colours to white and translucent white, and its indicator
     * to white; this stub uses black and gray.
     */
    private int textSelectColor = Color.BLACK;
    private int textUnselectColor = Color.GRAY;
    private float textSizePx;
    private int indicatorHeight;
    private int tabPadding;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        textSizePx = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (20 * density);
        int indicatorColor = Color.BLACK;
        // Only these three colour attributes are read in this stub; FlycoTabLayout reads many more
        // from its styleable, such as tl_indicator_height, tl_tab_padding and tl_textsize.
        if (attrs != null) {
            textSelectColor = color(attrs, "tl_textSelectColor", textSelectColor);
            textUnselectColor = color(attrs, "tl_textUnselectColor", textUnselectColor);
            indicatorColor = color(attrs, "tl_indicator_color", indicatorColor);
        }
        indicatorPaint.setColor(indicatorColor);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A colour attribute given in the layout, as a literal or a colour resource. */
    private int color(AttributeSet attrs, String name, int fallback) {
        int resId = attrs.getAttributeResourceValue(NAMESPACE_AUTO, name, 0);
        if (resId != 0) {
            return getResources().getColor(resId, getContext().getTheme());
        }
        return attrs.getAttributeIntValue(NAMESPACE_AUTO, name, fallback);
    }

    public void setViewPager(ViewPager viewPager) {
        this.titles = null;
        bind(viewPager);
    }

    /**
     * FlycoTabLayout throws IllegalStateException when the titles are null, empty, or not as many
     * as the adapter's pages; this stub does no such check.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.titles = titles;
        bind(viewPager);
    }

    /** Gives the pager an adapter over the fragments, titled by the titles. */
    public void setViewPager(ViewPager viewPager, String[] titles, FragmentActivity activity, ArrayList<Fragment> fragments) {
        viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        setViewPager(viewPager, titles);
    }

    private void bind(ViewPager pager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = pager;
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        currentTab = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the titles (or the adapter's page titles). */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = titles != null ? titles.length : adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = titles != null ? titles[i] : adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            // Every tab gets an equal share of the width here; in FlycoTabLayout that happens only
            // with tl_tab_space_equal, and by default tabs are sized to their titles.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabStyles();
    }

    private void onTabClick(int position) {
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        viewPager.setCurrentItem(currentTab);
    }

    public TextView getTitleView(int tab) {
        return (TextView) tabsContainer.getChildAt(tab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        currentPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        currentPositionOffset = 0;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
        // This stub reports onTabSelect on every page selection, swipes and setCurrentTab
        // included; FlycoTabLayout calls it only from a click on a tab other than the current one.
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && currentPositionOffset > 0) {
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left + tabPadding, bottom - indicatorHeight, right - tabPadding, bottom, indicatorPaint);
    }
}
