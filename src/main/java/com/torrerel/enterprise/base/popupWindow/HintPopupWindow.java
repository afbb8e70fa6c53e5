/*
 * Plain dialog popup using the base hint layout, with no extra views or cleanup; its
 * DialogPopupWindow setters take effect once it has been shown.
 */
package com.torrerel.enterprise.base.popupWindow;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;

public class HintPopupWindow extends DialogPopupWindow {

    public HintPopupWindow(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_hint_base;
    }

    @Override
    protected void onViewCreated() {

    }
}
