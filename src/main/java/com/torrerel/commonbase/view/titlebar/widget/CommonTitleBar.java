/*
 * Builds a title bar in code with four children: a left text, a title centred in the bar, a right
 * image button and a thin line along the bottom. The right button is shown only when the layout
 * sets rightImageResource; otherwise it is GONE. The bar itself is the click listener of the left
 * text, the title and the button, and onClick turns the tapped view into an action code for the
 * single OnTitleBarListener. initStyle runs last in the constructor because it colours children
 * that must already exist.
 */
package com.torrerel.commonbase.view.titlebar.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.base.R;

/**
 * Title bar: a back text on the left, the title in the middle, a line along the bottom, and on the
 * right an image button where the layout gives {@code rightImageResource}. A tap on the left text
 * reports {@link #ACTION_LEFT_TEXT} to the listener, on the right button {@link #ACTION_RIGHT_BUTTON}.
 */
public class CommonTitleBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Action codes passed to the listener by onClick: 1 for the left text, 2 for the title and 4
     * for the right button.
     */
    public static final int ACTION_LEFT_TEXT = 1;
    public static final int ACTION_CENTER_TEXT = 2;
    public static final int ACTION_RIGHT_BUTTON = 4;

    private final TextView leftTextView;
    private final TextView centerTextView;
    private final View bottomLine;
    private final ImageButton rightImageButton;
    private OnTitleBarListener listener;

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns dp into pixels for the sizes below. For example, 12dp at density 3 gives
        // 36px of padding.
        float density = getResources().getDisplayMetrics().density;

        leftTextView = new TextView(context);
        leftTextView.setGravity(Gravity.CENTER_VERTICAL);
        leftTextView.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        leftTextView.setCompoundDrawablePadding((int) (4 * density));
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftTextView.setText("返回");
        leftTextView.setOnClickListener(this);
        // The left text fills the bar's height, so the whole height is tappable, and its gravity
        // keeps the text vertically centred.
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_START);
        addView(leftTextView, leftParams);

        centerTextView = new TextView(context);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerTextView.setTextColor(0xFF333333);
        centerTextView.setSingleLine(true);
        centerTextView.setOnClickListener(this);
        LayoutParams centerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerTextView, centerParams);

        // Attributes are read only for the right button. The TypedArray is recycled as soon as the
        // drawable and its presence have been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        rightImageButton = new ImageButton(context);
        rightImageButton.setId(R.id.titlebar_right_button);
        rightImageButton.setBackgroundColor(Color.TRANSPARENT);
        rightImageButton.setImageDrawable(a.getDrawable(R.styleable.CommonTitleBar_rightImageResource));
        // Without the attribute the button is GONE, so it takes no space and cannot be tapped.
        rightImageButton.setVisibility(a.hasValue(R.styleable.CommonTitleBar_rightImageResource) ? VISIBLE : GONE);
        a.recycle();
        rightImageButton.setOnClickListener(this);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_END);
        addView(rightImageButton, rightParams);

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xFFE5E5E5);
        // Half a dp, but never under one pixel. At density 1.5, 0.75 truncates to 0 and becomes 1;
        // at density 3 it is 1.
        LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density)));
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lineParams);

        // Applies the default colours after every child exists. Callers may call initStyle again
        // later to restore this look.
        initStyle();
    }

    /** The default look: white bar, dark title. */
    public void initStyle() {
        setBackgroundColor(Color.WHITE);
        centerTextView.setTextColor(0xFF333333);
        leftTextView.setTextColor(0xFF333333);
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public void setCenterText(CharSequence text) {
        centerTextView.setText(text);
    }

    public void setCenterTextColor(int color) {
        centerTextView.setTextColor(color);
    }

    public void setBottomLineColor(int color) {
        bottomLine.setBackgroundColor(color);
    }

    /** Colours the status bar of the activity holding this bar. */
    public void setStatusBarColor(int color) {
        // Only an Activity context gives a window here; with any other context the call does
        // nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setStatusBarColor(color);
        }
    }

    public int getTitleBarHeight() {
        // Before the first layout getHeight() is 0, so a default of 48dp is returned instead: 96px
        // at density 2.
        return getHeight() > 0 ? getHeight() : (int) (48 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps on all three children are dropped.
        if (listener == null) {
            return;
        }
        // The source is matched by identity against the three children. The extra argument is
        // always null here.
        if (v == leftTextView) {
            listener.onClicked(v, ACTION_LEFT_TEXT, null);
        } else if (v == centerTextView) {
            listener.onClicked(v, ACTION_CENTER_TEXT, null);
        } else if (v == rightImageButton) {
            listener.onClicked(v, ACTION_RIGHT_BUTTON, null);
        }
    }
}
