// Stand-in for RongCloud push (io.rong.push.RongPushClient). The built-in channel registers locally and
// gets an id; the third-party channels need their vendors' services, which are not here.
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

import java.util.UUID;

public class RongPushClient {
    private static PushConfig pushConfig;
    private static String pushToken;

    public static synchronized void setPushConfig(PushConfig config) {
        pushConfig = config;
        if (pushToken == null) {
            pushToken = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized PushConfig getPushConfig() {
        return pushConfig;
    }

    /** The built-in channel's registration id, null before setPushConfig. */
    public static synchronized String getPushToken() {
        return pushToken;
    }
}
