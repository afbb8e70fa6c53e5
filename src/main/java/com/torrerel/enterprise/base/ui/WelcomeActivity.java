/*
 * Decides where the app goes at startup. onCreate shows the agreement popup until the user has
 * accepted it once, a flag kept in PrefsHelper under isConfirmAgreement, and otherwise routes
 * straight away; either way it also asks the server whether a hot-update patch should be loaded.
 * routeByToken sets the API user headers and fetches launch data when a token exists, opening
 * WelcomeTwoActivity only if that data has a picture. Any other case goes to routeByLoginState,
 * which chooses login, a user check, or the guide in SplashActivity.
 */
package com.torrerel.enterprise.base.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.JsonElement;
import com.taobao.sophix.SophixManager;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.popupWindow.ConfirmPopup;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.widget.UserAgreementPopup;
import com.torrerel.enterprise.push.manage.PushNetWorkManage;
import com.torrerel.enterprise.update.SpalashModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.ui.LoginActivity;

public class WelcomeActivity extends BaseActivity {

    /**
     * 协议弹框
     */
    private UserAgreementPopup agreementDialog;

    /**
     * 解析跳转带过来的参数
     */
    @Override
    protected void getBundle() {
        // The Uri is present only when the launch Intent carries data; without it TokenHolder is
        // left untouched.
        super.getBundle();
        Uri uri = getIntent().getData();
        if (uri != null) {
            // getQueryParameter returns null for an absent parameter, and that null is stored as
            // is.
            String primaryToken = uri.getQueryParameter("param");
            String secondaryToken = uri.getQueryParameter("");

            TokenHolder tokenHolder = TokenHolder.getInstance();
            tokenHolder.setPrimaryToken(primaryToken);
            tokenHolder.setSecondaryToken(secondaryToken);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base class creates
        // the screen.
        AppStateManager.getInstance().setIndex(2);
        super.onCreate(savedInstanceState);

        //导航栏半透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.activity_welcome);

        //如果没有同意协议
        if (!PrefsHelper.getInstance().getBoolean("isConfirmAgreement", false)) {
            agreementDialog = new UserAgreementPopup(this);
            agreementDialog.show();
            agreementDialog.setConfirmOnClick(this::onAgreeClick);
            agreementDialog.setDenyOnClick(this::onDisagreeClick);
        } else {
            routeByToken();
        }
        //检测是否需要动态更新补丁
        queryAndLoadNewPatch();
    }


    //用户同意协议
    private void onAgreeClick(View view) {
        // Saves acceptance before dismissing and routing, so later launches skip the popup.
        EventTracker.trackButtonClick("", "\u542f\u52a8\u9875\u5f39\u5c4f\u534f\u8bae\u540c\u610f");
        PrefsHelper.getInstance().putBoolean("isConfirmAgreement", true);
        agreementDialog.dismiss();
        routeByToken();
    }

    //用户不同意协议
    private void onDisagreeClick(View view) {
        EventTracker.trackButtonClick("", "");
        // Writes false explicitly, then finishes and calls System.exit(0), which ends the whole
        // process rather than just this screen.
        PrefsHelper.getInstance().putBoolean("isConfirmAgreement", false);
        agreementDialog.dismiss();
        finish();
        System.exit(0);
    }

    /**
     * Runs on every creation, whether or not the agreement has been accepted. The response must be
     * a JSON object with a boolean update field; only a true value asks SophixManager to fetch and
     * load a patch.
     */
    public void queryAndLoadNewPatch() {
        ApiClient.getInstance().getHotUpdate()
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object value) {
                        handleResponse((JsonElement) value);
                    }

                    protected void handleResponse(JsonElement value) {
                        super.onSafeNext(value);
                        if (value.getAsJsonObject().get("update").getAsBoolean()) {
                            SophixManager.getInstance().queryAndLoadNewPatch();
                        }
                    }
                });
    }


    /**
     * 根据token登录
     */
    private void routeByToken() {
        // A null or empty token skips the network call and goes straight to routeByLoginState.
        if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            // Headers are set first so the launch request in getdata carries the user headers.
            ApiClient.setUserHeaders();
            getdata();
        } else {
            routeByLoginState();
        }
        // Runs on both paths, after routing has started.
        PushNetWorkManage.onDataMap("");
    }

    public void getdata() {
        ApiClient.getInstance().getLaunchTools().subscribe(new ApiErrorObserver(this) {
            // Kept on the observer so onFinish, which gets the final isError flag, can decide the
            // route from what was parsed.
            SpalashModel splashModel = null;

            @Override
            protected void onSafeNext(Object value) {
                handleResponse((JsonElement) value);
            }

            protected void handleResponse(JsonElement value) {
                super.onSafeNext(value);
                try {
                    splashModel = new SpalashModel(value.getAsJsonObject());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure leaves splashModel null, so onFinish falls back to
                    // routeByLoginState whatever isError says.
                    onError(e);
                }
            }

            @Override
            protected void onFinish(boolean isError) {
                super.onFinish(isError);
                // Any one of three conditions falls back: a request error, no parsed model, or a
                // model whose picture StringUtils2 reports as blank.
                if (isError || splashModel == null || StringUtils2.isBlank(splashModel.getPicture())) {
                    routeByLoginState();
                    return;
                }
                Intent intent = new Intent(WelcomeActivity.this, WelcomeTwoActivity.class);
                // putExtra with an object compiles only for Serializable or Parcelable types, so
                // SpalashModel must stay one of them.
                intent.putExtra("MODEL", splashModel);
                // Forwards the push Intent that started this screen, possibly null, so the next
                // screen can act on it.
                intent.putExtra("BUNDLE_PUSH_INTENT", getPushIntent());
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Returns null when the extra is absent or when reading it throws.
     */
    public Intent getPushIntent() {
        try {
            return getIntent().getParcelableExtra("BUNDLE_PUSH_INTENT");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Ignores both passed animation ids and always uses the fade pair.
     */
    @Override
    public void overrideStartPendingTransition(int enterAnim, int exitAnim) {
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }


    @Override
    public void overrideEndPendingTransition(int enterAnim, int exitAnim) {
        // Same fixed fade pair as on start, ignoring the arguments.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }


    /**
     * 登录态跳转
     */
    private void routeByLoginState() {
        // When isFirstLaunch returns true: no token leads to LoginActivity, a token leads to the
        // user check. When it returns false the flag is updated and the guide opens.
        if (UserManager.getInstance().isFirstLaunch()) {
            //未登录
            if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                //已经登录过
                getcheckUserCard();
            }
        } else {
            // Updated before opening SplashActivity, so the flag changes even if the guide is then
            // left without finishing it.
            UserManager.getInstance().markFirstLaunchDone();

            Intent intent = new Intent();
            intent.setClass(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void getcheckUserCard() {
        // The result arrives in the callback, so routing continues in onUserCardChecked.
        UserManager.getInstance().refreshUserInfo(this, (model, userRole) -> onUserCardChecked(model, userRole));
    }

    private void onUserCardChecked(UserModel model, int userRole) {
        // Role 0 continues through routeAfterLogin with the push Intent; any other role shows the
        // confirm popup.
        if (userRole == 0) {
            UserManager.getInstance().routeAfterLogin(this, getPushIntent());
        } else {
            showRoamingDialog();
        }
    }

    /**
     * The confirm button opens the system data-roaming settings and finishes; cancel only
     * finishes, so this Activity closes either way.
     */
    private void showRoamingDialog() {
        ConfirmPopup confirmPopup = new ConfirmPopup(WelcomeActivity.this);
        confirmPopup.show();
        confirmPopup.setTitle("")
                .setCancelText("")
                .setOkText("")
                .setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmPopup.dismiss();
                        // The action string of the platform's
                        // Settings.ACTION_DATA_ROAMING_SETTINGS screen.
                        Intent intent = new Intent("android.settings.DATA_ROAMING_SETTINGS");
                        startActivity(intent);
                        finish();
                    }
                }).setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPopup.dismiss();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the agreement popup is showing, any key, not just back, finishes the Activity and
        // returns false, so the event is not reported as handled.
        if (agreementDialog != null && agreementDialog.isShowing()) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only on the first display.
        EventTracker.trackEvent("", "", 104001);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected boolean slideFinish() {
        return false;
    }

}
