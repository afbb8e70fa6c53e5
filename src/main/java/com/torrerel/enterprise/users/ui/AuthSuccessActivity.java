/*
 * Shows the result screen for a certification described by the AuthNameModel parcelable under the
 * "type" extra. Status 0 shows the masked admin name in colour with a submitted-application
 * message and a support-phone line. Status 1 says the company is already settled and shows a
 * button that opens the employee application with this company's name, admin name and id. Tapping
 * the phone line checks the call permission, then opens a confirmation dialog that dials. The
 * screen registers with EventBus in onCreate, unregisters in onDestroy, and finishes itself on any
 * MerchantExperienceRoot event.
 */
package com.torrerel.enterprise.users.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.popupWindow.ConfirmPopup;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.merchantexperience.root.MerchantExperienceRoot;
import com.torrerel.enterprise.users.model.AuthNameModel;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.utils.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 企业认证成功页面
 */
public class AuthSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All four fields below are copied from this model. If the model is missing, the strings stay
     * null and authStatus stays 0, so the status-0 layout is used.
     */
    private AuthNameModel authModel;

    private String companyName;

    private String userName;

    private String companyId;

    /**
     * 0 shows the phone line and the masked-name text, and 1 shows the employee button. Any other
     * value leaves both views at their layout defaults and companyNameView untouched.
     */
    private int authStatus;

    private TextView companyNameView;

    private TextView employeeSubmitView;

    private TextView companyPhoneView;

    /**
     * Built at the end of initView, so callPhone works only after initView has run.
     */
    private ConfirmPopup callDialog;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            authModel = bundle.getParcelable("type");
            if (authModel != null) {
                companyName = authModel.getName();
                companyId = authModel.getId();
                authStatus = authModel.getStatus();
                userName = authModel.getUserName();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZcqApplication.instance().addActivity(AuthSuccessActivity.this);
        // Needed for onRefreshFinish to receive events. It is undone in onDestroy so the bus keeps
        // no reference to a destroyed activity.
        EventBus.getDefault().register(AuthSuccessActivity.this);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_auth_success_layout);
        BaseWhiteTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.auth_company_title));
        titleBar.adjustHeader(AuthSuccessActivity.this);

        //已提交了入驻申请的企业名称
        companyNameView = findViewById(R.id.company_name);
        //入驻电话
        companyPhoneView = findViewById(R.id.company_phone);
        companyPhoneView.setOnClickListener(this);
        //申请员工账号
        employeeSubmitView = findViewById(R.id.auth_employee_submit);
        employeeSubmitView.setOnClickListener(this);
        if (authStatus == 0) {
            employeeSubmitView.setVisibility(View.GONE);
            companyPhoneView.setVisibility(View.VISIBLE);
            showAuthInfo();
        } else if (authStatus == 1) {
            employeeSubmitView.setVisibility(View.VISIBLE);
            companyPhoneView.setVisibility(View.GONE);
            // For example, companyName "A" gives "\"A\"已经入驻，您可以申请开通员工账号".
            companyNameView.setText(String.format("\"" + companyName +"\"已经入驻，您可以申请开通员工账号"));

        }
        callDialog = new ConfirmPopup(this);
    }

    /**
     * 状态0，显示认证信息数据
     */
    private void showAuthInfo() {
        //管理员姓名
        String userNameStr = FormatUtils.maskLastChar(userName);
        // The colour span covers the whole masked name, so only the name is coloured and the text
        // appended after it keeps the view's default colour.
        SpannableString nameSpan = new SpannableString(userNameStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.master_card_color));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends from taking on the name's colour.
        nameSpan.setSpan(colorSpan, 0, userNameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clearing first means a repeated call replaces the text instead of adding to it.
        companyNameView.setText("");
        companyNameView.append(nameSpan);
        // Appended after the span, so the sentence follows the coloured name in the same view.
        companyNameView.append(String.format("已经提交了关于企业" + "\"" + companyName  +"\"入驻申请，通过平台审核后，可为您开通账号"));

        //客服电话
        String phoneStr = getResources().getString(R.string.master_about_tell_num);
        SpannableString phoneSpan = new SpannableString(phoneStr);
        ForegroundColorSpan phoneColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.master_them_color));
        // Colours only the number, which follows the plain prefix set on the next line.
        phoneSpan.setSpan(phoneColorSpan, 0, phoneStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        companyPhoneView.setText("如有任何问题，请联系平台客服");
        companyPhoneView.append(phoneSpan);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v == employeeSubmitView) {
            Intent intent = new Intent(AuthSuccessActivity.this, AuthApplyEmployeeActivity.class);
            intent.putExtra("name", companyName);
            intent.putExtra("adminname", userName);
            intent.putExtra("companyId", companyId);
            // Sends 2 as the "type" extra, while AuthFailedActivity opens the same screen with 4.
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (v == companyPhoneView) {
            // Without permission, the dialog opens later from onRequestPermissionsResult on
            // REQUEST_CALL_PHONE.
            if (PermissionHelper.getInstance().checkCallPermission(AuthSuccessActivity.this)) {
                callPhone();
            }
        }
    }

    /**
     * Public and reached from two places: the click handler after a passed permission check, and
     * the permission callback after a grant. The dialog is shown first and then filled in, and it
     * is dismissed at once if the phone resource is empty.
     */
    public void callPhone() {
        callDialog.show();
        final String phone = getResources().getString(R.string.master_about_tell_num);
        if (!TextUtils.isEmpty(phone)) {
            callDialog.setTitle(getResources().getString(R.string.master_tell_text))
                    .setMessage(phone)
                    .setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog before dialing, so it is gone whether or not the call
                    // starts.
                    AuthSuccessActivity.this.callDialog.dismiss();
                    //拨打电话
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        // Starts the call in a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // 未授予电话权限时提示用户
                        if (ActivityCompat.checkSelfPermission(AuthSuccessActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ToastUtils.getInstance().setMessage("请允许行远APP电话权限").show();
                        } else {
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Any exception while building or starting the call intent gives the same
                        // permission toast instead of a crash.
                        ToastUtils.getInstance().setMessage("请允许行远APP电话权限").show();
                    }
                }
            })
                    .setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callDialog.dismiss();
                }
            });
        } else {
            callDialog.dismiss();
        }
    }

    /**
     * 收到事件后关闭当前页面
     *
     * @param event
     */
    @Subscribe
    public void onRefreshFinish(MerchantExperienceRoot event) {
        // Any MerchantExperienceRoot event closes this screen, whatever its content.
        AuthSuccessActivity.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses a fixed page name for both statuses, matching the one in onPause.
        TCAgent.onPageStart(ZcqApplication.instance(), "企业认证页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "企业认证页");

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, undoing the registration made in onCreate.
        EventBus.getDefault().unregister(AuthSuccessActivity.this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only REQUEST_CALL_PHONE is handled here; a grant opens the call dialog again.
        if (requestCode == PermissionHelper.REQUEST_CALL_PHONE) {
            // An empty grantResults array matches neither branch, so nothing happens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许
                callPhone();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                //权限失败
                PermissionHelper.getInstance().checkCallPermission(AuthSuccessActivity.this);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
