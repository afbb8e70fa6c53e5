// Stand-in for the NetEase vcloud video capture: drops camera frames down to the target frame rate and
// measures the rate frames come in at. No camera delivers frames here, so that rate is 0.
package com.netease.vcloud.video.capture;

public class VideoDecimator {
    private int targetFrameRate;
    private float inputFrameRate;

    public void setTargetFrameRate(int frameRate) {
        targetFrameRate = frameRate;
    }

    public float getInputFrameRate() {
        return inputFrameRate;
    }
}
