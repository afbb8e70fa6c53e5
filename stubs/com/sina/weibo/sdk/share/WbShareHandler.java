// Stand-in for the Weibo SDK's share handler (com.sina.weibo.sdk.share.WbShareHandler): there is
// no Weibo app to send to, so a share does not go out; the result the app reads back from the
// returning intent is "failed" for a share that could not be sent, else "cancelled".
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private final Activity activity;
    private boolean registered;
    private boolean lastShareFailed;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.isWbInstall(activity);
        return registered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        lastShareFailed = !registered;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (lastShareFailed) {
            lastShareFailed = false;
            callback.onWbShareFail();
        } else {
            callback.onWbShareCancel();
        }
    }
}
