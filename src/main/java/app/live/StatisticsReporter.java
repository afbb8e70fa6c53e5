/*
 * Logs push statistics through lsLogUtil. init records the push URL and the session id, which
 * becomes streamId. setPushIp, sourceType and qosOn must be set before reportInit for their values
 * to appear in its log line. reportStatistics reduces totalRealSendBitRates to an average and logs
 * it with streamId.
 */
package app.live;

import com.netease.LSMediaCapture.Proxy.GslbOutParam;
import com.netease.LSMediaCapture.lsLogUtil;

import org.json.JSONObject;

/**
 * 推流统计：记录本次推流的信息，写出初始化结果和每分钟的统计。统计服务器不在这里，只写日志
 */
public class StatisticsReporter {
    public NativeEventListener listener;
    public GslbOutParam.SourceType sourceType;
    public boolean qosOn;
    public String streamId;
    private String pushIp;
    private String pushUrl;

    public void setPushIp(String pushIp) {
        this.pushIp = pushIp;
    }

    public void init(String sdkVersion, String url, String operators, String deviceId, String networkType,
                     String sessionId, boolean customSource, boolean filterEnabled) {
        // The URL is kept for reportInit, which logs it again with the push IP.
        pushUrl = url;
        // The session id becomes streamId, which prefixes every reportStatistics line.
        streamId = sessionId;
        lsLogUtil.instance().i("StatisticsReporter", "init " + sdkVersion + " url: " + url + " operators: " + operators
                + " device: " + deviceId + " network: " + networkType + " filter: " + filterEnabled);
    }

    /**
     * time and gslbTime are logged exactly as given; gslbTime is labelled in milliseconds.
     */
    public void reportInit(boolean success, long time, double latitude, double longitude, long gslbTime, String extra) {
        lsLogUtil.instance().i("StatisticsReporter", "init " + (success ? "success" : "failed") + " url: " + pushUrl
                + " ip: " + pushIp + " source: " + sourceType + " qos: " + qosOn + " at " + time
                + " location: " + latitude + "," + longitude + " gslb: " + gslbTime + "ms " + extra);
    }

    public void reportStatistics(long[] timestamps, String[] encodeSizes, String[] captureSizes, int[] videoEncodeFrameRates,
                                 int[] videoEncodeBitRates, int[] videoSetFrameRates, int[] videoSetBitRates, int[] audioEncodeBitRates,
                                 int[] videoRealSendBitRates, int[] audioRealSendBitRates, int[] totalRealSendBitRates, long[] captureFrameRates,
                                 int[] videoPreProcessTimes, int[] videoEncodeTimes, int[] videoMuxAndSendTimes, int[] audioPreProcessTimes,
                                 int[] audioEncodeTimes, int[] audioMuxAndSendTimes, int[] writeFrameTimes, int[] videoSendBufferQueueCounts,
                                 String[] cpuInfos, String[] memoryInfos, int[] streamStates, int[] castates, JSONObject extraInfo) {
        // The sum is accumulated in a long, so many large int rates cannot overflow the total.
        long total = 0;
        for (int rate : totalRealSendBitRates) {
            total += rate;
        }
        // This uses integer division, and an empty array logs 0 instead of dividing by zero. For
        // example, rates 800, 900 and 1000 give a total of 2700 and an average of 900.
        lsLogUtil.instance().i("StatisticsReporter", "stream " + streamId + " average send bit rate over "
                + totalRealSendBitRates.length + " s: " + (totalRealSendBitRates.length == 0 ? 0 : total / totalRealSendBitRates.length));
    }
}
