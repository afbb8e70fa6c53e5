package app.push.live.http;

/**
 * 推流调度(GSLB)、心跳和诊断结果上报的服务地址
 * The hosts are under .invalid: the push service's own servers can't be reached from here.
 */
public class GslbConfig {
    public static final String gslbUrl = "https://gslb.live.invalid/getpushurl";
    public static final String backupGslbUrl = "https://gslb-backup.live.invalid/getpushurl";
    public static final String heartbeatUrl = "https://heartbeat.live.invalid/heartbeat";
    public static final String cmdResultUrl = "https://heartbeat.live.invalid/cmdresult";
}
