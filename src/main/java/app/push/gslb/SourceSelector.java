/*
 * Picks one push source from a GSLB list in a single pass.
 */
package app.push.gslb;

import android.text.TextUtils;

import com.netease.LSMediaCapture.Proxy.GslbOutParam;

import java.util.List;

/**
 * 从 GSLB 返回的推流源中选出一个：只考虑有地址且类型已知的源，priority 最大者优先，相同时取靠前的
 */
public class SourceSelector {
    public static class SourceItem {
        public String url;
        public int priority;
        public GslbOutParam.CND_TYPE cndType;
        public GslbOutParam.SourceType sourceType;
        public String extra;
    }

    /**
     * sources must not be null because it is iterated directly. The method returns null when the
     * list is empty or every item is skipped.
     */
    public SourceItem select(List<SourceItem> sources) {
        SourceItem target = null;
        for (SourceItem item : sources) {
            if (TextUtils.isEmpty(item.url) || item.sourceType == null) {
                continue;
            }
            // Strict greater-than keeps the earliest of equal priorities. For example, priorities
            // 5, 7 and 7 select the second item.
            if (target == null || item.priority > target.priority) {
                target = item;
            }
        }
        return target;
    }
}
