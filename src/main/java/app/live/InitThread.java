/*
 * Runs a LocationFetcher for the owner once on a separately named thread, which keeps the location
 * lookup off the caller's thread.
 */
package app.live;

/**
 * 推流对象创建后在后台读取一次设备位置
 */
public class InitThread extends Thread {
    private final LiveStreamImpl owner;

    public InitThread(LiveStreamImpl owner) {
        super("lsMediaCapture_init");
        this.owner = owner;
    }

    @Override
    public void run() {
        new LocationFetcher(owner).run();
    }
}
