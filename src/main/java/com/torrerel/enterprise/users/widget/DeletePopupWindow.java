/*
 * Dialog popup that inflates the delete layout and adds no behavior of its own. No views are bound
 * and onDestroy is empty, so the layout's buttons get only what DialogPopupWindow or callers
 * attach.
 */
package com.torrerel.enterprise.users.widget;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.DialogPopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;

/**
 * 删除弹框
 */
public class DeletePopupWindow extends DialogPopupWindow {

    /**
     * dialog 构造函数
     */
    public DeletePopupWindow(BaseActivity baseActivity) {
        super(baseActivity);
    }


    @Override
    public void onDestroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_delete;
    }

    @Override
    protected void onViewCreated() {

    }


}
