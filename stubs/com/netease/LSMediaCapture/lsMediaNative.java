// Stand-in for the NetEase live capture SDK (LSMediaCapture): the bridge to the SDK's native encoder and
// pusher. No native library is here: opening an output gives no push address, nothing is sent or
// written, and the statistics stay at zero.
package com.netease.LSMediaCapture;

import com.netease.LSMediaCapture.muxer.MediaMuxerCore;

public class lsMediaNative {
    private static MediaMuxerCore muxer;

    public static String InitOutMedia(String url, int formatType, int streamType, int flags) {
        return null;
    }

    public static int UnInitOutMedia(boolean restart) {
        return 0;
    }

    public static void UnInitAll() {
        muxer = null;
    }

    public static void SetMuxer(MediaMuxerCore core) {
        muxer = core;
    }

    public static void ReleaseMuxer() {
        muxer = null;
    }

    public static void GetStaticsData(int[] data) {
    }

    public static void VideoSendPacket() {
    }

    public static void VideoWriteMP4() {
    }

    public static int AudioSendPacket() {
        return 0;
    }

    public static void AudioWriteMP4() {
    }

    public static void sendCustomData(String data) {
    }

    public static void setSEITmp(boolean syncTimestamp, boolean absoluteTime, long serverTime) {
    }

    public static void setTimestampTransparency(boolean passthrough) {
    }

    public static void updateVideoParam(int width, int height, int bitrate, int fps) {
    }

    public static long getLastTimeStamp() {
        return 0;
    }

    public static long getCurrentTimeStamp() {
        return 0;
    }
}
