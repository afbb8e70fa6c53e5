/*
 * Dialog in which the user types a server value. OK stores the trimmed input under
 * "KEY_SERVICE_URL", calls ApiClient.refreshBaseUrl, shows a toast and dismisses. Cancel clears
 * the field and dismisses. ServiceUrlPopuwindow opens it from its custom option.
 */
package com.torrerel.enterprise.users.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.popupWindow.DialogPopupWindow;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.utils.ClickGuard;

public class ServerUrlCustomPopuWindow extends DialogPopupWindow implements View.OnClickListener {

    private View bgView;
    private EditText urlEditText;
    private TextView cancelText;
    private TextView okText;

    public ServerUrlCustomPopuWindow(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onViewCreated() {
        bgView = contentView.findViewById(R.id.bg);
        urlEditText = (EditText) contentView.findViewById(R.id.title);
        cancelText = (TextView) contentView.findViewById(R.id.cancel);
        okText = (TextView) contentView.findViewById(R.id.ok);
        okText.setOnClickListener(this);
        bgView.setOnClickListener(this);
        cancelText.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_server_url_customxml;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        if (v == okText) {
            // Empty or whitespace-only input stores "mistest", the same value as one of the
            // presets in ServiceUrlPopuwindow. The preference is written before refreshBaseUrl is
            // called.
            PrefsHelper.getInstance().putString("KEY_SERVICE_URL", !TextUtils.isEmpty(getInputUrl()) ? getInputUrl() : "mistest");
            ApiClient.getInstance().refreshBaseUrl();
            ToastUtils.getInstance().setMessage("修改成功").show();
            dismiss();
        } else if (v == cancelText) {
            urlEditText.setText("");
            dismiss();
        }
    }

    private String getInputUrl(){
        // Trimming means input such as "  dev1 " is stored as "dev1". Input made only of spaces
        // becomes empty and takes the fallback above.
        return   urlEditText.getText().toString().trim();
    }

    @Override
    public void onDestroy() {

    }
}
