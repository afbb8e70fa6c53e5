package com.torrerel.enterprise.users.widget;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.DialogPopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;

/**
 * 保存信息弹框
 */
public class SaveMessagePopupWindow extends DialogPopupWindow {

    /**
     * dialog 构造函数
     */
    public SaveMessagePopupWindow(BaseActivity baseActivity) {
        super(baseActivity);
    }


    @Override
    public void onDestroy() {

    }

    /**
     * Only the layout is supplied. onViewCreated binds no views and onDestroy releases nothing.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_save_message;
    }

    @Override
    protected void onViewCreated() {

    }


}
