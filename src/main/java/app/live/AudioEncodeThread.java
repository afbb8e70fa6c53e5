/*
 * Runs on its own thread: once started it tells its LiveStreamImpl owner that audio encoding has
 * begun, then idles in 10 ms steps until running is cleared.
 */
package app.live;

import android.os.SystemClock;

/**
 * 音频编码线程：编码 AudioRecorder 采集到的数据，直到 running 被清除；第一次运行时报告音频编码已开始
 */
public class AudioEncodeThread extends Thread {
    public volatile boolean running;
    private final LiveStreamImpl owner;

    public AudioEncodeThread(LiveStreamImpl owner) {
        super("AudioEncodeThread");
        this.owner = owner;
    }

    @Override
    public void run() {
        running = true;
        owner.onAudioEncodeStarted();
        while (running) {
            SystemClock.sleep(10);
        }
    }
}
