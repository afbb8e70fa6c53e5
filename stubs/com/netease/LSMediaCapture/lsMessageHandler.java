// Stand-in for the NetEase live capture SDK (LSMediaCapture): receives the capture engine's messages.
package com.netease.LSMediaCapture;

public interface lsMessageHandler {
    void handleMessage(int what, Object data);
}
