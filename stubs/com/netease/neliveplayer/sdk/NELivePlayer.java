// Stand-in for the NetEase live player (neliveplayer): the listeners the SDK reports to.
package com.netease.neliveplayer.sdk;

import java.util.Map;

public abstract class NELivePlayer {

    public interface OnSupportDecodeListener {
        void onSupportDecode(boolean isSupport);
    }

    public interface OnDataUploadListener {
        boolean onDataUpload(String url, String data);

        boolean onDocumentUpload(String url, Map<String, String> params, Map<String, String> files);
    }
}
