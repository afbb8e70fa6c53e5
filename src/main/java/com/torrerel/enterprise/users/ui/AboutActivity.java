/*
 * Shows the app name with its version and offers support actions: dialing a service number once
 * call permission is held, copying a public account ID or an email address to the clipboard,
 * opening the license screen, and turning on debug logging in the shared Retrofit client after
 * repeated taps on the version line. initView inflates the layout and registers this activity as
 * the click listener of all five text views, and onClick tells them apart by reference. Page
 * timing is reported on resume and closed on pause.
 */
package com.torrerel.enterprise.users.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.PermissionHelper;
import com.torrerel.retrofit.RetrofitClient;

/**
 * Description:关于页面,版本信息,联系方式,证照入口
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText, tellNumberText;
    /**
     * 复制微信公众号名
     */
    private TextView copyWechatText;

    /**
     * 复制邮箱名
     */
    private TextView copyEmailText;

    /**
     * 查看营业执照
     */
    private TextView licenseText;

    /**
     * Counts taps on the version line since the activity was created; it is never reset, so once
     * it passes 5 every later tap enables debug logging again.
     */
    int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_about);
        versionText = findViewById(R.id.about_vercode);
        //设置版本信息
        versionText.setText(getResources().getString(R.string.app_name) + " \t " + DensityUtils.getVersionName(this));
        versionText.setOnClickListener(this);
        tellNumberText = findViewById(R.id.about_tell_numm);
        tellNumberText.setOnClickListener(this);
        copyWechatText = findViewById(R.id.click_copy_wechat);
        copyWechatText.setOnClickListener(this);
        copyEmailText = findViewById(R.id.click_copy_email);
        copyEmailText.setOnClickListener(this);
        licenseText = findViewById(R.id.tv_zihzi);
        licenseText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens page timing under the same label that onPause closes, so each visible span is
        // measured once.
        TCAgent.onPageStart(ZcqApplication.instance(), "关于我们页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "关于我们页");
    }

    @Override
    public void onClick(View v) {
        // Drops taps that come too soon after the previous one, for every view here, so quick taps
        // on the version line are not all counted.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v == tellNumberText) {
            // Dials at once only when the check returns true. Otherwise dialing waits for the
            // grant in onRequestPermissionsResult under REQUEST_CALL_PHONE.
            if (PermissionHelper.getInstance().checkCallPermission(AboutActivity.this)) {
                //去拨号
                PermissionHelper.getInstance().dialPhone(AboutActivity.this, getResources().getString(R.string.master_about_tell_num));
            }
        } else if (v == copyWechatText) {
            copy("company_official");
            ToastUtils.getInstance().setMessage("您已成功复制公众号ID").show();
        } else if (v == copyEmailText) {
            copy("support@company.example");
            ToastUtils.getInstance().setMessage("您已成功复制邮箱地址").show();
        } else if (v == versionText) {
            //点击超过5次后开启调试日志
            clickCount++;
            // Strictly greater than 5: the first five taps do nothing, and the sixth, with
            // clickCount at 6, switches the logging interceptor to debug.
            if (clickCount > 5) {
                RetrofitClient.getInstance().loggingInterceptor.setDebug(true);
            }
        } else if (v == licenseText) {
            //查看营业执照
            AboutBusinessLicenseActivity.onStartActivity(this);
        }
    }

    /**
     * 复制内容到剪贴板
     *
     * @param content 要复制的内容
     */
    public void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Trims surrounding whitespace before the text is placed on the system clipboard.
        mClipboardManager.setText(content.trim());
    }

    //权限请求回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // REQUEST_CALL_PHONE is the request code checkCallPermission asks with, so the grant
        // reaches this branch.
        if (requestCode == PermissionHelper.REQUEST_CALL_PHONE) {//电话回调
            // The length test covers an empty result array, which leads to neither dialing nor a
            // new check.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.getInstance().dialPhone(AboutActivity.this, getResources().getString(R.string.master_about_tell_num));
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {//用户拒绝拨打电话
                // On denial the permission check runs again instead of dialing.
                PermissionHelper.getInstance().checkCallPermission(AboutActivity.this);
            }
        } else {
            // Other request codes are left to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
