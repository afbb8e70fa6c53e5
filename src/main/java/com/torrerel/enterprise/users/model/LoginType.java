/*
 * Static helpers for login screens: login mode and type constants, country-code extraction, a
 * saved-code check from preferences, an email test and a password length check that shows a toast.
 */
package com.torrerel.enterprise.users.model;

import android.text.TextUtils;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.base.PrefsHelper;

public class LoginType {

    public static String PASSLOGIN = "password";
    public static String SMSLOGIN = "smsVeriCode";
    public static String WXLOGIN = "wechat";

    public static int LOGIN_TYPE = 1;

    public static int SETTING_TYPE = 2;

    /**
     * A number starting with "+" yields the rest, trimmed: "+852" gives "852". Null, empty or
     * unprefixed input falls back to "86".
     */
    public static String getPhoneCode(String selectTelPhoneNumber) {
        if(!TextUtils.isEmpty(selectTelPhoneNumber)){
            if(selectTelPhoneNumber.startsWith("+")){
                return selectTelPhoneNumber.substring(1).trim();
            }else {
                return "86";
            }
        } else {
            return "86";
        }

    }

    /**
     * True only when both the saved KEY_PHONE and KEY_CODE preference strings are non-empty.
     */
    public static boolean isGetCode() {
        String mPhone = PrefsHelper.getInstance().getString("KEY_PHONE", "");
        String mCodeTime = PrefsHelper.getInstance().getString("KEY_CODE", "");
        if (!TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(mCodeTime)) {
            return true;
        }
        return false;
    }

    /**
     * Counts as email whenever the text contains "@" anywhere; null or empty gives false.
     */
    public static boolean isEmail(String num) {

        return TextUtils.isEmpty(num) ? false : num.indexOf("@") >= 0;
    }

    /**
     * Returns silently if either value is empty. Otherwise only the first value's length is
     * checked, against 6 to 18 inclusive, and a toast is shown when it falls outside that range.
     */
    public static void refreshInviduatext(String pass, String newPsw) {
        if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(newPsw)) {
            return;
        }
        int length = pass.length();
        if(length < 6 || length > 18) {
            ToastUtils.getInstance().setMessage("请输入6～18位密码").show();
            return;
        }

    }
}
