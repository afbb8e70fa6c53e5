// Stand-in for RongCloud's image loader (io.rong.imageloader.core.assist.FailReason): why a load failed.
package io.rong.imageloader.core.assist;

/**
 * Only three fail kinds here, while the public FailType also has NETWORK_DENIED and OUT_OF_MEMORY.
 */
public class FailReason {

    public enum FailType {
        IO_ERROR,
        DECODING_ERROR,
        UNKNOWN
    }

    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
