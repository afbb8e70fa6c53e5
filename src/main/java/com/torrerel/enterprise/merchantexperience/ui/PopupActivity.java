/*
 * Host activity whose job is to show SubmitSuccessPopupWindow and close itself once the popup is
 * dismissed. onStartActivity launches it from any context, and initView creates the popup, shows
 * it and registers finish as its dismiss listener.
 */
package com.torrerel.enterprise.merchantexperience.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.merchantexperience.popupwindow.SubmitSuccessPopupWindow;

/**
 * 显示提交成功弹窗，弹窗关闭时结束页面
 */
public class PopupActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pupop_activity_layout);
    }

    public static void onStartActivity(Context context) {
        Intent intent = new Intent(context, PopupActivity.class);
        // No extras are passed; the screen needs none.
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();

        SubmitSuccessPopupWindow popupWindow = new SubmitSuccessPopupWindow(this);
        popupWindow.show();
        // The listener is set after show() and still takes effect, because
        // SubmitSuccessPopupWindow reads dismissListener only when it is dismissed.
        popupWindow.setOnDismissListener(this::finish);
    }
}
