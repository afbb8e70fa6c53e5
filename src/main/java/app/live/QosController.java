/*
 * Stores the rate settings given to init and exposes frame counters that other threads update. For
 * example, VideoManager.BackgroundThread bumps inputFrameCount while paused is false.
 */
package app.live;

/**
 * 码率控制：记录设定的码率、帧率和策略，统计送入与送出编码的帧数
 */
public class QosController {
    /**
     * The field is volatile because the background frame thread reads it on every tick.
     */
    public volatile boolean paused;
    public VideoControl listener;
    public int inputFrameCount;
    public int outputFrameCount;
    private int bitrate;
    private int fps;
    private int strategy;
    private int encodeMode;
    private boolean enabled;

    public void init(int bitrate, int fps, int strategy, int encodeMode, boolean enabled) {
        this.bitrate = bitrate;
        this.fps = fps;
        this.strategy = strategy;
        this.encodeMode = encodeMode;
        this.enabled = enabled;
        // Each init call zeroes both counters and clears paused, so counting starts fresh.
        inputFrameCount = 0;
        outputFrameCount = 0;
        paused = false;
    }

    public void release() {
        listener = null;
        enabled = false;
    }
}
