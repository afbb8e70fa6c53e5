/*
 * Holds the signed-in user for the process and saves session fields through PrefsHelper. One
 * shared instance keeps the parsed UserModel in memory, while the token, uid, names, avatar and
 * auth status go to preferences, so the model is lost when the process ends but the stored fields
 * remain. refreshUserInfo fetches the auth status, passes it through updateUserFromJson, stores
 * the token and uid and posts an EmptyEvent. routeAfterLogin reads the same model to pick the next
 * screen. logout tears down the chat sessions, preferences, cookies, helpers and activities before
 * it opens LoginActivity.
 */
package com.torrerel.enterprise.users;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sobot.chat.SobotApi;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.broker.nav.BrokerNavigation;
import com.torrerel.enterprise.chitchat.model.RealmHelap;
import com.torrerel.enterprise.main.MainActivity;
import com.torrerel.enterprise.postmanage.model.PartHeardHelp;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.ui.AuthEmployeeSuccessActivity;
import com.torrerel.enterprise.users.ui.AuthFailedActivity;
import com.torrerel.enterprise.users.ui.LoginActivity;
import com.torrerel.enterprise.users.ui.RegistChooseRoleActivity;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.vip.event.EmptyEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserManager {
    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static UserManager instance;
    /**
     * The parsed current user, kept only in memory. It stays null until updateUserFromJson or
     * setUser runs, and becomes null again after logout. With no user loaded, every role and
     * status query below returns false, 0 or -2.
     */
    private UserModel userModel;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public int getAppVersion() {
        // When no version has been stored yet, this falls back to the installed version code that
        // DensityUtils reads.
        return PrefsHelper.getInstance().getInt("app_ver", DensityUtils.getVersionCode(ZcqApplication.instance()));
    }

    public void setAppVersion(int version) {
        PrefsHelper.getInstance().putInt("app_ver", version);
    }

    public String getAppUpdateUrl() {
        String string = PrefsHelper.getInstance().getString("app_update_url", ApiConstants.DEFAULT_UPDATE_URL);
        // A stored empty string also falls back to the default URL, not only a missing key, so an
        // empty value passed to setAppUpdateUrl never reaches callers.
        return TextUtils.isEmpty(string) ? ApiConstants.DEFAULT_UPDATE_URL : string;
    }

    public void setAppUpdateUrl(String url) {
        PrefsHelper.getInstance().putString("app_update_url", url);
    }

    public int getAppLevel() {
        return PrefsHelper.getInstance().getInt("app_level", 0);
    }

    public void setAppLevel(int level) {
        PrefsHelper.getInstance().putInt("app_level", level);
    }

    public String getAppContent() {
        // The fixed text is the default update prompt, used until setAppContent stores other text.
        return PrefsHelper.getInstance().getString("app_content", "功能更强大的版本，建议您更新：）");
    }

    public void setAppContent(String content) {
        PrefsHelper.getInstance().putString("app_content", content);
    }

    public String getToken() {
        return PrefsHelper.getInstance().getString("token", "");
    }

    public void setToken(String token) {
        PrefsHelper.getInstance().putString("token", token);
    }

    public boolean isFirstLaunch() {
        // Returns false on a fresh install and true once markFirstLaunchDone has run.
        return PrefsHelper.getInstance().getBoolean("KEY_ISFIRST", false);
    }

    public void markFirstLaunchDone() {
        PrefsHelper.getInstance().putBoolean("KEY_ISFIRST", true);
    }

    public int getUserAuthTypeStatus() {
        // Returns -1 when nothing is stored. logout writes -1 back, while the JsonObject overload
        // of updateUserFromJson writes 0 on its null path.
        return PrefsHelper.getInstance().getInt("KEY_USERAUTHTYPE_STATUS", -1);
    }

    public void setUserAuthTypeStatus(int status) {
        PrefsHelper.getInstance().putInt("KEY_USERAUTHTYPE_STATUS", status);
    }

    public UserModel getUser() {
        return this.userModel;
    }

    public void setUser(UserModel userModel) {
        this.userModel = userModel;
    }

    /**
     * Replaces the in-memory user from an org.json object and copies the nickname, user name,
     * phone and auth type into preferences. A null object clears the model and blanks only the
     * three text fields. It leaves the stored auth status and avatar as they were, so logout sets
     * the auth status to -1 on its own before calling this.
     */
    public void updateUserFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            this.userModel = null;
            setNickname("");
            setUserName("");
            setUserPhone("");
            return;
        }
        // A new model is built on every call, so nothing carries over from the previous user
        // object.
        this.userModel = new UserModel();
        this.userModel.parse(jsonObject);
        setNickname(this.userModel.nickname);
        setUserName(this.userModel.userName);
        setUserPhone(this.userModel.mobile);
        setUserAuthTypeStatus(this.userModel.authType);
    }

    /**
     * refreshUserInfo uses this overload. The Gson object is turned back into text and reparsed as
     * a JSONObject, which can throw, hence the checked exception. Unlike the other overload, the
     * null path also resets the auth status to 0 and the avatar to empty, and the non-null path
     * also stores the avatar.
     */
    public void updateUserFromJson(JsonObject jsonObject) throws Exception {
        if (jsonObject == null) {
            this.userModel = null;
            setNickname("");
            setUserName("");
            setUserPhone("");
            setUserAuthTypeStatus(0);
            setAvatar("");
            return;
        }
        this.userModel = new UserModel();
        this.userModel.parse(new JSONObject(jsonObject.toString()));
        setNickname(this.userModel.nickname);
        setUserName(this.userModel.userName);
        setUserPhone(this.userModel.mobile);
        setUserAuthTypeStatus(this.userModel.authType);
        setAvatar(this.userModel.avatar);
    }

    public void setNickname(String nickname) {
        PrefsHelper.getInstance().putString("KEY_USERNICKNAME", nickname);
    }

    public String getUserName() {
        return PrefsHelper.getInstance().getString("KEY_USERNAME", "");
    }

    public void setUserName(String userName) {
        PrefsHelper.getInstance().putString("KEY_USERNAME", userName);
    }

    public void setUserPhone(String phone) {
        PrefsHelper.getInstance().putString("KEY_USERPHONE", phone);
    }

    public String getZcqUid() {
        return PrefsHelper.getInstance().getString("zcquid", "");
    }

    public void setZcqUid(String uid) {
        PrefsHelper.getInstance().putString("zcquid", uid);
        // Every uid change re-binds the tracking alias, including the empty uid that logout
        // writes.
        EventTracker.bindAlias();
    }

    public void setCompanyRoles(String companyRoles) {
        PrefsHelper.getInstance().putString("companyRoles", companyRoles);
    }

    public void setUserFeatures(String userFeatures) {
        PrefsHelper.getInstance().putString("userFeatures", userFeatures);
    }

    public void setAvatar(String avatar) {
        PrefsHelper.getInstance().putString("KEY_AVATAR", avatar);
    }

    public String getAvatar() {
        return PrefsHelper.getInstance().getString("KEY_AVATAR", "");
    }

    public boolean isEmployeeAuth() {
        // Uses the same authType 1 test as isEmployeeRole.
        return this.userModel != null && 1 == this.userModel.authType;
    }

    public void clearSessionData() {
        // Clears the cached chat content and time and the team flag, then wipes the WebView
        // cookies. createInstance runs first so that the later getInstance().sync() has an
        // instance to use.
        PrefsHelper.getInstance().putString("KEY_CHAT_CONTENT_VALUES", "");
        PrefsHelper.getInstance().putLong("KEY_CHAT_TIME_VALUES", 0L);
        PrefsHelper.getInstance().putBoolean("KEY_TEAM_CLINET", false);
        CookieSyncManager.createInstance(ZcqApplication.instance());
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Ends the customer chat and messaging sessions first. It then clears the token, uid and auth
     * status, the in-memory user and the session data, finishes the RealmHelap and PartHeardHelp
     * helpers, drops the API client's user headers, and closes all activities through AppHelper.
     * Only after all of that does it open LoginActivity.
     */
    public void logout(Context context) {
        SobotApi.exitSobotChat(ZcqApplication.instance());
        RongyunAppContext.getInstance().logout();
        setToken("");
        setZcqUid("");
        setUserAuthTypeStatus(-1);
        updateUserFromJson((JSONObject) null);
        clearSessionData();
        RealmHelap.getmInstance().finishInstace();
        PartHeardHelp.getInstance().finishInstace();
        ApiClient.clearUserHeaders();
        AppHelper.finishAllActivities();
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is set because every activity has just been finished and the
        // start may come from the application context. Android requires this flag when an activity
        // is started from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null context falls back to the application instance.
        if (context != null) {
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
            return;
        }
        intent.setClass(ZcqApplication.instance(), LoginActivity.class);
        ZcqApplication.instance().startActivity(intent);
    }

    public boolean isCompanyAdmin() {
        boolean admin = false;
        UserModel user = getUser();
        if (user == null) {
            return false;
        }
        // Only userCompanyRole 1 counts as an admin.
        if (user.userCompanyRole == 1) {
            admin = true;
        }
        return admin;
    }

    public boolean hasFeatureOne() {
        UserModel user = getUser();
        if (user == null) {
            return false;
        }
        return user.userFeatures.contains("1");
    }

    public boolean hasFeatureOneOrTwo() {
        boolean hasFeature = false;
        UserModel user = getUser();
        if (user == null) {
            return false;
        }
        if (user.userFeatures.contains("2") || user.userFeatures.contains("1")) {
            hasFeature = true;
        }
        return hasFeature;
    }

    public boolean isVip() {
        boolean z = false;
        UserModel user = getUser();
        if (user == null) {
            return false;
        }
        // memberLevel 1 is the only level that counts. It also decides between states 3 and 4 in
        // getCompanyAuthState.
        if (user.memberLevel == 1) {
            z = true;
        }
        return z;
    }

    // Combines auth type, temporary company status and member level into one state code.
    public int getCompanyAuthState() {
        // Worked cases for authType 2: authCompanyStatusTemp 1 gives 4 when memberLevel is 1 and 3
        // otherwise, temp -1 gives 1, and any other temp (for example 0) gives 2. Any other
        // authType returns 0, and so does a missing user, so 0 does not tell those two cases
        // apart.
        UserModel user = getUser();
        if (user != null) {
            if (user.authType == 2) {
                if (user.authCompanyStatusTemp == 1) {
                    if (user.memberLevel == 1) {
                        return 4;
                    }
                    return 3;
                }
                return user.authCompanyStatusTemp == -1 ? 1 : 2;
            }
            return 0;
        }
        return 0;
    }

    public boolean isBrokerAuth() {
        UserModel user = getUser();
        if (user != null) {
            return user.authType == 2;
        }
        return false;
    }

    public boolean isEmployeeRole() {
        UserModel user = getUser();
        if (user != null) {
            return user.authType == 1;
        }
        return false;
    }

    public int getCompanyStatusTemp() {
        UserModel user = getUser();
        if (user != null) {
            return user.authCompanyStatusTemp;
        }
        // Returning -2 for a missing user keeps it apart from -1, a real status that
        // getCompanyAuthState maps to state 1.
        return -2;
    }

    public boolean isEvaluationVersion() {
        UserModel user = getUser();
        if (user != null) {
            return user.evaluationVersion;
        }
        return false;
    }

    /**
     * Fetches the auth status. On success it reloads the user, stores the new token and uid, posts
     * an EmptyEvent and calls the listener with the model and code 0. Any failure, including a
     * parse error, calls the listener with null and code 1. The listener may be null.
     */
    public void refreshUserInfo(Context context, final CallBackListener<UserModel> callBackListener) {
        ApiClient.getInstance().getAuthStatus().subscribe(new ApiErrorObserver(context, true) {
            @Override
            protected void onSafeNext(Object obj) {
                // onSafeNext hands off to handleResult so that all the parse and store steps run
                // inside one try block.
                handleResult((JsonElement) obj);
            }

            protected void handleResult(JsonElement jsonElement) {
                // The base observer's onSafeNext runs on the result before the user is replaced.
                super.onSafeNext(jsonElement);
                try {
                    UserManager.this.updateUserFromJson(jsonElement.getAsJsonObject());
                    // The token and uid come from the model that was just parsed, so they are
                    // whatever the status response carried. getInstance() and UserManager.this
                    // refer to the same object here.
                    UserManager.getInstance().setToken(UserManager.this.userModel.token);
                    UserManager.getInstance().setZcqUid(UserManager.this.userModel.userId);
                    EventBus.getDefault().post(new EmptyEvent());
                    if (callBackListener != null) {
                        callBackListener.callBack(UserManager.this.userModel, 0);
                    }
                } catch (Exception e) {
                    // Sending parse and storage failures to onError gives the listener the same
                    // code-1 result as a network error.
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable th) {
                super.onError(th);
                if (callBackListener != null) {
                    callBackListener.callBack(null, 1);
                }
            }
        });
    }

    public void routeAfterLogin(Activity activity) {
        // Same routing, with no extra screen to open.
        routeAfterLogin(activity, null);
    }

    /**
     * Picks the next screen from the loaded user and does nothing when no user is loaded. For
     * authType 1 it checks evaluation mode, then authCompanyStatus, and for status 1 it also
     * checks authUserStatus. authType 2 goes to BrokerNavigation, and any other type goes to role
     * selection. For authType 1, an authCompanyStatus outside 0 to 3 starts nothing and leaves the
     * activity open.
     */
    public void routeAfterLogin(Activity activity, Intent intent) {
        if (this.userModel == null) {
            return;
        }
        if (this.userModel.authType == 1) {
            // Evaluation mode skips every status check and goes straight to MainActivity.
            if (isEvaluationVersion()) {
                Intent mainIntent = new Intent();
                mainIntent.setClass(activity, MainActivity.class);
                activity.startActivity(mainIntent);
                activity.finish();
            } else if (this.userModel.authCompanyStatus == 3) {
                ToastUtils.getInstance().setMessage("您的账户处于封停状态，请联系客服").show();
                logout(activity);
            } else if (this.userModel.authCompanyStatus == 1) {
                // authUserStatus 2 opens MainActivity and then the optional extra intent on top of
                // it. Statuses 1 and 3 open the employee success or failure screen with type 2.
                // Any other value opens nothing, but the activity is still finished below.
                if (this.userModel.authUserStatus == 2) {
                    Intent mainIntent = new Intent();
                    mainIntent.setClass(activity, MainActivity.class);
                    mainIntent.putExtra("AUTH_TYPE", this.userModel.authType);
                    activity.startActivity(mainIntent);
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                } else if (this.userModel.authUserStatus == 1) {
                    Intent successIntent = new Intent();
                    successIntent.setClass(activity, AuthEmployeeSuccessActivity.class);
                    successIntent.putExtra("type", 2);
                    successIntent.putExtra("adminname", this.userModel.companyAdminUserName);
                    activity.startActivity(successIntent);
                } else if (this.userModel.authUserStatus == 3) {
                    Intent failedIntent = new Intent();
                    failedIntent.setClass(activity, AuthFailedActivity.class);
                    failedIntent.putExtra("type", 2);
                    failedIntent.putExtra("failed", this.userModel.userFailReason);
                    failedIntent.putExtra("companyId", this.userModel.companyId);
                    failedIntent.putExtra("adminname", this.userModel.companyAdminUserName);
                    failedIntent.putExtra("AUTH_TYPE", this.userModel.authType);
                    activity.startActivity(failedIntent);
                }
                // Runs for every authUserStatus, including values that matched no branch above.
                activity.finish();
            } else if (this.userModel.authCompanyStatus == 0) {
                // Company status 0 opens the same success screen as above, but with type 1 and no
                // admin name.
                Intent successIntent = new Intent();
                successIntent.setClass(activity, AuthEmployeeSuccessActivity.class);
                successIntent.putExtra("type", 1);
                activity.startActivity(successIntent);
                activity.finish();
            } else if (this.userModel.authCompanyStatus == 2) {
                // Company status 2 opens the failure screen with type 1 and the company-level
                // reason instead of the user-level one.
                Intent failedIntent = new Intent();
                failedIntent.setClass(activity, AuthFailedActivity.class);
                failedIntent.putExtra("type", 1);
                failedIntent.putExtra("failed", this.userModel.companyFailReason);
                failedIntent.putExtra("companyId", this.userModel.companyId);
                activity.startActivity(failedIntent);
                activity.finish();
            }
        } else if (this.userModel.authType == 2) {
            // The activity is not finished in this branch.
            BrokerNavigation.startHomeByRole(activity);
        } else {
            // Any authType other than 1 or 2 sends the user to role selection.
            Intent chooseRoleIntent = new Intent();
            chooseRoleIntent.setClass(activity, RegistChooseRoleActivity.class);
            activity.startActivity(chooseRoleIntent);
            activity.finish();
        }
    }
}
