// Stand-in for RongCloud call lib (io.rong.calllib.RongCallSession): a call in progress.
package io.rong.calllib;

public class RongCallSession {
    private final RongCallCommon.CallMediaType mediaType;
    private final long activeTime;

    public RongCallSession(RongCallCommon.CallMediaType mediaType, long activeTime) {
        this.mediaType = mediaType;
        this.activeTime = activeTime;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    /** When the call was answered, 0 while it has not been. */
    public long getActiveTime() {
        return activeTime;
    }
}
