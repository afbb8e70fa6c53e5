// Stand-in for RongCloud IM lib (io.rong.imlib): shared enums.
package io.rong.imlib;

public class RongCommonDefine {

    /** FRONT reads messages older than the given one, BEHIND newer ones. */
    public enum GetMessageDirection {
        FRONT,
        BEHIND
    }
}
