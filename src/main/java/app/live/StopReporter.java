/*
 * Writes one info log line naming the stopped push URL.
 */
package app.live;

import com.netease.LSMediaCapture.lsLogUtil;

/**
 * 推流停止时记录停止的推流地址
 */
public class StopReporter {
    public void report(String url) {
        lsLogUtil.instance().i("StopReporter", "live streaming stopped: " + url);
    }
}
