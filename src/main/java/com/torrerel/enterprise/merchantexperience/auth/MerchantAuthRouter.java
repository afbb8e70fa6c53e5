/*
 * Sends the user to a screen or popup based on the company status that UserManager reports, for
 * entry points that need company authentication. routeAuth either opens a screen directly or, for
 * statuses it has no case for, hands off to showAuthPopup, which reads the same status again to
 * pick a popup. getFailReason supplies the text for the failure popup. The methods are static and
 * keep no state, and both routing methods do nothing when the activity is null or finishing.
 */
package com.torrerel.enterprise.merchantexperience.auth;

import android.content.Intent;

import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.merchantexperience.popupwindow.AuthFailedPopupWindow;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.ui.AuthCompanyActivity;
import com.torrerel.enterprise.visitor.widget.VisitorAuthPopupWindow;
import com.torrerel.enterprise.webview.WebViewActivity;

/**
 * 企业分流 入口点路由
 */
public class MerchantAuthRouter {

    public static void routeAuth(BaseActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        // Status -1 opens company authentication, 0 and 3 do nothing, 1 opens a web page or the
        // upgrade selection, and any other value goes to showAuthPopup.
        switch (UserManager.getInstance().getCompanyStatusTemp()) {
            case -1:
                intent.setClass(activity, AuthCompanyActivity.class);
                activity.startActivity(intent);
                break;
            case 0:
            case 3:
                break;
            case 1:

                // Only a user who is both in the employee role and a VIP gets the in-app web page;
                // everyone else goes to the upgrade selection.
                if (UserManager.getInstance().isEmployeeRole() && UserManager.getInstance().isVip()) {
                    intent.setClass(activity, WebViewActivity.class);
                    intent.putExtra("h5_url", "https://www.app.example/h5/promotion/index.html");
                    activity.startActivity(intent);
                } else {
                    H5Urls.openUpgradeSelect(activity);
                }

                break;
            default:
                // Reached for statuses other than -1, 0, 1 and 3; of those, only 2 makes
                // showAuthPopup show anything.
                showAuthPopup(activity);
                break;
        }
    }

    public static void showAuthPopup(BaseActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // routeAuth delegates only for other statuses, so the -1 and 0 cases here run only when
        // this method is called directly.
        switch (UserManager.getInstance().getCompanyStatusTemp()) {
            case -1:
            case 0:
                new VisitorAuthPopupWindow(activity).show();
                break;
            case 1:
                break;
            case 2:
                new AuthFailedPopupWindow(activity, getFailReason()).show();
                break;
            case 3:
                break;
        }
    }

    public static String getFailReason() {
        UserModel user = UserManager.getInstance().getUser();
        if (user == null) {
            return "";
        }
        // Role 1 reads the company's failure reason and any other role reads the user's; with no
        // user the reason is empty, which AuthFailedPopupWindow then skips as blank.
        return user.userCompanyRole == 1 ? user.companyFailReason : user.userFailReason;
    }
}
