/*
 * Slide-up menu for choosing which server the app talks to. Four options each write a fixed value
 * to "KEY_SERVICE_URL", refresh ApiClient's base URL, show a toast and dismiss. A fifth option
 * dismisses this menu and opens ServerUrlCustomPopuWindow so a value can be typed in. The cancel
 * view closes the menu.
 */
package com.torrerel.enterprise.users.widget;

import android.view.View;
import android.widget.TextView;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.utils.ClickGuard;

public class ServiceUrlPopuwindow extends SlidePopupWindow implements View.OnClickListener {

    private TextView test2Text;
    private TextView test3Text;
    private TextView misText;
    private TextView ziText;
    private TextView devText;
    /**
     * The activity is kept so the custom option can build a ServerUrlCustomPopuWindow after this
     * popup has been dismissed.
     */
    private BaseActivity activity;
    private View cancelView;

    public ServiceUrlPopuwindow(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onViewCreated() {
        cancelView = contentView.findViewById(R.id.cancel);
        contentView.findViewById(R.id.bg);
        // The cancel view bypasses ClickGuard and calls onBackgroundClick, which only dismisses.
        cancelView.setOnClickListener((view) -> onBackgroundClick(view));
        test2Text = (TextView) contentView.findViewById(R.id.text_test2);
        test2Text.setOnClickListener(this);
        test3Text = (TextView) contentView.findViewById(R.id.text_test3);
        test3Text.setOnClickListener(this);
        misText = (TextView) contentView.findViewById(R.id.text_mis);
        misText.setOnClickListener(this);
        ziText = (TextView) contentView.findViewById(R.id.text_zi);
        ziText.setOnClickListener(this);
        devText = (TextView) contentView.findViewById(R.id.text_dev);
        devText.setOnClickListener(this);

    }

    @Override
    protected boolean shouldDismissOnClick() {
        // Returning false hands the base class a negative answer. Every close in this class is an
        // explicit dismiss call.
        return false;
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_server_url;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops taps that come too quickly after the previous one, so a double tap
        // cannot write and refresh twice.
        if (ClickGuard.isFastClick()) return;
        if (v == test2Text) {
            // Each preset branch follows the same order: write the preference, call
            // refreshBaseUrl, show "修改成功", dismiss.
            PrefsHelper.getInstance().putString("KEY_SERVICE_URL", "test2");
            ApiClient.getInstance().refreshBaseUrl();
            ToastUtils.getInstance().setMessage("修改成功").show();
            dismiss();
        } else if (v == test3Text) {
            PrefsHelper.getInstance().putString("KEY_SERVICE_URL", "test3");
            ApiClient.getInstance().refreshBaseUrl();
            ToastUtils.getInstance().setMessage("修改成功").show();
            dismiss();
        } else if (v == misText) {
            PrefsHelper.getInstance().putString("KEY_SERVICE_URL", "mistest");
            ApiClient.getInstance().refreshBaseUrl();
            ToastUtils.getInstance().setMessage("修改成功").show();
            dismiss();
        } else if (v == ziText) {
            // This popup is dismissed before the custom dialog is created and shown with the
            // stored activity.
            dismiss();
            new ServerUrlCustomPopuWindow(activity).show();
        } else if (v == devText) {
            PrefsHelper.getInstance().putString("KEY_SERVICE_URL", "dev1");
            ApiClient.getInstance().refreshBaseUrl();
            ToastUtils.getInstance().setMessage("修改成功").show();
            dismiss();
        }
    }
}
