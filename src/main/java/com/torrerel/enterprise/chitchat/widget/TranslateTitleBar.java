/*
 * Title bar view that inflates its own layout into itself and offers a back button, an optional
 * right button, and a header strip sized to the status bar. Both constructors call initView, which
 * binds the children and makes the back button finish the hosting Activity. The setters for the
 * back and right buttons replace those listeners. setGotoTop turns a tap on the bar into a scroll
 * to the top of a RefreshController list.
 */
package com.torrerel.enterprise.chitchat.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.RefreshController;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;

public class TranslateTitleBar extends RelativeLayout {

    private View titleHeader;
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private ImageView rightButton;

    public TranslateTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public TranslateTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The layout is inflated with this view as its parent, and getLayoutId can be overridden to
     * swap layouts. Any replacement layout must keep the same ids: without title_bar_back, the
     * setOnClickListener call below throws.
     */
    protected void initView(final Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        titleHeader = findViewById(R.id.translate_header);
        rootLayout = (RelativeLayout) findViewById(R.id.title_bar_root);
        backButton = (ImageView) findViewById(R.id.title_bar_back);
        rightButton = (ImageView) findViewById(R.id.title_bar_right);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The bar finishes its Activity only when it was created with an Activity context.
                // With any other context, the default back tap does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }


    /**
     * 适配状态栏
     */
    public void adaptStatusBar(Activity activity, boolean isShiftMode) {
        // When DensityUtils reports immersive support, the header strip takes the status bar
        // height, or 0 in shift mode. applyStatusBar runs in either case.
        if (DensityUtils.isImmersiveSupported()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleHeader.getLayoutParams();
            lp.height = isShiftMode ? 0 : DensityUtils.getStatusBarHeight();
        }
        DensityUtils.applyStatusBar(activity);
    }

    /**
     * Same as passing false, so with immersive support the header always reserves the status bar
     * height.
     */
    public void adaptStatusBar(Activity activity) {
        adaptStatusBar(activity, false);
    }

    /**
     * Returns the inner root layout rather than this view itself.
     */
    public View getBackGroundView() {
        return rootLayout;
    }

    /**
     * Replaces any click listener on the whole bar. The captured controller scrolls to item 0 on
     * every tap, and no fast-click check is applied.
     */
    public void setGotoTop(final RefreshController controller) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * 上一页
     */
    public void setBackImageOnclick(OnClickListener listener) {
        // Replaces the default finish behaviour set in initView; setBackBtnOnClick does exactly
        // the same.
        backButton.setOnClickListener(listener);
    }

    /**
     * 显示右侧图标
     */
    public void showRightButton() {
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * 右侧按钮
     */
    public void setRightBtnOnClick(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /**
     * 返回图标
     */
    public void setBackBtnOnClick(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    protected int getLayoutId() {
        return R.layout.title_bar_translate;
    }

}
