/*
 * Calls owner.audioWriteMp4() about every 10 ms on this dedicated thread, from start until running
 * is cleared, so each write runs off the caller's thread.
 */
package app.live;

import android.os.SystemClock;

/**
 * 音频录制线程：录制期间不断把已编码的音频包写入 MP4
 */
public class AudioWriteMp4Thread extends Thread {
    public volatile boolean running;
    private final LiveStreamImpl owner;

    public AudioWriteMp4Thread(LiveStreamImpl owner) {
        super("AudioWriteMp4Thread");
        this.owner = owner;
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            owner.audioWriteMp4();
            SystemClock.sleep(10);
        }
    }
}
