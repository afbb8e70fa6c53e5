/*
 * Turns the sdkParasRet JSON object into a GslbCndParam.
 */
package app.push.gslb;

import org.json.JSONObject;

/**
 * 解析 GSLB 响应中的 sdkParasRet；没有该对象时返回 null，推流沿用自己的码率控制设置
 */
public class SdkParasParser {
    public static GslbCndParam parse(JSONObject sdkParasRet) {
        if (sdkParasRet == null) {
            return null;
        }
        GslbCndParam param = new GslbCndParam();
        // A missing qosStrategy keeps the default of 2.
        param.qosStrategy = sdkParasRet.optInt("qosStrategy", param.qosStrategy);
        // Only a value of 1 turns the flag on; a missing key, 0 or any other number leaves it off.
        param.qosFlag = sdkParasRet.optInt("qosFlag", 0) == 1;
        return param;
    }
}
