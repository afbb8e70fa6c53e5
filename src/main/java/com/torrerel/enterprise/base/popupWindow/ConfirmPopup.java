/*
 * Confirmation dialog drawn from the popupwindow_confirm layout, whose cancel action, wired once
 * the view is created, only dismisses the popup.
 */
package com.torrerel.enterprise.base.popupWindow;

import android.content.Context;
import android.view.View;

import com.torrerel.enterprise.R;

public class ConfirmPopup extends DialogPopupWindow {

    public ConfirmPopup(Context context) {
        super(context);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    @Override
    protected void onViewCreated() {
        setCancelListener(v -> onCancelClick(v));
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_confirm;
    }
}
