/*
 * Title bar built by inflating a layout into this RelativeLayout, with a title, left text, back
 * image, right submit text, a menu button with an icon and a red marker image. Both constructors
 * call initViews, which binds the children and makes the back image finish the hosting Activity,
 * ignoring rapid repeat taps through ClickGuard. The other methods expose these children or set
 * their text, icons and click listeners. A subclass may override getLayoutId to inflate another
 * layout, but that layout must provide title_bar_back, because initViews sets a listener on it at
 * once.
 */
package com.torrerel.enterprise.users.widget;

import android.app.Activity;
import android.content.Context;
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
 * Title布局控件
 */
public class TranslateBaseTitleBar extends RelativeLayout {

    private RelativeLayout rootLayout;
    protected TextView titleView;
    private TextView leftText;
    private ImageView backButton;
    private TextView rightText;

    private View menuBtn;
    private ImageView menuIcon;
    protected View headerView;

    //红色提示
    private ImageView redImage;

    public TranslateBaseTitleBar(Context context) {
        super(context);
        initViews(context);
    }

    public TranslateBaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Runs from the constructors, so an overriding getLayoutId executes before the subclass's own
     * fields are initialized and should return a constant.
     */
    protected void initViews(final Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        headerView = findViewById(R.id.translate_header);
        rootLayout = findViewById(R.id.title_bar_root);
        leftText = findViewById(R.id.title_bar_left);
        backButton = findViewById(R.id.title_bar_back);
        menuBtn = findViewById(R.id.title_bar_menu);
        rightText = findViewById(R.id.title_bar_right);
        titleView = findViewById(R.id.title_bar_title);
        menuIcon = findViewById(R.id.title_bar_menu_icon);
        redImage=findViewById(R.id.title_red_image);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Finishes only when the context is an Activity; any other context makes the tap
                // do nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }



    /**
     * Returns the inner root layout rather than this view itself.
     */
    public View getBackGroundView() {
        return rootLayout;
    }


    /**
     * 获得Title的更多按钮
     */
    public View getTitleMenuBtn() {
        return menuBtn;
    }


    public void setTitleMenuBtnOnClick(OnClickListener listener) {
        menuBtn.setOnClickListener(listener);
    }

    public void setBackTextOnClick(OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    /**
     * Replaces the default listener from initViews, including its ClickGuard check.
     */
    public void setBackOnClick(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setSubmitOnClick(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    /**
     * 点击事件：返回顶部
     */
    public void setGotoTop(final RefreshController refreshConroller) {
        // Sets the listener on the whole bar, so a tap on any part that no child takes scrolls the
        // list back to position 0.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshConroller.smoothScrollToPosition(0);
            }
        });
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * getText keeps any styling in the string resource.
     */
    public void setTitle(int textResouceId) {
        CharSequence text = getContext().getText(textResouceId);
        titleView.setText(text);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setSubmitButtonText(CharSequence text) {
        rightText.setText(text);
    }

    public TextView getSubmitButtonText() {
        return rightText;
    }

    public void setSubmitButtonText(int textResouceId) {
        CharSequence text = getContext().getText(textResouceId);
        rightText.setText(text);
    }


    public void setBackButtonText(CharSequence text) {
        leftText.setText(text);
    }

    /**
     * Returns the same view as getSubmitButtonText.
     */
    public TextView getSubmitButton() {
        return rightText;
    }



    /**
     * Returns the left text view; getBackButtonButton returns the back image.
     */
    public TextView getBackButton() {
        return leftText;
    }

    public ImageView getBackButtonButton() {
        return backButton;
    }

    /**
     * Sets the image on the icon inside the menu button, not on the button itself.
     */
    public void setMenuIcon(int id) {
        menuIcon.setImageResource(id);
    }

    protected int getLayoutId() {
        return R.layout.title_bar_base_translate;
    }
}
