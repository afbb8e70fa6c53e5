/*
 * Slide-up popup that confirms successful authentication; its only control is the close icon,
 * which dismisses it.
 */
package com.torrerel.enterprise.merchantexperience.popupwindow;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;

/**
 * 认证成功PopupWindow
 *
 */
public class AuthSuccessPopupWindow extends SlidePopupWindow {

    public AuthSuccessPopupWindow(BaseActivity activity) {
        super(activity);
    }

    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.merchantexperience_popup_auth_success;
    }

    @Override
    protected void onViewCreated() {
        // No other view is wired up, so the close icon is the only way this class dismisses
        // itself.
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    @Override
    public void onDestroy() {
    }
}
