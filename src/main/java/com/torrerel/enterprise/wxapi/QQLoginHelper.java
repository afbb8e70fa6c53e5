/*
 * Wraps the Tencent QQ SDK. The constructor creates one Tencent instance from the configured QQ
 * app id and the application context, and the other methods use that instance to log out or to
 * check that mobile QQ is present. A private IUiListener reports failures with a toast and then
 * asks the helper to log out.
 */
package com.torrerel.enterprise.wxapi;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.tencent.open.utils.SystemUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torrerel.enterprise.base.ZcqApplication;

import java.lang.ref.WeakReference;

public class QQLoginHelper {
    private Tencent tencentAuth = null;

    public QQLoginHelper() {
        tencentAuth = Tencent.createInstance(ThirdPartyConfig.getQqAppId(), ZcqApplication.instance());
    }

    public Tencent getTencentAuth() {
        return tencentAuth;
    }

    /**
     * On success, error and cancel alike, the listener ends by calling logout with the weakly held
     * activity, so a collected activity turns that logout into a no-op.
     */
    private class QQLoginListener implements IUiListener {
        WeakReference<Activity> activityRef;
        QQLoginHelper helper;

        @Override
        public void onComplete(Object o) {
            if (o != null) {
                Log.e("TAG", "====onComplete==");
            }
            helper.logout(activityRef.get());
        }

        @Override
        public void onError(UiError uiError) {
            helper.showLoginError();
            helper.logout(activityRef.get());
        }

        @Override
        public void onCancel() {
            helper.showLoginError();
            helper.logout(activityRef.get());
        }
    }

    public void logout(Activity activity) {
        if (tencentAuth != null) {
            // Logout is skipped for a null or finishing activity, as well as when no Tencent
            // instance exists.
            if (activity != null && !activity.isFinishing()) {
                tencentAuth.logout(activity);
            }
        }
    }

    public boolean isQQInstalled(Activity activity) {
        // Both checks must pass: the QQ package must report a version name, and the SDK's own
        // mobile QQ check must succeed.
        return SystemUtils.getAppVersionName(activity, "com.tencent.mobileqq") != null && SystemUtils.checkMobileQQ(activity);
    }

    private void showLoginError() {
        Toast.makeText(ZcqApplication.instance(), "QQ登录失败", Toast.LENGTH_SHORT).show();
    }
}
