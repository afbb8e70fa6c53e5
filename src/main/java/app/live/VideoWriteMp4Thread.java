/*
 * Calls owner.videoWriteMp4() about every 10 ms on this dedicated thread, from start until running
 * is cleared, so each write runs off the caller's thread.
 */
package app.live;

import android.os.SystemClock;

/**
 * 视频录制线程：录制期间不断把已编码的视频包写入 MP4
 */
public class VideoWriteMp4Thread extends Thread {
    public volatile boolean running;
    private final LiveStreamImpl owner;

    public VideoWriteMp4Thread(LiveStreamImpl owner) {
        super("VideoWriteMp4Thread");
        this.owner = owner;
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            owner.videoWriteMp4();
            SystemClock.sleep(10);
        }
    }
}
