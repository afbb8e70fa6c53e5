// Stand-in for RongCloud push (io.rong.push.pushconfig.PushConfig): which third-party push channels to use.
package io.rong.push.pushconfig;

import io.rong.push.PushType;

import java.util.ArrayList;
import java.util.List;

public class PushConfig {
    private final List<PushType> enabledTypes;

    private PushConfig(List<PushType> enabledTypes) {
        this.enabledTypes = enabledTypes;
    }

    public List<PushType> getEnabledPushTypes() {
        return enabledTypes;
    }

    public static class Builder {
        private final List<PushType> types = new ArrayList<>();

        private Builder set(PushType type, boolean enable) {
            types.remove(type);
            if (enable) {
                types.add(type);
            }
            return this;
        }

        public Builder enableHWPush(boolean enable) {
            return set(PushType.HUAWEI, enable);
        }

        public Builder enableMiPush(String appId, String appKey) {
            return set(PushType.XIAOMI, appId != null && !appId.isEmpty());
        }

        public Builder enableMeiZuPush(String appId, String appKey) {
            return set(PushType.MEIZU, appId != null && !appId.isEmpty());
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            return set(PushType.OPPO, appKey != null && !appKey.isEmpty());
        }

        public Builder enableVivoPush(boolean enable) {
            return set(PushType.VIVO, enable);
        }

        public Builder enableFCM(boolean enable) {
            return set(PushType.GOOGLE_FCM, enable);
        }

        public PushConfig build() {
            return new PushConfig(new ArrayList<>(types));
        }
    }
}
