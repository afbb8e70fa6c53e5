// Stand-in for the X5 WebView SDK (com.tencent.smtt.sdk.ValueCallback), on android.webkit's.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
