/*
 * Screen shown after merchant registration that offers two choices: trying the merchant
 * experience, or going to company authentication. The experience choice fetches the login config,
 * asks UserManager to refresh the user, opens the main screen and finishes this one. The refresh
 * callback opens the main screen again only if this activity is not finishing. The authentication
 * choice opens the company authentication screen and leaves this one open.
 */
package com.torrerel.enterprise.merchantexperience.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.main.MainActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.ui.AuthCompanyActivity;
import com.torrerel.enterprise.utils.ClickGuard;

/**
 * desc: 商家注册成功页
 */
public class MerchantRegisterSuccessActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout is set here in initView rather than in onCreate, so the view lookups below
        // depend on this line running first.
        setContentView(R.layout.merchant_activity_register_success_layout);
        BaseWhiteTitleBar titleBar = findViewById(R.id.title_bar);
        // With the back image hidden, the two buttons below are the on-screen ways to leave.
        titleBar.hideBackImage();

        findViewById(R.id.tv_experience).setOnClickListener(this);
        findViewById(R.id.tv_auth).setOnClickListener(this);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadUserInfo() {
        // Hands onUserLoaded to UserManager as the callback for the refreshed user.
        UserManager.getInstance().refreshUserInfo(this, this::onUserLoaded);
    }

    private void onUserLoaded(UserModel user, int code) {
        // The experience button has already opened the main screen and closed this one.
        if (isFinishing()) return;
        // Runs only while the activity is still alive; the user and the code are not inspected.
        gotoActivity(MainActivity.class, null, 0);
    }

    @Override
    public void onClick(View v) {
        // Double taps are ignored, so the login-config request is not sent twice.
        if(ClickGuard.isFastClick())return;
        // The anonymous observer below shares this intent and sets its target only when the config
        // arrives.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_experience:
                EventTracker.trackPageClick("商家体验选择","");
                ApiClient.getInstance()
                        .getLoginConfig()
                        .subscribe(new ApiErrorObserver(this, true){
                            @Override
                            protected void onSafeNext(Object o) {
                                // ApiErrorObserver is used as a raw type, so the emission arrives
                                // as an Object and is cast to JsonElement.
                                this.handleLoginConfig((JsonElement) o);
                            }

                            // The order matters: the refresh is requested before finish(), so if
                            // it answers after finish(), isFinishing() is true and onUserLoaded
                            // skips its own MainActivity launch.
                            protected void handleLoginConfig(JsonElement jsonElement) {
                                super.onSafeNext(jsonElement);
                                loadUserInfo();
                                intent.setClass(MerchantRegisterSuccessActivity.this, MainActivity.class);
                                MerchantRegisterSuccessActivity.this.startActivity(intent);
                                MerchantRegisterSuccessActivity.this.finish();
                            }
                        });
                break;
            case R.id.tv_auth:
                EventTracker.trackPageClick("商家体验选择","");
                // This screen stays on the back stack here, unlike on the experience path, which
                // finishes it.
                gotoActivity(AuthCompanyActivity.class, null, 0);
            default:
                break;
        }
    }
}
