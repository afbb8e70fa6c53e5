// Stand-in for the NetEase live capture SDK (LSMediaCapture): kinds of command a push server can send.
package com.netease.LSMediaCapture.serverCmd;

public enum CmdType {
    GET,
    POST,
    PING,
    TRACEROUTE,
    CONTINUOUS_PING
}
