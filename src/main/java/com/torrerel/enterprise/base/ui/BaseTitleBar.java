/*
 * Builds a reusable title bar by inflating a layout into this RelativeLayout, caching its child
 * views, and offering setters and getters for texts, colors, icons, visibility and click handlers.
 * Both constructors run initView, which inflates the layout from getLayoutId and makes the back
 * image finish the hosting Activity, with a guard against rapid repeated taps. adjustHeader sizes
 * the status-bar spacer view and then asks DensityUtils to make the status bar translucent. Every
 * other method acts directly on one cached view.
 */
package com.torrerel.enterprise.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.RefreshController;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;

/**
 * 标题栏
 */
public class BaseTitleBar extends RelativeLayout {

    /**
     * Spacer view whose height adjustHeader sets to the status-bar height or to zero, and whose
     * color settranslateHeaderColor sets; protected so subclasses can reach it.
     */
    protected View translateHeader;

    protected TextView title;

    /**
     * Root of the inflated layout; background color and setViewVisible act on it, and
     * getBackGroundView hands it out.
     */
    private RelativeLayout titleBarRoot;

    /**
     * Text back control, separate from backImage; only backImage gets the default finish listener.
     */
    private TextView backButton;

    private View titleMenuBtn;

    private TextView submitButton;

    private ImageView backImage;

    private ImageView redImage;

    private ImageView menuIcon;
    private TextView redNumView;
    private TextView addUser;

    /**
     * Code-created bar; no attributes are read, so the layout defaults apply.
     */
    public BaseTitleBar(Context context) {
        super(context);
        initView(context);
    }

    /**
     * XML constructor; attrs go only to the superclass, and this class reads none of them.
     */
    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Runs from the constructor, so a subclass override runs before that subclass's own field
     * initializers have been assigned.
     */
    protected void initView(final Context context) {
        // Passing this view as the root attaches the layout's views as children of the bar, which
        // is why the findViewById calls below on this view find them.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        translateHeader = findViewById(R.id.translate_header);
        titleBarRoot = findViewById(R.id.title_bar_root);
        backButton = findViewById(R.id.title_bar_left);
        backImage = findViewById(R.id.title_bar_back);
        titleMenuBtn = findViewById(R.id.title_bar_menu);
        submitButton = findViewById(R.id.title_bar_right);
        title = findViewById(R.id.title_bar_title);
        menuIcon = findViewById(R.id.title_bar_menu_icon);
        redImage = findViewById(R.id.title_red_image);
        redNumView = findViewById(R.id.base_title_red_num);
        addUser = findViewById(R.id.title_add_user);

        // Default back action; setBackOnClick replaces this listener entirely, fast-click guard
        // included.
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Drops taps that ClickGuard reports as too soon after an earlier one, so repeated
                // taps do not call finish repeatedly.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The context can be a wrapper rather than the Activity itself, such as a themed
                // context; then the tap does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * Override to use another layout; it must define the ids looked up in initView, at least
     * title_bar_back, because its listener is set right away.
     */
    protected int getLayoutId() {
        return R.layout.title_bar;
    }


    /**
     * With isSwipOut true the spacer collapses to 0; with false and a 24dp status bar the spacer
     * becomes 24dp tall so the bar content sits below the status bar. The height is only changed
     * when DensityUtils reports translucency support.
     */
    public void adjustHeader(Activity activity, boolean isSwipOut) {
        if (DensityUtils.isTranslucentSupported()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) translateHeader.getLayoutParams();
            lp.height = isSwipOut ? 0 : DensityUtils.getStatusBarHeight();
        }
        // Called whether or not the support check passed, so any version handling is left to
        // DensityUtils.
        DensityUtils.setTranslucentStatusBar(activity);
    }

    /**
     * Equivalent to passing false, so the spacer gets the full status-bar height where supported.
     */
    public void adjustHeader(Activity activity) {
        adjustHeader(activity, false);
    }



    public void setSubmitButtonTextSize(float size) {
    }

    public View getBackGroundView() {
        return titleBarRoot;
    }

    public View getTitleMenuBtn() {
        return titleMenuBtn;
    }

    public void setTitleMenuBtnOnClick(OnClickListener onClickListener) {
        titleMenuBtn.setOnClickListener(onClickListener);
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

    public void setSubmitOnClick(OnClickListener onClickListener) {
        submitButton.setOnClickListener(onClickListener);
    }

    public void setSubmitBack(int id) {
        submitButton.setBackgroundResource(id);
    }

    public void setSubmitTextColor(int color) {
        submitButton.setTextColor(color);
    }

    public void setAddUserOnClick(OnClickListener onClickListener) {
        addUser.setOnClickListener(onClickListener);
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
        // getText keeps styled spans from the string resource; an unknown id throws
        // Resources.NotFoundException.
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

    public TextView getBackButton() {
        return backButton;
    }

    public TextView getAddUser() {
        return addUser;
    }

    public ImageView getBackButtonButton() {
        return backImage;
    }

    public void hideBackImage() {
        // GONE also frees the space the image took, unlike INVISIBLE.
        backImage.setVisibility(GONE);
    }


    public void showSubmitButton() {
        submitButton.setVisibility(VISIBLE);
    }

    public void setRedNumView(String num) {
        redNumView.setText(num);
    }

    public void showBackButton() {
        backButton.setVisibility(VISIBLE);
    }

    public void setMenuIcon(int resId) {
        menuIcon.setImageResource(resId);
    }


    /**
     * 设置标题栏背景色
     */
    public void setTitleBarBackgroundColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives
        // opaque red; a string it cannot parse throws IllegalArgumentException.
        titleBarRoot.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 设置背景色
     */
    public void settranslateHeaderColor(int color) {
        // Colors only the status-bar spacer, independent of the root background.
        translateHeader.setBackgroundColor(color);
    }

    /**
     * 设置可见性
     */
    public void setViewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden root takes no layout space.
        titleBarRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
