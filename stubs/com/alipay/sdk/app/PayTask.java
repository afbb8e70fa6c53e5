// Stand-in for the Alipay client SDK (com.alipay.sdk.app.PayTask). No Alipay app or service is
// reachable here: every payment answers as cancelled by the user (resultStatus 6001), so nothing is
// ever paid. Only a test may set another answer, through setTestResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "resultStatus={6001};result={};memo={用户中途取消}";
    private static volatile String testResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the real call; answers in the client's "resultStatus={..};result={..};memo={..}" form. */
    public String pay(String orderInfo, boolean showLoading) {
        String answer = testResult;
        return answer != null ? answer : CANCELLED;
    }

    /** For tests only: the answer of the following payments (null: cancelled again). */
    public static void setTestResult(String rawResult) {
        testResult = rawResult;
    }
}
