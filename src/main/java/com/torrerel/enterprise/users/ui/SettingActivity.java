/*
 * Settings screen. initView binds each row, makes this activity the click listener for all of
 * them, shows the password state from the cached user and requests the WeChat binding list.
 * onClick picks an action by which view was tapped: it opens another screen, shows the logout
 * popup, starts a WeChat bind or checks the server for an update. The activity is on the default
 * EventBus from onCreate until onDestroy. During that time a Flag event rewrites the password
 * label and an EmptyModel event reloads the WeChat status.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.DeveloperActivity;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.update.AppUpdater;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.events.EmptyModel;
import com.torrerel.enterprise.users.events.Flag;
import com.torrerel.enterprise.users.model.LoginType;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.model.WxBindModel;
import com.torrerel.enterprise.users.widget.DeletePopupWindow;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.webview.WebViewActivity;
import com.torrerel.enterprise.wxapi.WeChatHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it is shared across instances and outlives any one activity; this class only
     * resets it to false, in initView and in onDestroy.
     */
    public static boolean finishOnResume;
    /**
     * 密码设置布局
     */
    private RelativeLayout pwdLayout;

    private TextView wxStatusText;
    /**
     * 用户密码状态
     */
    private TextView pwdText;

    private RelativeLayout wxLayout;
    /**
     * 微信绑定状态
     */
    private TextView wxText;
    /**
     * 关于我们
     */
    private TextView aboutText;

    private TextView testText;

    private View updateLayout;

    private View userFuLayout;

    private View secretLayout;

    private TextView logoutText;

    /**
     * 用户退出登录
     */
    private TextView signOutText;

    /**
     * Snapshot of the user taken in initView; it may be null, so every use checks it, and
     * onRefreshPassWordEvent keeps its passwordFlag in step with the label.
     */
    private UserModel userModel;

    private ImageView updateNumImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede any Flag or EmptyModel post for the subscriber methods to run; paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_setting);

        BaseWhiteTitleBar baseWhiteTitleBar = findViewById(R.id.title_bar);
        baseWhiteTitleBar.adjustHeader(this);

        pwdLayout = findViewById(R.id.setting_pwd_relative);
        pwdLayout.setOnClickListener(this);

        pwdText = findViewById(R.id.text_pwd_setting);

        wxLayout = findViewById(R.id.setting_wx_relative);
        wxLayout.setOnClickListener(this);
        wxText = findViewById(R.id.text_wx_setting);

        wxStatusText = findViewById(R.id.wx_text);

        userFuLayout = findViewById(R.id.mine_uesr_fu_layout);
        userFuLayout.setOnClickListener(this);

        secretLayout = findViewById(R.id.mine_uesr_secret);
        secretLayout.setOnClickListener(this);

        aboutText = findViewById(R.id.mine_about);
        aboutText.setOnClickListener(this);

        logoutText = findViewById(R.id.mine_login_out);
        logoutText.setOnClickListener(this);

        testText = findViewById(R.id.test_view);
        testText.setOnClickListener(this);

        // The developer entry is wired into onClick but hidden, so its branch runs only if the
        // view is made visible again.
        testText.setVisibility(View.GONE);

        updateLayout = findViewById(R.id.mine_update_layout);
        updateNumImage = findViewById(R.id.mine_uesr_update_num);
        updateLayout.setOnClickListener(this);

        signOutText = findViewById(R.id.mine_sing_out);
        signOutText.setOnClickListener(this);

        userModel = currentUser();
        // With no user the password label keeps its layout text.
        if (userModel != null) {
            if (userModel.passwordFlag) {
                pwdText.setText("已设置");
            } else {
                pwdText.setText("未设置");
            }
        }

        wxLayout.setVisibility(View.VISIBLE);
        // 微信绑定状态刷新
        loadWxBindStatus();

        finishOnResume = false;
    }

    /**
     * 更新微信绑定状态刷新
     */
    private void loadWxBindStatus() {
        // Asynchronous: the labels change only when the list arrives in onSafeNext. The same
        // method runs again on every EmptyModel event.
        ApiClient.getInstance()
                .listThirdAccounts()
                .subscribe(new ApiErrorObserver<List<WxBindModel>>(this) {
                    @Override
                    protected void onSafeNext(List<WxBindModel> wxBindModels) {
                        handleWxBindList(wxBindModels);
                    }

                    protected void handleWxBindList(List<WxBindModel> wxBindModels) {
                        super.onSafeNext(wxBindModels);
                        // Only the first entry is read; an empty list leaves label, arrow and
                        // enabled state untouched.
                        if (!wxBindModels.isEmpty()) {
                            WxBindModel wxBindModel = wxBindModels.get(0);
                            // Status 2 means bound: the row is disabled so it cannot start another
                            // bind, and the arrow is removed. Status 1 re-enables the row and
                            // restores the arrow; any other status changes nothing.
                            if (wxBindModel.getStatus() == 2) {
                                wxText.setText("已绑定");
                                wxLayout.setEnabled(false);
                                wxStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                            } else if (wxBindModel.getStatus() == 1) {
                                wxText.setText("未绑定");
                                wxLayout.setEnabled(true);
                                wxStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrows_gray, 0);
                            }
                        }
                    }
                });

    }
    /**
     * When the response's update field is true, the URL, version code, feature text and level are
     * stored on UserManager before AppUpdater shows the dialog. Otherwise a toast says the app is
     * current. A missing update or level field makes get return null and the call throw.
     */
    private void checkUpdate() {

        ApiClient.getInstance()
                .getToolsUpdate()
                .subscribe(new ApiErrorObserver<JsonElement>(this) {
                    @Override
                    protected void onSafeNext(JsonElement data) {
                        handleUpdateResponse(data);
                    }

                    protected void handleUpdateResponse(JsonElement data){
                        super.onSafeNext(data);
                        JsonObject dataObject = data.getAsJsonObject();
                        boolean updateFlag = dataObject.get("update").getAsBoolean();
                        if(updateFlag){
                            UserManager.getInstance().setAppUpdateUrl(GsonUtils.getString(dataObject,"full"));
                            // versionCode comes as a string; for example "25" becomes 25, while a
                            // non-numeric value makes parseInt throw NumberFormatException.
                            UserManager.getInstance().setAppVersion(Integer.parseInt(GsonUtils.getString(dataObject,"versionCode")));
                            UserManager.getInstance().setAppContent(GsonUtils.getString(dataObject,"features"));
                            UserManager.getInstance().setAppLevel(dataObject.get("level").getAsInt());
                            AppUpdater.showUpdateDialog(SettingActivity.this);
                        } else {
                            ToastUtils.showToast("已经是最新版本啦");
                        }
                    }
                });
    }

    /**
     * 当前用户
     */
    private UserModel currentUser() {
        return UserManager.getInstance().getUser();
    }

    /**
     * 退出登录
     */
    private void showLogoutDialog() {
        // final so both listeners can dismiss this same popup; each closes it first, and only the
        // OK path goes on to logout.
        final DeletePopupWindow popup = new DeletePopupWindow(this);
        popup.show();
        popup.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        logout();
                    }
                }).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // When ClickGuard.isFastClick reports true the tap is dropped before any branch runs.
        if (ClickGuard.isFastClick()) {
            return;
        }

        // One Intent is built up front; branches that open a page set its class and extras. Views
        // are matched by identity against the fields set in initView, so any other view does
        // nothing.
        Intent intent = new Intent();
        if (v == aboutText) {// 关于我们
            intent.setClass(this, AboutActivity.class);
            this.startActivity(intent);
        } else if (v == signOutText) { // 注销
            showLogoutDialog();
        } else if (v == testText) { // 测试
            this.startActivity(new Intent(this, DeveloperActivity.class));
        } else if (v == userFuLayout) {
            intent.setClass(this, WebViewActivity.class);
            intent.putExtra("h5_url", "https://www.company.example/h5/rule/bRule.html");
            intent.putExtra("h5_TITLE", getResources().getString(R.string.master_user_fu_hint));
            this.startActivity(intent);
        } else if (v == secretLayout) {
            intent.setClass(this, WebViewActivity.class);
            intent.putExtra("h5_url", "https://www.company.example/faqs/protocol/PrivacyPolicy.html");
            intent.putExtra("h5_TITLE", getResources().getString(R.string.master_user_secret_hint));
            this.startActivity(intent);
        } else if (v == pwdLayout) {
            intent.setClass(this, ModifyPassWordActivity.class);
            intent.putExtra("code", LoginType.SETTING_TYPE);
            startActivity(intent);
        } else if (v == updateLayout) {
            // The toast comes first because the result only arrives later, in checkUpdate's
            // observer.
            ToastUtils.getInstance().setMessage("检测中，请稍后").show();
            checkUpdate();
        } else if (v == wxLayout) {
            // The WeChat label here refreshes only when an EmptyModel event reaches
            // onRefreshWxBindData or the views are rebuilt.
            WeChatHelper.bind();
        } else if (v == logoutText) {
            // logoutText opens LoginOutActivity, while signOutText goes through the confirmation
            // popup and UserManager.logout.
            LoginOutActivity.start(this);
        }
    }

    /**
     * enabled marks the password as set in both the cached user and the label. No threadMode is
     * given, so EventBus runs this on the posting thread, and posts must come from the main thread
     * for setText.
     */
    @Subscribe
    public void onRefreshPassWordEvent(Flag flag) {
        if (flag.enabled) {
            if (userModel != null) userModel.passwordFlag = true;
            pwdText.setText("已设置");
        } else {
            if (userModel != null) userModel.passwordFlag = false;
            pwdText.setText("未设置");
        }
    }

    /**
     * The event's content is ignored; any EmptyModel triggers a fresh binding request.
     */
    @Subscribe
    public void onRefreshWxBindData(EmptyModel flag) {
        loadWxBindStatus();
    }

    /**
     * 退出登录
     */
    private void logout() {
        UserManager.getInstance().logout(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        TCAgent.onPageStart(ZcqApplication.instance(), "设置页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "设置页面");
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so later events do not reach this finished
        // activity's views.
        EventBus.getDefault().unregister(this);
        finishOnResume = false;
        super.onDestroy();
    }

}
