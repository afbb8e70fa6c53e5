/*
 * Title bar view that inflates its layout into itself and holds its parts: back text, back arrow,
 * title, submit text, menu button and icon, and a red dot. By default, the back arrow finishes the
 * hosting activity. Setters replace that and the other click actions. setGotoTop makes a tap on
 * the bar scroll a list to the top.
 */
package com.torrerel.enterprise.base.widget;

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
 * 基础标题栏
 */
public class WhileBaseTitleBar extends RelativeLayout {
    private TextView backButton;
    private ImageView backButtonImage;
    protected TextView title;
    private TextView submitButton;
    private View titleMenuBtn;
    private RelativeLayout backGroundLayout;
    private ImageView menuIcon;
    private ImageView redDot;

    public WhileBaseTitleBar(Context context) {
        super(context);
        initViews(context);
    }

    public WhileBaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Called from both constructors, so getLayoutId runs before any subclass field initializers.
     * An override must not read subclass fields, and its layout must provide the same view ids, or
     * findViewById returns null.
     */
    protected void initViews(final Context context) {
        final View view = LayoutInflater.from(context).inflate(getLayoutId(), this);
        backGroundLayout = view.findViewById(R.id.title_bar_root);
        backButton = view.findViewById(R.id.title_bar_left);
        backButtonImage = view.findViewById(R.id.title_bar_back);
        titleMenuBtn = view.findViewById(R.id.title_bar_menu);
        submitButton = view.findViewById(R.id.title_bar_right);
        title = view.findViewById(R.id.title_bar_title);
        menuIcon = view.findViewById(R.id.title_bar_menu_icon);
        redDot = view.findViewById(R.id.title_red_image);
        backButtonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that ClickGuard reports as too fast is ignored.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // When the context is not itself an Activity, the tap does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    public View getBackGroundView() {
        return backGroundLayout;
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

    /**
     * Replaces the default finish-on-tap listener, including its fast-click guard.
     */
    public void setBackOnClick(OnClickListener onClickListener) {
        backButtonImage.setOnClickListener(onClickListener);
    }

    public void setSubmitOnClick(OnClickListener onClickListener) {
        submitButton.setOnClickListener(onClickListener);
    }

    /**
     * Listens on the bar itself, so taps taken by child views with their own listeners never
     * scroll the controller's list to position 0.
     */
    public void setGotoTop(final RefreshController controller) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.smoothScrollToPosition(0);
            }
        });
    }

    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    public void setTitle(int id) {
        title.setText(getContext().getText(id));
    }

    public TextView getTitleView() {
        return title;
    }

    public void setSubmitButtonText(CharSequence text) {
        submitButton.setText(text);
    }

    /**
     * Returns the submit TextView, the same view as getSubmitButton.
     */
    public TextView getSubmitButtonText() {
        return submitButton;
    }

    public void setSubmitButtonText(int id) {
        submitButton.setText(getContext().getText(id));
    }

    public void setBackButtonText(CharSequence text) {
        backButton.setText(text);
    }

    public TextView getSubmitButton() {
        return submitButton;
    }

    public TextView getBackButton() {
        return backButton;
    }

    public ImageView getBackButtonButton() {
        return backButtonImage;
    }

    /**
     * Subclasses override this to use another layout that carries the same ids.
     */
    protected int getLayoutId() {
        return R.layout.while_title_bar;
    }

    public void bindActivity(Activity activity, boolean debug) {
    }

    public void setMenuIcon(int id) {
        menuIcon.setImageResource(id);
    }
}
