package com.torrerel.enterprise.base.popupWindow;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torrerel.enterprise.base.ui.BaseActivity;

/**
 * A menu that drops down below a title bar button. Its view is inflated from getLayoutId on the
 * first showAt, after the subclass's constructor has run, and then handed to initView, initViews
 * and initData. onPopupClosed is told when it closes.
 */
public abstract class BaseMenuPopupWindow extends PopupWindow {

    protected final BaseActivity baseActivity;

    protected View contentView;

    public BaseMenuPopupWindow(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                onPopupClosed();
            }
        });
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initViews() {
    }

    public void initData() {
    }

    public void onPopupClosed() {
    }

    /**
     * Shows the menu below anchor, building its view the first time.
     */
    public void showAt(View anchor) {
        if (contentView == null) {
            contentView = LayoutInflater.from(baseActivity).inflate(getLayoutId(), null);
            setContentView(contentView);
            initView();
            initViews();
            initData();
        }
        if (!isShowing()) {
            showAsDropDown(anchor);
        }
    }
}
