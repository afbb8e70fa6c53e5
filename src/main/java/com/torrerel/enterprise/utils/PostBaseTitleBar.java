/*
 * Builds its children in code: a 44dp back button at the start, a centred single-line title, and
 * at the end a row with the report icon and then the menu icon. Both icons start hidden and have
 * no image until the page sets the image, the click listener and the visibility through the
 * setters. A tap on the back button finishes the hosting Activity.
 */
package com.torrerel.enterprise.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;

/**
 * Title bar of the post page: back arrow (closes the page), title, and on the right a report icon
 * and a menu (share) icon that the page shows or hides. A tap on the bar itself goes to the click
 * listener.
 */
public class PostBaseTitleBar extends RelativeLayout {
    private final ImageView backImage;
    private final TextView titleView;
    private final ImageView reportImage;
    private final ImageView menuImage;

    public PostBaseTitleBar(Context context) {
        this(context, null);
    }

    public PostBaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 44dp square is used for the back button and for both right-hand icons.
        int size = dp(44);
        setBackgroundColor(0xFFFFFFFF);

        backImage = new ImageView(context);
        backImage.setScaleType(ImageView.ScaleType.CENTER);
        backImage.setImageResource(R.drawable.icon_arrows_left_black);
        backImage.setOnClickListener(v -> {
            // The back button does nothing when the context is not itself an Activity, for example
            // a wrapped context.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        LayoutParams backParams = new LayoutParams(size, size);
        backParams.addRule(ALIGN_PARENT_START);
        backParams.addRule(CENTER_VERTICAL);
        addView(backImage, backParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF333333);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is centred on the whole bar, not between the buttons, so a long title can run
        // under them.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        LinearLayout icons = new LinearLayout(context);
        icons.setOrientation(LinearLayout.HORIZONTAL);
        reportImage = icon(context);
        menuImage = icon(context);
        // Report is added before menu, so the report icon sits to the left of the menu icon.
        icons.addView(reportImage, new LinearLayout.LayoutParams(size, size));
        icons.addView(menuImage, new LinearLayout.LayoutParams(size, size));
        LayoutParams iconsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconsParams.addRule(ALIGN_PARENT_END);
        iconsParams.addRule(CENTER_VERTICAL);
        addView(icons, iconsParams);
    }

    private ImageView icon(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER);
        // Icons start GONE, so the right-hand row takes no width until a show method runs.
        view.setVisibility(GONE);
        return view;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setClickListener(View.OnClickListener listener) {
        // This sets the bar's own listener. Taps on the back button or on an icon that has its own
        // listener reach only that listener.
        setOnClickListener(listener);
    }

    public void setReportIcon(int resId) {
        reportImage.setImageResource(resId);
    }

    public void setMenuIcon(int resId) {
        menuImage.setImageResource(resId);
    }

    public void setReportImageOnClick(View.OnClickListener listener) {
        reportImage.setOnClickListener(listener);
    }

    public void setMenuImageOnClick(View.OnClickListener listener) {
        menuImage.setOnClickListener(listener);
    }

    public void showReportIcon() {
        reportImage.setVisibility(VISIBLE);
    }

    public void hideReportIcon() {
        reportImage.setVisibility(GONE);
    }

    /**
     * Share is the menu icon, so this shows menuImage.
     */
    public void showShareIcon() {
        menuImage.setVisibility(VISIBLE);
    }

    public void hideShareIcon() {
        menuImage.setVisibility(GONE);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 44dp at density 2.75 gives 121 + 0.5, which truncates to
        // 121.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
