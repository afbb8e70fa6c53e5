// Stand-in for the NetEase live capture SDK (LSMediaCapture): hands on each captured audio buffer.
package com.netease.LSMediaCapture;

public interface lsAudioCaptureCallback {
    void onAudioCapture(byte[] rawData, int dataSize);
}
