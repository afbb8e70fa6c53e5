// Stand-in for the NetEase live capture SDK (LSMediaCapture): one second of push statistics.
package com.netease.LSMediaCapture;

public class Statistics {
    public int videoEncodeFrameRate;
    public int videoEncodeBitRate;
    public int videoEncodeWidth;
    public int videoEncodeHeight;
    public int videoSetFrameRate;
    public int videoSetBitRate;
    public int videoSetWidth;
    public int videoSetHeight;
    public int audioEncodeBitRate;
    public int videoRealSendBitRate;
    public int audioRealSendBitRate;
    public int totalRealSendBitRate;
    public int videoPreProcessTime;
    public int videoEncodeTime;
    public int videoMuxAndSendTime;
    public int audioPreProcessTime;
    public int audioEncodeTime;
    public int audioMuxAndSendTime;
    public int writeFrameTime;
    public int networkLevel;
    public int videoSendBufferQueueCount;
    public int castate;
}
