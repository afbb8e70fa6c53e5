/*
 * Holds the QoS strategy and flag that SdkParasParser fills in; the strategy defaults to 2 and the
 * flag to false.
 */
package app.push.gslb;

/**
 * GSLB 返回的推流参数(sdkParasRet)：码率控制策略及开关
 */
public class GslbCndParam {
    public int qosStrategy = 2;
    public boolean qosFlag;
}
