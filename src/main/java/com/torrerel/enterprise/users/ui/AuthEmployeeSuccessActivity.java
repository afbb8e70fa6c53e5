/*
 * Shows the result page after an employee-account or company-authentication request, and lets the
 * user phone support, log out, or refresh their status. getBundle reads "type" and "adminname",
 * and initView uses them to pick the title, texts and which phone row is visible. The phone
 * buttons go through PermissionHelper; a grant that arrives later reaches
 * onRequestPermissionsResult, which calls callPhone. checkLoginUsers refreshes the user and routes
 * on authCompanyStatus, then authUserStatus, to MainActivity, AuthFailedActivity,
 * AuthCompanyActivity, a toast, or logout. Pressing back twice within 2 seconds finishes all
 * activities.
 */
package com.torrerel.enterprise.users.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.popupWindow.ConfirmPopup;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.main.MainActivity;
import com.torrerel.enterprise.main.events.Spacer;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.utils.PermissionHelper;

import org.greenrobot.eventbus.EventBus;

/*
*
* 员工账号提交申请成功页
*
* */
public class AuthEmployeeSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView phoneView;
    private LinearLayout phoneLayout;
    private TextView giveUpView; //暂不认证
    private TextView submitView;
    private TextView titleView;
    private TextView contentView; // 展示成功信息
    private LinearLayout bottomPhoneLayout;
    private TextView bottomPhoneView;

    private ConfirmPopup phonePopup;
    /**
     * Only 1, 2 and 4 change the layout; 0 is the default when the extra is missing. Any other
     * value leaves the layout defaults and a null pageName.
     */
    private int authType = 0;
    private String adminName;//管理员的姓名
    private String pageName;
    /**
     * Time in milliseconds of the last back press that showed the toast. Starting at 0, the first
     * press in practice always shows the toast.
     */
    private long lastBackTime = 0;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, authType stays 0 and adminName stays null.
            authType = bundle.getInt("type",0);
            adminName = bundle.getString("adminname");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZcqApplication.instance().addActivity(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_auth_employee_success_layout);
        BaseWhiteTitleBar contentTitleBar =  findViewById(R.id.title_bar);
        contentTitleBar.adjustHeader(this);
        contentTitleBar.hideBackImage();
        titleView = findViewById(R.id.renzheng_name);
        contentView = findViewById(R.id.renzheng_content);
        phoneLayout = findViewById(R.id.linear_phone);
        phoneView = (TextView) findViewById(R.id.phone);
        phoneView.setOnClickListener(this);
        giveUpView = findViewById(R.id.give_up_auth);
        giveUpView.setOnClickListener(this);
        submitView= findViewById(R.id.auth_sumbit);
        submitView.setOnClickListener(this);
        bottomPhoneLayout = findViewById(R.id.linear_phone_bottom);
        bottomPhoneView = findViewById(R.id.phone_bottom);
        bottomPhoneView.setOnClickListener(this);

        phonePopup = new ConfirmPopup(this);
        // For example, type 2 or 4 shows the bottom phone row and the employee title, with the
        // admin line only when a name was passed. Type 1 shows the top phone row and the
        // review-time text.
        if(authType==2||authType==4){
            contentTitleBar.setTitle(getResources().getString(R.string.apply_employee_title));
            phoneLayout.setVisibility(View.GONE);
            bottomPhoneLayout.setVisibility(View.VISIBLE);
            titleView.setText(getResources().getString(R.string.auth_company_apply));
            if(!TextUtils.isEmpty(adminName)){
                contentView.setVisibility(View.VISIBLE);
                // The text is built as a fixed prefix, then the name passed through
                // FormatUtils.maskLastChar, then a fixed suffix.
                contentView.setText(String.format("%s%s%s","请联系您企业的管理员",FormatUtils.maskLastChar(adminName),"为您开通账号"));
            } else {
                contentView.setVisibility(View.GONE);
            }
            // pageName is sent to TCAgent in onResume and onPause; it stays null for types other
            // than 1, 2 and 4.
            pageName = "提交员工账号申请成功页";
        }else if (authType == 1){
            contentTitleBar.setTitle(getResources().getString(R.string.auth_company_title));
            phoneLayout.setVisibility(View.VISIBLE);
            bottomPhoneLayout.setVisibility(View.GONE);
            titleView.setText(getResources().getString(R.string.auth_ruzhu_apply));
            contentView.setText(getResources().getString(R.string.auth_shenhe_time));
            pageName = "提交企业认证申请成功页";
        }
        // A Spacer event is posted on EventBus every time the view is built.
        EventBus.getDefault().post(new Spacer());
    }

    /**
     * 打电话
     */
    public void callPhone() {
        // The popup is shown before its content is set. If the number string is empty, it is
        // dismissed at once.
        phonePopup.show();
        final String phoneNumber = getResources().getString(R.string.master_about_tell_num);
        if (!TextUtils.isEmpty(phoneNumber)) {
            phonePopup.setTitle(getResources().getString(R.string.master_tell_text)).setMessage(phoneNumber).setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phonePopup.dismiss();
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                        // The NEW_TASK flag is set on the dial intent before it is started.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // CALL_PHONE is checked again when OK is pressed. Without it, or if
                        // starting the call throws, a toast appears and no call is placed.
                        if (ActivityCompat.checkSelfPermission(AuthEmployeeSuccessActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ToastUtils.getInstance().setMessage("请允许示例APP电话权限").show();
                        } else {
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        ToastUtils.getInstance().setMessage("请允许示例APP电话权限").show();
                    }
                }
            }).setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phonePopup.dismiss();
                }
            });
        } else {
            phonePopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if(v == phoneView){
            // callPhone runs immediately only when checkCallPermission returns true. Otherwise the
            // call waits for onRequestPermissionsResult.
            if (PermissionHelper.getInstance().checkCallPermission(this)) {
                callPhone();
            }
        }else if(v == bottomPhoneView){
            if (PermissionHelper.getInstance().checkCallPermission(this)) {
                callPhone();
            }
        }else if(v == giveUpView){
            final SaveMessagePopupWindow popup = new SaveMessagePopupWindow(this);
            popup.show();
            // With dismiss-on-click off, each listener dismisses the popup itself.
            popup.setDismissOnClick(false);
            popup.setTitle("您确认要退出登录吗?");
            popup.setMessage("点击“刷新状态”查看平台是否审核通过");
            popup.setCancelText("取消");
            popup.setOkText("继续退出");
            popup.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            popup.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    // Logs out only after the user confirms "continue exit"; cancel just closes
                    // the popup.
                    UserManager.getInstance().logout(AuthEmployeeSuccessActivity.this);
                }
            });
        }else if(v == submitView){
            checkLoginUsers();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(ZcqApplication.instance(), pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), pageName);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    public void checkLoginUsers() {
        UserManager.getInstance().refreshUserInfo(this, new CallBackListener<UserModel>() {


            @Override
            public void callBack(UserModel data, int flag) {
                // Only flag 0 is handled; any other flag does nothing and shows no message.
                if (flag == 0) {
                    // Company status 3 logs out before any other status is looked at.
                    if(data.authCompanyStatus==3){
                        UserManager.getInstance().logout(AuthEmployeeSuccessActivity.this);
                      return;
                    }

                    // Company status 1 routes by user status. 2 clears every activity and opens
                    // MainActivity, 1 shows a still-under-review toast, and 3 opens
                    // AuthFailedActivity as type 2. Any other user status does nothing.
                    if (data.authCompanyStatus == 1) {  //公司认证成功
                        if (data.authUserStatus == 2) {  // 员工认证成功
                            // Every activity is finished before MainActivity starts, so
                            // MainActivity is left as the only screen.
                            AppHelper.finishAllActivities();
                            Intent intent = new Intent();
                            intent.setClass(AuthEmployeeSuccessActivity.this, MainActivity.class);
                            intent.putExtra("AUTH_TYPE", data.authType);
                            startActivity(intent);
                        } else if (data.authUserStatus == 1) { // 员工认证中
                            ToastUtils.getInstance().setMessage("您的账号仍处于审核中，请联系公司管理员修改审核状态").show();
                        } else if (data.authUserStatus == 3) { //员工认证失败
                            Intent intent = new Intent();
                            intent.setClass(AuthEmployeeSuccessActivity.this, AuthFailedActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("failed", data.userFailReason);
                            intent.putExtra("companyId", data.companyId);
                            intent.putExtra("adminname", data.companyAdminUserName);
                            intent.putExtra("AUTH_TYPE", data.authType);
                            startActivity(intent);
                            // Finishing here means back from the failure page does not return to
                            // this page.
                            finish();
                        }
                    } else if (data.authCompanyStatus == 0) { // 公司认证中
                        ToastUtils.getInstance().setMessage("您的公司仍处于审核中，请稍后再试").show();
                    } else if (data.authCompanyStatus == 2) { // 公司认证失败
                        Intent intent = new Intent();
                        intent.setClass(AuthEmployeeSuccessActivity.this, AuthFailedActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("failed", data.companyFailReason);
                        intent.putExtra("companyId", data.companyId);
                        startActivity(intent);
                        finish();
                    } else { // 无公司认证无员工认证
                        Intent intent = new Intent();
                        intent.setClass(AuthEmployeeSuccessActivity.this, AuthCompanyActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        });

    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The base class check runs first, and if it handles the key nothing else runs.
        if (checkBaseActivity(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, a press at 10000 ms shows the toast and stores 10000. A press at 11500
            // ms differs by 1500, which is under 2000, so all activities finish. A press at 12500
            // ms instead would differ by 2500, so it shows the toast again and stores the new
            // time.
            if (System.currentTimeMillis() - lastBackTime < 2000) {
                AppHelper.finishAllActivities();
            } else {
                Toast.makeText(getApplicationContext(), "再按一次退出！", Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 电话权限的请求码
        if (requestCode == PermissionHelper.REQUEST_CALL_PHONE) {
            // Allow calls callPhone; deny runs the permission check again. An empty grantResults
            // array does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//选择了  "允许"
                callPhone();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) { //选择了"不允许"
                PermissionHelper.getInstance().checkCallPermission(this);
            }
        } else {
            // Other request codes go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
