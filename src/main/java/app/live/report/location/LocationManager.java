/*
 * Holds the latest NIMLocation for the whole process in one eagerly created instance.
 * updateLocation replaces the stored value, and the field is volatile so other threads read the
 * newest one.
 */
package app.live.report.location;

import com.netease.LSMediaCapture.dc.sdk.model.NIMLocation;

/**
 * 保存推流时最近一次取得的位置
 */
public class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();
    private volatile NIMLocation location;

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public void updateLocation(NIMLocation location) {
        this.location = location;
    }

}
