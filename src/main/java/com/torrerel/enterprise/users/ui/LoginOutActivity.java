/*
 * Shows a screen with one button that sends an account-cancellation request through the shared
 * Retrofit client and, once that request's stream completes, shows a fixed notice toast.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;

public class LoginOutActivity extends BaseActivity implements View.OnClickListener {
    TextView titleView;
    TextView loginOutButton;

    /**
     * Shown as a toast only from onComplete, so it appears after the cancel request's stream
     * finishes normally.
     */
    private String logoutTip = "你已经提交注册账号申请，工作人员会在2个工作日内完成操作，请耐心等待";

    /**
     * Launches the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginOutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_login_out_layout);
        titleView = (TextView) findViewById(R.id.tv_title);
        loginOutButton = (TextView) findViewById(R.id.tv_login_out);
        // The activity itself handles the click and dispatches on the view id in onClick.
        loginOutButton.setOnClickListener(this);
    }

    private void requestLogout() {
        ApiClient.getInstance().submitCancel().subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object value) {
                // Casts the emitted value to JsonElement and hands it back to the base observer's
                // handling through handleResult.
                handleResult((JsonElement) value);
            }

            protected void handleResult(JsonElement element) {
                super.onSafeNext(element);

            }

            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.showToast(logoutTip);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Runs the base class click handling before checking whether the tapped view is the cancel
        // button.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_login_out:
                requestLogout();
                break;
        }
    }

}
