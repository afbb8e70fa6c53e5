// Stand-in for the QQ open SDK entry point (com.tencent.tauth.Tencent). There is no QQ app here:
// sign-in and sharing answer that QQ is not installed; logout forgets the token's session.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void logout(Context context) {
        qqToken.setAccessToken(null, "0");
    }

    /** Publishes to QQ zone through the QQ app; answers "not installed" when listened to. */
    public void publishToQzone(Activity activity, android.os.Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
        }
    }

    /** No QQ screen was ever started, so no result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** A result without data from QQ is a cancel. */
    public static void handleResultData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
