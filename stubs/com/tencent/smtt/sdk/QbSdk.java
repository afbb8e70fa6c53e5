// Stand-in for the X5 WebView SDK's loader (com.tencent.smtt.sdk.QbSdk). The X5 core is never
// there, so the WebView classes here run on android.webkit and the view init reports false.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
