// Stand-in for the QQ open SDK's share to QQ (com.tencent.connect.share.QQShare): there is no QQ
// app here, so a share answers that QQ is not installed.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {

    private QQToken token;

    public QQShare(Context context, QQToken token) {
        this.token = token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
        }
    }

    public void releaseResource() {
        token = null;
    }
}
