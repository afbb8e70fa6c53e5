package com.torrerel.enterprise.push.manage;

import android.text.TextUtils;

import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.push.ZcqPush;

/**
 * Keeps the push registration id and binds the signed-in user to it as the push alias, so
 * messages for that user reach this device.
 */
public class PushNetWorkManage {

    private static final String KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN";

    /**
     * token: a new registration id, or "" to bind the one already kept (after sign-in or at
     * start).
     */
    public static void onDataMap(String token) {
        if (!TextUtils.isEmpty(token)) {
            PrefsHelper.getInstance().putString(KEY_PUSH_TOKEN, token);
        }
        String pushToken = PrefsHelper.getInstance().getString(KEY_PUSH_TOKEN, "");
        String uid = UserManager.getInstance().getZcqUid();
        if (TextUtils.isEmpty(pushToken) || TextUtils.isEmpty(uid)) {
            return;
        }
        ZcqPush.setAlias(ZcqApplication.instance(), uid);
    }
}
