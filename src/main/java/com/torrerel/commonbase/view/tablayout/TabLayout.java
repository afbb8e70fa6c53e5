/*
 * Hosts one horizontal LinearLayout strip of TextView tabs inside a horizontal scroll view.
 * setupWithViewPager registers a page listener and rebuilds the tabs from the adapter's count and
 * titles. Tab clicks, page changes and the initial population all go through selectTab, which
 * restyles the old and new tab through the overridable styleTab, moves the pager, notifies
 * listeners and scrolls the tab toward the middle. The indicator and red dots are painted over the
 * children in dispatchDraw from the tabs' current bounds, so setters only need to invalidate.
 */
package com.torrerel.commonbase.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs bound to a {@link ViewPager}: one tab per page, titled by the adapter's page
 * titles, with an indicator under the selected tab. Tabs share the width when they fit and
 * scroll sideways when they don't. A tab may show a red dot.
 */
public class TabLayout extends HorizontalScrollView {
    /**
     * Any gravity value other than INDICATOR_GRAVITY_TOP draws the indicator at the bottom.
     */
    public static final int INDICATOR_GRAVITY_BOTTOM = 0;
    public static final int INDICATOR_GRAVITY_TOP = 1;

    private static final int NORMAL_TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;

    protected final LinearLayout tabStrip;
    /**
     * A tab's index here equals its position and its pager page.
     */
    protected final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Tab selectedTab;
    private Drawable indicatorDrawable;
    private int indicatorColor = 0xFFFF6A00;
    private int indicatorGravity = INDICATOR_GRAVITY_BOTTOM;
    private boolean indicatorFullWidth;
    private int indicatorHeight;
    private int indicatorWidth;
    /**
     * Read when each tab is built, so it also applies to tabs created after setTabTextSize.
     */
    protected float textSizeSp = 14;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width, which the weighted widths of a
        // fitting row then share.
        setFillViewport(true);
        setWillNotDraw(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        indicatorWidth = dp(20);
        dotPaint.setColor(0xFFFF3B30);
    }

    /** One tab of the row. */
    public class Tab {
        private final TextView view;
        /**
         * Fixed at creation as the adapter index; selectTab uses it to move the pager.
         */
        private final int position;
        private CharSequence text;
        private boolean redDot;

        Tab(int position, CharSequence text) {
            this.position = position;
            this.text = text;
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setPadding(dp(12), 0, dp(12), 0);
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            view.setTextColor(NORMAL_TEXT_COLOR);
            view.setOnClickListener(v -> select());
        }

        public int getPosition() {
            return position;
        }

        public CharSequence getText() {
            return text;
        }

        /**
         * The stored text is also what dispatchDraw measures for the dot and the full-width
         * indicator.
         */
        public void setText(CharSequence text) {
            this.text = text;
            view.setText(text);
        }

        public boolean isSelected() {
            return selectedTab == this;
        }

        public void select() {
            selectTab(this);
        }

        public TextView getView() {
            return view;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    // ---- binding ----

    public void setupWithViewPager(ViewPager pager) {
        // The old pager's listener is removed so it no longer selects tabs here.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                // When selectTab moves the pager, the pager calls back here with the tab already
                // selected; this check keeps that from firing a reselect.
                if (tab != null && tab != selectedTab) {
                    selectTab(tab);
                }
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        populateFromPager();
    }

    private void populateFromPager() {
        tabs.clear();
        tabStrip.removeAllViews();
        // Cleared so the selection below counts as new and fires onTabSelected, not
        // onTabReselected.
        selectedTab = null;
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter the row stays empty and nothing is selected.
        if (adapter == null) {
            return;
        }
        boolean fits = true;
        for (int i = 0; i < adapter.getCount(); i++) {
            Tab tab = new Tab(i, adapter.getPageTitle(i));
            tabs.add(tab);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Up to five pages share the width equally, e.g. 4 tabs in 1080px get 270px each; with
            // more, each tab keeps its text width and the row scrolls.
            if (adapter.getCount() <= 5) {
                params.width = 0;
                params.weight = 1;
            } else {
                fits = false;
            }
            tabStrip.addView(tab.view, params);
        }
        // With more than five pages the strip wraps its tabs, so it can grow past this view and
        // scroll.
        tabStrip.getLayoutParams().width = fits ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The pager's current page becomes the selected tab; getTabAt returns null when the pager
        // has no pages.
        Tab current = getTabAt(viewPager.getCurrentItem());
        if (current != null) {
            selectTab(current);
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selectedTab == null ? -1 : selectedTab.position;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    protected void selectTab(Tab tab) {
        Tab previous = selectedTab;
        // Selecting the selected tab again only fires onTabReselected: no restyle, no pager move,
        // no scroll.
        if (previous == tab) {
            // Listeners are called over a copy so one may add or remove listeners during its
            // callback.
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        // Set before any callback, so isSelected and getSelectedTabPosition already report the new
        // tab inside onTabUnselected.
        selectedTab = tab;
        if (previous != null) {
            styleTab(previous, false);
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabUnselected(previous);
            }
        }
        styleTab(tab, true);
        // Moving the pager sends onPageSelected back, which the page listener ignores because the
        // tab is already selected.
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(tab);
        }
        // Posted so it runs after layout has given the tab its bounds. Centres the tab: left 900
        // and width 200 in a 1080px view scroll to 900 − 440 = 460; negative targets become 0.
        post(() -> smoothScrollTo(Math.max(0, tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2), 0));
        invalidate();
    }

    /** Looks of a tab when it becomes selected or not. */
    protected void styleTab(Tab tab, boolean selected) {
        // Called with false for the old tab, then true for the new one; subclasses extend it.
        tab.view.setTextColor(selected ? SELECTED_TEXT_COLOR : NORMAL_TEXT_COLOR);
        tab.view.getPaint().setFakeBoldText(selected);
        tab.view.invalidate();
    }

    // ---- looks ----

    public void setTabTextSize(float sizeSp) {
        textSizeSp = sizeSp;
        for (Tab tab : tabs) {
            tab.view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorColor = color;
        if (indicatorDrawable != null) {
            // The colour tints the current drawable; with no drawable it fills the plain bar.
            indicatorDrawable.setTint(color);
        }
        invalidate();
    }

    public void setSelectedTabIndicator(int drawableRes) {
        // 0 drops the drawable and returns to the plain coloured bar.
        indicatorDrawable = drawableRes == 0 ? null : ContextCompat.getDrawable(getContext(), drawableRes);
        if (indicatorDrawable != null) {
            // mutate keeps tinting from reaching other drawables loaded from the same resource.
            indicatorDrawable = indicatorDrawable.mutate();
            // A drawable with an intrinsic height sets the bar height; otherwise the previous
            // height stays.
            if (indicatorDrawable.getIntrinsicHeight() > 0) {
                indicatorHeight = indicatorDrawable.getIntrinsicHeight();
            }
        }
        invalidate();
    }

    public void setSelectedTabIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        invalidate();
    }

    /** True: the indicator spans the tab's text; false: a short bar centred under it. */
    public void setTabIndicatorFullWidth(boolean fullWidth) {
        indicatorFullWidth = fullWidth;
        invalidate();
    }

    public void setRedDot(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            tab.redDot = true;
            invalidate();
        }
    }

    public void removeRedDot(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            tab.redDot = false;
            invalidate();
        }
    }

    public void setRedDotColor(int color) {
        dotPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Tab tab : tabs) {
            View view = tab.view;
            if (tab.redDot) {
                // Scaled text width capped at the tab width, e.g. 120px text at scale 1.2 in a
                // 200px tab gives 144, and 0 before layout; the dot is centred 3dp past the text's
                // right edge.
                float textWidth = view.getWidth() > 0 ? Math.min(view.getWidth(), tab.view.getPaint().measureText(String.valueOf(tab.text)) * view.getScaleX()) : 0;
                float cx = view.getLeft() + view.getWidth() / 2f + textWidth / 2f + dp(3);
                // Raised by half the text size from the tab's centre, near the top of the text.
                float cy = view.getTop() + view.getHeight() / 2f - tab.view.getTextSize() / 2f;
                canvas.drawCircle(cx, cy, dp(3), dotPaint);
            }
        }
        if (selectedTab == null) {
            return;
        }
        View view = selectedTab.view;
        // Full width follows the scaled text width as the dot does; otherwise the bar uses the
        // fixed indicatorWidth, 20dp by default.
        int width = indicatorFullWidth
                ? (int) Math.min(view.getWidth(), selectedTab.view.getPaint().measureText(String.valueOf(selectedTab.text)) * view.getScaleX())
                : indicatorWidth;
        // Centred under the tab: left 300, width 200 and a 40px bar give 380.
        int left = view.getLeft() + (view.getWidth() - width) / 2;
        // Top means the top edge of this view; bottom sits indicatorHeight above its bottom edge.
        int top = indicatorGravity == INDICATOR_GRAVITY_TOP ? 0 : getHeight() - indicatorHeight;
        if (indicatorDrawable != null) {
            // The drawable is stretched to the bar's bounds in place of the plain rectangle.
            indicatorDrawable.setBounds(left, top, left + width, top + indicatorHeight);
            indicatorDrawable.draw(canvas);
        } else {
            indicatorPaint.setColor(indicatorColor);
            canvas.drawRect(left, top, left + width, top + indicatorHeight, indicatorPaint);
        }
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
