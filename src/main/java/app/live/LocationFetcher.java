/*
 * Runs as a thread that copies the location from owner.deviceUtil into owner.location, skipping
 * the fetch when deviceUtil is null.
 */
package app.live;

/**
 * 在后台线程获取位置
 */
public class LocationFetcher extends Thread {
    public final LiveStreamImpl owner;

    public LocationFetcher(LiveStreamImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Any failure leaves location unchanged.
            if (owner.deviceUtil != null)
                owner.location = owner.deviceUtil.getCurrentLocation();
        } catch (Exception e) {
        }
    }
}
