// Stand-in for RongCloud push (io.rong.push.PushType): the push channels.
package io.rong.push;

public enum PushType {
    RONG("RONG"),
    HUAWEI("HW"),
    XIAOMI("MI"),
    MEIZU("MEIZU"),
    OPPO("OPPO"),
    VIVO("VIVO"),
    GOOGLE_FCM("FCM"),
    UNKNOWN("UNKNOWN");

    private final String name;

    PushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
