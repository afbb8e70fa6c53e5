/*
 * Calls owner.videoSendPacket() about every 10 ms on this dedicated thread, from start until
 * running is cleared, so each send runs off the caller's thread.
 */
package app.live;

import android.os.SystemClock;

/**
 * 视频发送线程：推流期间不断把已编码的视频包交给底层发送
 */
public class VideoSendPacketThread extends Thread {
    public volatile boolean running;
    private final LiveStreamImpl owner;

    public VideoSendPacketThread(LiveStreamImpl owner) {
        super("VideoSendPacketThread");
        this.owner = owner;
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            owner.videoSendPacket();
            SystemClock.sleep(10);
        }
    }
}
