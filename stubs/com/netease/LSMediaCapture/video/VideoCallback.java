// Stand-in for the NetEase live capture SDK (LSMediaCapture): hands on each captured video frame.
package com.netease.LSMediaCapture.video;

public interface VideoCallback {
    int onVideoCapture(byte[] rawData, int type, int width, int height, int rotate);
}
