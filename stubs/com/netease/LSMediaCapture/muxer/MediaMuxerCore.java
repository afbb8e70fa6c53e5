// Stand-in for the NetEase live capture SDK (LSMediaCapture): the MP4 recorder of a stream. Nothing is
// encoded here, so it keeps its settings and writes no file.
package com.netease.LSMediaCapture.muxer;

public class MediaMuxerCore {
    private String path;
    private int trackCount;
    private boolean videoTrack;
    private boolean audioTrack;

    public void init(String path, int trackCount) {
        this.path = path;
        this.trackCount = trackCount;
    }

    public void initVideo(int width, int height, int fps) {
        videoTrack = true;
    }

    public void stopVideo() {
        videoTrack = false;
    }

    public void stopAudio() {
        audioTrack = false;
    }

    public void unInit() {
        path = null;
        trackCount = 0;
    }
}
