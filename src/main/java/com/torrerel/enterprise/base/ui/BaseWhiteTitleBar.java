/*
 * Builds a white-style title bar that takes its title from the titleText XML attribute, inflates
 * its own layout, caches the child views, and offers setters for texts, colors, sizes, the
 * right-hand image, the divider line and visibility. initView reads the attribute first, then
 * inflates, then fills the title, and makes the back image finish the hosting Activity behind a
 * fast-click guard. The status-bar spacer is passed to ImmersionBar through setTranslucentStatus,
 * which setTranslateHeader calls before tinting the spacer. It extends RelativeLayout directly
 * rather than BaseTitleBar, so the two share method names but no code.
 */
package com.torrerel.enterprise.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.RefreshController;
import com.torrerel.enterprise.utils.ClickGuard;

/**
 * 标题栏
 */
public class BaseWhiteTitleBar extends RelativeLayout {

    protected TextView title;

    private RelativeLayout titleBarRoot;

    private TextView backButton;

    private TextView submitButton;

    private ImageView backImage;

    /**
     * Right-side image; its visibility, picture and click handler are set only through its own
     * methods.
     */
    private ImageView rightImage;

    /**
     * Status-bar spacer handed to ImmersionBar in setTranslucentStatus.
     */
    private View translateHeader;

    /**
     * Divider view that hideLine removes from layout.
     */
    private View viewLine;

    /**
     * Passes null attrs, so titleText resolves to null and the title starts empty.
     */
    public BaseWhiteTitleBar(Context context) {
        super(context);

        initView(context, null);
    }

    public BaseWhiteTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    /**
     * Order matters: the attribute is copied out and the TypedArray recycled before inflation, and
     * the title text is applied only after the title view has been found.
     */
    protected void initView(final Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseWhiteTitleBar);
        String titleBarText = a.getString(R.styleable.BaseWhiteTitleBar_titleText);
        // After recycle the TypedArray must not be read again, which is why the string is taken
        // out first.
        a.recycle();
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        titleBarRoot = findViewById(R.id.title_bar_root);
        backButton = findViewById(R.id.title_bar_left);
        backImage = findViewById(R.id.title_bar_back);
        submitButton = findViewById(R.id.title_bar_right);
        translateHeader = findViewById(R.id.translate_header);

        title = findViewById(R.id.title_bar_title);
        // A missing titleText attribute gives null, which TextView shows as empty text.
        title.setText(titleBarText);
        rightImage = findViewById(R.id.title_right_image);
        viewLine = findViewById(R.id.view_line);

        // Default back action; setBackOnClick replaces it, fast-click guard included.
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }


    /**
     * Only acts when the bar's context is the Activity itself; with a wrapped context the spacer
     * is left untouched.
     */
    public void setTranslucentStatus() {
        if (getContext() instanceof Activity) {
            com.gyf.barlibrary.ImmersionBar.setStatusBarView((Activity) getContext(), translateHeader);
        }
    }

    /**
     * One call both hands the spacer to ImmersionBar and tints it; the color is applied even when
     * the context is not an Activity.
     */
    public void setTranslateHeader(int color) {
        setTranslucentStatus();
        translateHeader.setBackgroundColor(color);
    }

    public void adjustHeader(Activity activity) {
        adjustHeader(activity, false);
    }

    public void adjustHeader(Activity activity, boolean isSwipOut) {

    }

    /**
     * 返回状态栏
     */
    public View getTranslateHeader() {
        return translateHeader;
    }

    /**
     * Override to swap the layout; it must keep the ids used in initView, at least title_bar_back
     * and title_bar_title, because both are used right away.
     */
    protected int getLayoutId() {
        return R.layout.title_while_bar;
    }

    public View getBackGroundView() {
        return titleBarRoot;
    }

    public void setBackTextOnClick(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    public void setBackOnClick(OnClickListener onClickListener) {
        backImage.setOnClickListener(onClickListener);
    }


    public void setBackImageView(int resourceID) {
        backImage.setImageResource(resourceID);

    }

    /**
     * Also resets the background to title_bar_right_bg, so a custom submit background must be set
     * after this call or it is overwritten.
     */
    public void setSubmitOnClick(OnClickListener onClickListener) {
        submitButton.setOnClickListener(onClickListener);
        submitButton.setBackgroundResource(R.drawable.title_bar_right_bg);
    }

    public void setSubmitTextColor(int color) {
        submitButton.setTextColor(color);
    }

    /**
     * 点击滚动到顶部
     */
    public void setGotoTop(final RefreshController refreshController) {
        // A tap on any part of the bar that a child does not consume scrolls the list back to
        // position 0.
        setOnClickListener(view -> refreshController.smoothScrollToPosition(0));
    }

    /**
     * 设置文字
     */
    public void setTitle(CharSequence text) {
        title.setText(text);
    }


    /**
     * 设置文字颜色
     */
    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    /**
     * 设置文字
     */
    public void setTitle(int resId) {
        // getText keeps styled spans; an unknown id throws Resources.NotFoundException.
        title.setText(getContext().getText(resId));
    }

    public TextView getTitleView() {
        return title;
    }

    /**
     * 设置右侧按钮文字
     */
    public void setSubmitButtonText(CharSequence text) {
        submitButton.setText(text);
    }

    /**
     * Returns the same view as getSubmitButton.
     */
    public TextView getSubmitButtonText() {
        return submitButton;
    }

    /**
     * 设置右侧按钮文字
     */
    public void setSubmitButtonText(int resId) {
        submitButton.setText(getContext().getText(resId));
    }


    /**
     * 设置左侧按钮文字
     */
    public void setBackButtonText(CharSequence text) {
        backButton.setText(text);
    }

    public TextView getSubmitButton() {
        return submitButton;
    }

    public ImageView getRightImageButton() {
        return rightImage;
    }

    public TextView getBackButton() {
        return backButton;
    }

    public ImageView getBackButtonButton() {
        return backImage;
    }

    public void hideSubmitButton() {
        submitButton.setVisibility(GONE);
    }

    public void hideBackImage() {
        backImage.setVisibility(GONE);
    }

    public void showSubmitButton() {
        submitButton.setVisibility(VISIBLE);
    }

    /**
     * defaultFromStyle returns the default font family in bold, so a custom typeface set earlier
     * on the back text is replaced.
     */
    public void makeBackTextBold() {
        backButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void setTitleTextSize(float size) {
        // The float is read as scaled pixels, so 18f means 18sp and follows the user's font-scale
        // setting.
        title.setTextSize(size);
    }

    public void setBackTextSize(float size) {
        // Same unit as setTitleTextSize: scaled pixels.
        backButton.setTextSize(size);
    }

    public void setBackTextColor(int color) {
        backButton.setTextColor(color);
    }

    public void showBackButton() {
        backButton.setVisibility(VISIBLE);
    }


    public void hideRightImage() {
        rightImage.setVisibility(GONE);
    }

    public void hideLine() {
        viewLine.setVisibility(GONE);
    }

    public void showRightImage() {
        rightImage.setVisibility(VISIBLE);
    }

    public void setRightImageVisible(boolean visible) {
        // Single switch for the right image: true shows it, false removes it with GONE.
        rightImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSubmitButtonTextSize(float size) {
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setRightImageOnClick(OnClickListener onClickListener) {
        rightImage.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题栏背景色
     */
    public void setTitleBarBackgroundColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FFFFFF" gives
        // white; an unparsable string throws IllegalArgumentException.
        titleBarRoot.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 设置标题栏背景资源
     */
    public void setTitleBarBackgroundColor(int resId) {
        // Takes a resource id, not a color value; an ARGB int passed here is looked up as a
        // resource and will not resolve.
        titleBarRoot.setBackgroundResource(resId);
    }

    /**
     * 设置可见性
     */
    public void setViewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden root takes no layout space.
        titleBarRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
