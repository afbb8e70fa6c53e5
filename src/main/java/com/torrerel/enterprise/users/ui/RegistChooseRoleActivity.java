/*
 * Lets a newly registered user choose a merchant or broker role and view a registration notice. A
 * user already authenticated as a broker is sent straight to AuthCompanyActivity. The merchant
 * choice opens the merchant success screen. The broker choice calls the broker-auth-list API, and
 * when that completes it refreshes the user and opens broker registration. Both the title-bar back
 * and the hardware back key log the user out.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.broker.ui.BrokerRegistActivity;
import com.torrerel.enterprise.merchantexperience.ui.MerchantRegisterSuccessActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;

/*注册选择角色*/
public class RegistChooseRoleActivity extends BaseActivity {
    BaseWhiteTitleBar titleBar;

    /**
     * Text of the notice dialog; its line breaks separate the two role explanations.
     */
    String noticeText = "商家注册\n如果您已经在工商机关登记注册，并且拥有合法经营资格的实体组织，请选择“商家角色”注册。\n" +
            "如果是公司的业务员注册账号，请选择商家注册\n" +
            "\n" +
            "平台经纪人\n" +
            "如果您希望从事劳务服务行业，同时属于未在工商机关注册企业的个人从业者，请选择“平台经纪人角色”注册。";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_activity_chooserole);

        // finish does not return from onCreate, so initViews still runs while the activity closes.
        if (UserManager.getInstance().isBrokerAuth()){
            gotoActivity(AuthCompanyActivity.class, null, 0);
            finish();
        }

        initViews();
    }

    private void initViews(){
        initTitleBar();

        // The three views share this activity as listener, and onClick(int) dispatches on their
        // view ids.
        findViewById(R.id.tv_company).setOnClickListener(this);
        findViewById(R.id.tv_broker).setOnClickListener(this);
        findViewById(R.id.tv_notice).setOnClickListener(this);


    }

    private void initTitleBar(){
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.setBackOnClick( v -> onBackClicked(v));
    }

    private void onBackClicked(View view){
        exitLogin();
    }

    // 退出登录
    private void exitLogin() {
        UserManager.getInstance().logout(this);
    }

    int selectedRole;
    @Override
    public void onClick(int viewId) {
        super.onClick(viewId);
        switch (viewId){
            case R.id.tv_company: // 企业
                EventTracker.trackPageClick("选择身份", "商家账号");
                // 0 marks the merchant role and 1 the broker role; each role click overwrites it.
                selectedRole = 0;
              startActivity(new Intent(this, MerchantRegisterSuccessActivity.class));
               finish();
                break;
            case R.id.tv_broker: // 经纪人
                EventTracker.trackPageClick("选择身份", "经纪人账号");
                selectedRole =  1;
                getBrokerAuthList();
                break;
            case R.id.tv_notice:
                EventTracker.trackPageClick("登录注册页", "注册说明");
                PromptDialog dialog = new PromptDialog(this);
                // The cancel button has an empty label, leaving a single confirm button. The
                // content is left-aligned to suit the multi-paragraph notice.
                DialogBuilder builder = DialogBuilder.create()
                        .setTitle("注册说明")
                        .setContent(noticeText)
                        .setGravity(Gravity.LEFT)
                        .setCancelButton("", 0)
                        .setConfirmButton("我知道了", 0);
                dialog.setBuilder(builder);

                PopupHelper.showPopup(this, dialog);

                break;
        }
    }

    private void getBrokerAuthList(){
        // Only completion of the stream triggers the follow-up. The user refresh starts and the
        // activity finishes at once, so the broker screen is opened from the refresh callback
        // while this screen is finishing.
        ApiClient.getInstance().getBrokerAuthList().subscribe(new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            public void onComplete() {
                super.onComplete();
                waitForUserResult();
                finish();
            }
        });
    }



    private void waitForUserResult() {
        UserManager.getInstance().refreshUserInfo(this, (userModel, errorType) -> {
            onUserResult(userModel, errorType);
        });
    }

    private void onUserResult(UserModel user, int errorType) {
        // Broker registration opens whatever errorType the refresh reports.
        gotoActivity(BrokerRegistActivity.class, null, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into a logout instead of returning to an earlier screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}
