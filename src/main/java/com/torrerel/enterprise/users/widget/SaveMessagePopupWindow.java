package com.torrerel.enterprise.users.widget;

import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.DialogPopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;

/**
 * 保存信息弹框
 */
public class SaveMessagePopupWindow extends DialogPopupWindow {

    private TextView messageText;
    private boolean cancelable = true;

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
        messageText = (TextView) contentView.findViewById(R.id.tv_message);
    }

    /**
     * Shows the message under the title. Like the other setters it does nothing before the first
     * show has built the view.
     */
    public DialogPopupWindow setMessage(CharSequence message) {
        if (messageText != null) {
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * false keeps the popup open on the back key and on a background tap.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        setDismissOnClick(cancelable);
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }
}
