/*
 * Carries the task's status and its receipt. When the JSON has no receipt key, getApplyReceipt
 * returns null, so callers check before reading its fields.
 */
package com.torrerel.enterprise.replace.model;

import java.io.Serializable;

/**
 * 帮填任务当前进度，Gson 按 JSON 键解析。status 即 ReplacePortletActivity 的管理栈状态（0-5）。
 */
public class ReplaceStepModel implements Serializable {
    private int status;
    private ApplyReceiptBean applyReceipt;

    public int getStatus() {
        return status;
    }

    public ApplyReceiptBean getApplyReceipt() {
        return applyReceipt;
    }

    /**
     * 报名回执：id 为回执（事件）id，seekerApplyId 为申请 id，price 为报名金额
     */
    public static class ApplyReceiptBean implements Serializable {
        private String id;
        private String seekerApplyId;
        /**
         * Kept as a double, so an amount such as 19.9 is read as the nearest binary value.
         */
        private double price;

        public String getId() {
            return id;
        }

        public String getSeekerApplyId() {
            return seekerApplyId;
        }

        public double getPrice() {
            return price;
        }
    }
}
