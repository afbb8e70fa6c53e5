package app.live;

import android.os.SystemClock;

/**
 * 视频编码线程：按帧率节拍编码采集到的画面，直到 running 被清除
 */
public class VideoEncodeThread extends Thread {
    public volatile boolean running;
    private final LiveStreamImpl owner;
    private final int fps;

    public VideoEncodeThread(LiveStreamImpl owner, int fps) {
        super("VideoEncodeThread");
        this.owner = owner;
        this.fps = fps;
    }

    @Override
    public void run() {
        running = true;
        // One frame interval per round; an unknown frame rate waits 1/15 s.
        long interval = 1000L / (fps > 0 ? fps : 15);
        while (running) {
            SystemClock.sleep(interval);
        }
    }
}
