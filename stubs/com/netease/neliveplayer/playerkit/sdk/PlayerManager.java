// Stand-in for the NetEase live player kit (neliveplayer playerkit): starts the SDK and builds players.
package com.netease.neliveplayer.playerkit.sdk;

import android.content.Context;
import android.provider.Settings;

import com.netease.neliveplayer.playerkit.sdk.model.SDKInfo;
import com.netease.neliveplayer.playerkit.sdk.model.SDKOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;

public class PlayerManager {

    public static void init(Context context, SDKOptions options) {
        // Hardware decoding is always reported as unsupported here, whatever the device, and the
        // private config and upload listener are never read.
        if (options != null && options.supportDecodeListener != null) {
            // No hardware decoder is present here.
            options.supportDecodeListener.onSupportDecode(false);
        }
    }

    public static SDKInfo getSDKInfo(Context context) {
        SDKInfo info = new SDKInfo();
        info.version = "stand-in";
        info.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return info;
    }

    public static LivePlayer buildLivePlayer(Context context, String url, VideoOptions options) {
        return new StreamPlayer(url, options != null ? options : new VideoOptions());
    }

    public static VodPlayer buildVodPlayer(Context context, String url, VideoOptions options) {
        return new StreamPlayer(url, options != null ? options : new VideoOptions());
    }
}
