/*
 * Shows the result of the user's company certification and lets them act on it. The status block
 * is drawn from the cached user's authCompanyStatus. The name and masked ID come either from the
 * intent extra or, when there is none, from the certifyCompany request. On a pending status the OK
 * button reloads the user: a result of 1 leaves through UserManager.routeAfterLogin, and any other
 * result redraws the screen. On a failed status the button reopens BrokerAuthActivity with request
 * code 100, and an OK result from it replaces authInfo and refreshes again.
 */
package com.torrerel.enterprise.broker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.broker.model.AuthInfoRM;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.visitor.VisitorMainActivity;

/**
 * 认证结果页面
 */
public class BrokerAuthResultActivity extends BaseActivity {
    BaseWhiteTitleBar titleBar;
    ImageView iconView;
    TextView descTextView, descTextView2, descTextView3;
    TextView nameTextView, numTextView;
    TextView outTextView, okTextView;

    /**
     * Source of the name and ID rows. It is set from the intent extra, the certifyCompany response
     * or the request-100 result, and is passed back to BrokerAuthActivity when the user retries.
     */
    AuthInfoRM authInfo;

    /**
     * The extra is only added when authInfoRM is non-null. A null argument therefore makes
     * loadAuthInfo fall back to the network request.
     */
    public static void startActivity(Context context, AuthInfoRM authInfoRM) {
        Intent intent = new Intent(context, BrokerAuthResultActivity.class);
        if (authInfoRM != null) {
            intent.putExtra("model", authInfoRM);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broker_activity_authresult);

        // Views must be bound before loadAuthInfo, because the extra path and updateStatusView
        // write to them straight away.
        initViews();
        loadAuthInfo();
    }

    /**
     * Name and ID come from the intent extra when it is present, otherwise from certifyCompany. The
     * status view is drawn right away from the cached user and does not wait for that request.
     */
    private void loadAuthInfo() {
        if (getIntent().hasExtra("model")) {
            authInfo = (AuthInfoRM) getIntent().getSerializableExtra("model");
            showUserInfo();
        } else {
            ApiClient.getInstance().certifyCompany()
                    .subscribe(new ApiErrorObserver(this) {
                        @Override
                        protected void onSafeNext(Object data) {
                            handleAuthInfo((AuthInfoRM) data);
                        }

                        // Stores the response and fills the name and ID rows. It only runs when
                        // the activity was opened without the "model" extra.
                        protected void handleAuthInfo(AuthInfoRM data) {
                            super.onSafeNext(data);
                            authInfo = data;
                            showUserInfo();
                        }
                    });
        }

        updateStatusView();
    }

    /**
     * Reads the cached user and maps authCompanyStatus to a screen state. 0 is submitted and
     * awaiting review, with the refresh and leave buttons shown. 1 is success, with every button
     * hidden. 2 is failure, showing the fail reason only when it is not blank. Any other value
     * shows a toast and logs the user out. When there is no cached user, nothing is changed.
     */
    private void updateStatusView() {
        UserModel user = UserManager.getInstance().getUser();
        if (user == null) return;
        if (user.authCompanyStatus == 0) {
            titleBar.showSubmitButton();
            iconView.setImageResource(R.drawable.broker_icon_success);
            descTextView.setText("您的入驻申请已提交");
            descTextView.setTextColor(getResources().getColor(R.color.master_them_color));
            descTextView2.setVisibility(View.VISIBLE);
            descTextView2.setText("我们会在2个工作日内完成审核");
            descTextView3.setVisibility(View.VISIBLE);
            outTextView.setVisibility(View.VISIBLE);
            okTextView.setVisibility(View.VISIBLE);
            okTextView.setText("刷新状态");
        } else if (user.authCompanyStatus == 1) {
            titleBar.hideSubmitButton();
            iconView.setImageResource(R.drawable.broker_icon_success);
            descTextView.setText("认证成功");
            descTextView.setTextColor(getResources().getColor(R.color.master_them_color));
            descTextView2.setVisibility(View.GONE);
            descTextView3.setVisibility(View.GONE);
            outTextView.setVisibility(View.GONE);
            okTextView.setVisibility(View.GONE);
        } else if (user.authCompanyStatus == 2) {
            titleBar.hideSubmitButton();
            iconView.setImageResource(R.drawable.broker_icon_fail);
            descTextView.setText("认证失败，请重新认证");
            descTextView.setTextColor(getResources().getColor(R.color.master_them_red));
            if (StringUtils2.isBlank(user.companyFailReason)) {
                descTextView2.setVisibility(View.GONE);
            } else {
                descTextView2.setVisibility(View.VISIBLE);
                descTextView2.setText(user.companyFailReason);
            }
            descTextView3.setVisibility(View.GONE);
            outTextView.setVisibility(View.GONE);
            okTextView.setVisibility(View.VISIBLE);
            okTextView.setText("去实名认证");
        } else {
            ToastUtils.showToast("账号异常,请重新登陆");
            UserManager.getInstance().logout(this);
        }
    }

    /**
     * Masks the last four characters of the ID. For example, "ABCDEFGH" (8 characters) becomes the
     * first 4 characters plus "****", giving "ABCD****". A blank value, or one of 4 characters or
     * fewer, is shown unmasked.
     */
    private void showUserInfo() {
        nameTextView.setText(authInfo.name);
        if (StringUtils2.isBlank(authInfo.idCard) || authInfo.idCard.length() <= 4) {
            numTextView.setText(authInfo.idCard);
            return;
        }
        
        String num = authInfo.idCard.substring(0, authInfo.idCard.length() - 4) + "****";
        numTextView.setText(num);
    }

    private void initViews() {
        initTitleBar();

        iconView = (ImageView) findViewById(R.id.iconImageView);
        descTextView = (TextView) findViewById(R.id.descTextView);
        descTextView2 = (TextView) findViewById(R.id.descTextView2);
        descTextView3 = (TextView) findViewById(R.id.descTextView3);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        numTextView = (TextView) findViewById(R.id.numTextView);
        outTextView = (TextView) findViewById(R.id.outTextView);
        okTextView = (TextView) findViewById(R.id.okTextView);
        // Both buttons register this activity as their listener; the ids are told apart in
        // onClick(int).
        outTextView.setOnClickListener(this);
        okTextView.setOnClickListener(this);

    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.broker_auth));

        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The leave button opens the visitor home and finishes every activity. The OK button refreshes
     * on status 0 and retries certification on status 2. Status 1 hides the OK button, so it has
     * no branch.
     */
    @Override
    public void onClick(int viewId) {
        super.onClick(viewId);
        if (viewId == R.id.outTextView) {
            gotoActivity(VisitorMainActivity.class, null, 0);
            AppHelper.finishAllActivities();
        } else if (viewId == R.id.okTextView) {
            UserModel user = UserManager.getInstance().getUser();
            if (user == null) return;
            if (user.authCompanyStatus == 0) {
                refreshAuthStatus();
            } else if (user.authCompanyStatus == 2) {
                // Request code 100 must match the check in onActivityResult, which picks up the
                // updated auth info.
                BrokerAuthActivity.startActivity(this, 1, authInfo, 100);
            }
        }
    }

    /**
     * Fetches the user from the server. On success with status 1 it routes onward as after a
     * login; on any other status it redraws the status views from the refreshed cache.
     */
    private void refreshAuthStatus() {
        UserManager.getInstance().refreshUserInfo(this, new CallBackListener<UserModel>() {
            @Override
            public void callBack(UserModel obj, int code) {
                onUserRefreshed(obj, code);
            }

            public void onUserRefreshed(UserModel user, int code) {
                // A non-zero code leaves the screen as it was, with no message.
                if (code == 0) {
                    if (user.authCompanyStatus == 1) {
                        UserManager.getInstance().routeAfterLogin(BrokerAuthResultActivity.this);
                    } else {
                        updateStatusView();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the re-certification screen (request 100) is handled. It shows
        // the returned name and ID, then re-checks the status.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 100) {
            authInfo = (AuthInfoRM) data.getSerializableExtra("model");
            showUserInfo();
            refreshAuthStatus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen and consumes the event, so it never reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}
