// Stand-in for RongCloud call lib (io.rong.calllib.RongCallCommon): call kinds.
package io.rong.calllib;

public class RongCallCommon {
    public enum CallMediaType {
        AUDIO,
        VIDEO
    }
}
