// Stand-in for the X5 WebView SDK (com.tencent.smtt.export.external.interfaces.WebResourceRequest):
// the request a page failed on, as android.webkit reports it.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    String getMethod();
}
