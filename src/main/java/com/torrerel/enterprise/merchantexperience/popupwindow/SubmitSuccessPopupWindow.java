/*
 * Dialog-style popup that announces a successful submission and is closed by its OK button.
 * Dismissing it also notifies the dismiss listener, if one is set, which is how PopupActivity
 * knows when to finish.
 */
package com.torrerel.enterprise.merchantexperience.popupwindow;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.DialogPopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;

/**
 * 提交成功PopupWindow
 *
 */
public class SubmitSuccessPopupWindow extends DialogPopupWindow {


    public SubmitSuccessPopupWindow(BaseActivity context) {
        super(context);
    }

    public void initData() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.merchantexperience_popup_submit_success;
    }

    @Override
    protected void onViewCreated() {
        setOkListener(v -> dismiss());
    }

    @Override
    public void onDestroy() {
    }
}
