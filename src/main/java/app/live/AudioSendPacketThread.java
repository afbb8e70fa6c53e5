/*
 * Calls owner.audioSendPacket() about every 10 ms on this dedicated thread, from start until
 * running is cleared, so each send runs off the caller's thread.
 */
package app.live;

import android.os.SystemClock;

/**
 * 音频发送线程：推流期间不断把已编码的音频包交给底层发送
 */
public class AudioSendPacketThread extends Thread {
    public volatile boolean running;
    private final LiveStreamImpl owner;

    public AudioSendPacketThread(LiveStreamImpl owner) {
        super("AudioSendPacketThread");
        this.owner = owner;
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            owner.audioSendPacket();
            SystemClock.sleep(10);
        }
    }
}
