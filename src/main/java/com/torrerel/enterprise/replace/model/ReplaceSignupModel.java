/*
 * Holds only the receipt, typed as ReplaceStepModel's nested class, so the same code can read a
 * new receipt and one from the progress.
 */
package com.torrerel.enterprise.replace.model;

import java.io.Serializable;

/**
 * 帮填报名结果，Gson 按 JSON 键解析；报名生成的回执与进度中的回执同形。
 */
public class ReplaceSignupModel implements Serializable {
    private ReplaceStepModel.ApplyReceiptBean applyReceipt;

    public ReplaceStepModel.ApplyReceiptBean getApplyReceipt() {
        return applyReceipt;
    }
}
