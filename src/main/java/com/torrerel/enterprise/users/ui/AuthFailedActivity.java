/*
 * Shows a failure screen for one of two cases, chosen by the "type" extra: 1 sets the
 * company-certification title and heading, and 2 sets the employee-application title and heading
 * plus the admin-name line. getBundle fills the fields that initView reads. The give-up button
 * opens a confirmation popup. Confirming it sends the give-up request that matches the type and
 * logs the user out once that request completes. Submit opens the matching re-application screen,
 * and the phone line dials support after a call-permission check. A back press needs a second
 * press within 2 seconds to exit the app.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.main.events.Spacer;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.utils.PermissionHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 企业认证失败页面
 */
public class AuthFailedActivity extends BaseActivity implements View.OnClickListener {

    private TextView submitView;

    /**
     * Any value other than 1 or 2, including the default 0 when the extra is missing, leaves the
     * title and heading unset, and the submit and confirm actions then do nothing.
     */
    private int authType; //1：企业认证失败  2：员工申请失败

    private String failReason;

    private String adminName;

    private String companyId;

    private TextView authNameView;

    private TextView reasonView;

    private TextView giveUpView;

    private TextView adminNameView;

    private TextView phoneView;

    /**
     * Set only for types 1 and 2 in initView, so for any other type the analytics calls in
     * onResume and onPause receive null.
     */
    private String pageName;

    /**
     * Time of the back press that showed the exit toast. Starting at 0 means the first press can
     * never pass the 2000 ms test.
     */
    private long lastBackTime = 0;

    @Override
    protected void getBundle() {
        super.getBundle();
        // With no extras, authType stays 0 and the three strings stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            authType = bundle.getInt("type", 0);
            failReason = bundle.getString("failed");
            adminName = bundle.getString("adminname");
            companyId = bundle.getString("companyId");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZcqApplication.instance().addActivity(AuthFailedActivity.this);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_auth_failed_layout);
        BaseWhiteTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.adjustHeader(AuthFailedActivity.this);
        // The back arrow is hidden and slideFinish returns false, so the screen is left through
        // give-up, submit or the double back press.
        titleBar.hideBackImage();

        //认证名称
        authNameView = findViewById(R.id.auth_name);
        //失败原因
        reasonView = findViewById(R.id.auth_reason);
        //放弃认证
        giveUpView = findViewById(R.id.give_up_auth);
        giveUpView.setOnClickListener(this);
        //提交按钮
        submitView = findViewById(R.id.auth_sumbit);
        submitView.setOnClickListener(this);
        //管理员姓名
        adminNameView = findViewById(R.id.auth_admin_name);
        //客服电话
        phoneView = findViewById(R.id.phone_bottom);
        phoneView.setOnClickListener(this);

        // Stays empty when there is no reason, so the view is cleared instead of showing the
        // prefix alone. For example, failReason "X" gives "原因如下：X".
        String reasonText = "";
        if (!TextUtils.isEmpty(failReason)) {
            reasonText = String.format("%s%s", "原因如下：", failReason);
        }
        reasonView.setText(reasonText);
        if(authType == 1){
            adminNameView.setVisibility(View.GONE);
            pageName = "企业认证失败页";
            titleBar.setTitle(getResources().getString(R.string.auth_company_title));
            authNameView.setText(getResources().getString(R.string.auth_failed));
        }else if(authType == 2){
            adminNameView.setVisibility(View.VISIBLE);
            titleBar.setTitle(getResources().getString(R.string.apply_employee_title));
            pageName = "申请员工账号失败页";
            authNameView.setText(getResources().getString(R.string.employee_failed));
            String administratorName = "";
            if (!TextUtils.isEmpty(adminName)) {
                // The prefix is followed by adminName after FormatUtils.maskLastChar. When
                // adminName is empty the line stays blank.
                administratorName = String.format("%s%s", "请联系您公司的管理员", FormatUtils.maskLastChar(adminName));
            }
            adminNameView.setText(administratorName);
        }
        //发送EventBus事件
        EventBus.getDefault().post(new Spacer());
    }


    /**
     * 放弃员工申请后退出登录
     */
    private void reapplyEmployee() {
        // Logout happens only in onComplete. If the request fails, RxJava calls onError instead,
        // the ApiErrorObserver handles it, and the user stays on this screen.
        ApiClient.getInstance().giveUpCompany(companyId).subscribe(
                new ApiErrorObserver<Object>(AuthFailedActivity.this, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        UserManager.getInstance().logout(AuthFailedActivity.this);
                    }
                }
        );
    }

    /**
     * 放弃企业认证后退出登录
     */
    private void reapplyCompany() {
        // The company variant sends no id, unlike reapplyEmployee, which passes companyId from the
        // extras.
        ApiClient.getInstance().getGiveUpCompany().subscribe(
                new ApiErrorObserver<Object>(AuthFailedActivity.this, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        UserManager.getInstance().logout(AuthFailedActivity.this);
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        // Drops taps that come too fast, so a double tap cannot open two popups or start the next
        // screen twice.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Used only by the type-2 submit branch; the type-1 branch starts its screen through a
        // static helper.
        Intent intent = new Intent();
        if (v == giveUpView) {
            //放弃认证
            final SaveMessagePopupWindow saveMessagePopupWindow = new SaveMessagePopupWindow(AuthFailedActivity.this);
            saveMessagePopupWindow.show();
            saveMessagePopupWindow.setDismissOnClick(true);
            saveMessagePopupWindow.setMessage("确认放弃认证么?");
            saveMessagePopupWindow.setCancelText("取消");
            saveMessagePopupWindow.setOkText("确认");
            saveMessagePopupWindow.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveMessagePopupWindow.dismiss();
                }
            });
            saveMessagePopupWindow.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveMessagePopupWindow.dismiss();
                    // authType is read when the user confirms, and any type other than 1 or 2 just
                    // closes the popup.
                    if (authType == 1) {
                        reapplyCompany();
                    } else if (authType == 2) {
                        reapplyEmployee();
                    }
                }
            });
        } else if (v == submitView) {
            //跳转
            if (authType == 1) {
                //认证企业
                AuthCompanyInfoActivity.onStartActivity(AuthFailedActivity.this, 3, "");
            } else if (authType == 2) {
                //申请员工
                intent.setClass(AuthFailedActivity.this, AuthApplyEmployeeActivity.class);
                // This screen passes 4 as the "type" extra to the employee screen, while
                // AuthSuccessActivity passes 2.
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        } else if(v == phoneView){
            //拨打电话申请权限
            if(PermissionHelper.getInstance().checkCallPermission(AuthFailedActivity.this)){
                String mPhone = getResources().getString(R.string.master_about_tell_num);
                // Dials at once only when the permission check passed. Otherwise the call waits
                // for onRequestPermissionsResult.
                PermissionHelper.getInstance().callPhone(AuthFailedActivity.this, mPhone);
            }
        }
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, using the same pageName, so each visit is recorded as
        // one page span.
        TCAgent.onPageStart(ZcqApplication.instance(), pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), pageName);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The base activity gets the key first, and if it consumes the key, the double-press logic
        // is skipped.
        if (checkBaseActivity(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Worked example: a press at 10000 ms stores the time and shows the toast. A press at
            // 11500 ms (1500 ms later) finishes the screen and exits the app. A press at 12500 ms
            // (2500 ms later) shows the toast again and resets the stored time.
            if (System.currentTimeMillis() - lastBackTime < 2000) {
                finish();
                ZcqApplication.instance().exits();
            } else {
                Toast.makeText(getApplicationContext(), "再按一次退出！", Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            }
            // The back key is always consumed, so the default finish never runs for it.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // REQUEST_CALL_PHONE is handled here as the call-permission request; any other code goes to super.
        if(requestCode == PermissionHelper.REQUEST_CALL_PHONE){
            // An empty grantResults array, as when the request is cancelled, falls through both
            // checks and does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许
                String mPhone = getResources().getString(R.string.master_about_tell_num);
                PermissionHelper.getInstance().callPhone(AuthFailedActivity.this, mPhone);
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                //权限失败
                PermissionHelper.getInstance().checkCallPermission(AuthFailedActivity.this);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
