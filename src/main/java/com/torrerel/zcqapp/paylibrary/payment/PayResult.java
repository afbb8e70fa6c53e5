/*
 * Splits the Alipay client's answer string on semicolons and keeps the brace-wrapped values of
 * resultStatus, result and memo; an empty input or a field that is not found leaves that value
 * null.
 */
package com.torrerel.zcqapp.paylibrary.payment;

import android.text.TextUtils;

/**
 * The Alipay client's answer, a string of the form
 * {@code resultStatus={9000};result={...};memo={...}}, split into its three fields.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // This test must come before the "result" one, since "resultStatus" also starts with
            // "result" and would otherwise be stored as result.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // Only a value fully wrapped as key={...} is taken: "memo={ok}" gives substring(6, 8),
        // which is "ok", while "memo=ok" gives null.
        if (!part.startsWith(prefix) || !part.endsWith("}")) {
            return null;
        }
        return part.substring(prefix.length(), part.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
