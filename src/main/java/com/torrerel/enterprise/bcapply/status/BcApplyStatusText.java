/*
 * Maps order status strings and numeric loan and refund codes to display text, returning null for
 * any input it does not recognise. getStatusNote branches on type, but both branches return the
 * same text for each of the seven statuses.
 */
package com.torrerel.enterprise.bcapply.status;

public class BcApplyStatusText {

    /**
     * 返回可备注文案
     *
     * @param status 订单状态
     */
    public static String getStatusNote(String status, int type) {
        // status must be non-null because equals is called on it; a string matching none of the
        // seven statuses falls through to null.
        if (type == 1) {
            if (status.equals("接单送人")) {
                return "接单送人成功，等待代理商进行面试保证金的支付";
            } else if (status.equals("面试审核")) {
                return "代理商成功支付面试保证金，等待岗位发布商进行面试审核";
            } else if (status.equals("办理签证")) {
                return "面试通过，等待岗位发布商办理签证相关手续";
            } else if (status.equals("订单完成")) {
                return "订单已完成，客服趣小妹将全程为您服务";
            } else if (status.equals("订单关闭")) {
                return "订单已关闭，若想继续应聘您需要重新发起新订单。";
            }else if (status.equals("维权中")) {
                return "为保障双方的权益，发起维权后请您尽快上传应聘资料";
            }else if (status.equals("维权完成")) {
                return "维权处理完毕，您可以通过维权信息查看处理结果";
            }
        } else {
            if (status.equals("接单送人")) {
                return "接单送人成功，等待代理商进行面试保证金的支付";
            } else if (status.equals("面试审核")) {
                return "代理商成功支付面试保证金，等待岗位发布商进行面试审核";
            } else if (status.equals("办理签证")) {
                return "面试通过，等待岗位发布商办理签证相关手续";
            } else if (status.equals("订单完成")) {
                return "订单已完成，客服趣小妹将全程为您服务";
            } else if (status.equals("订单关闭")) {
                return "订单已关闭，若想继续应聘您需要重新发起新订单。";
            }else if (status.equals("维权中")) {
                return "为保障双方的权益，发起维权后请您尽快上传应聘资料";
            }else if (status.equals("维权完成")) {
                return "维权处理完毕，您可以通过维权信息查看处理结果";
            }
        }

        // Reached for any unmatched status under either type.
        return null;
    }

    /**
     * 返回放款状态
     */
    public static String getLoanStatus(int loanStatus) {
        // Loan codes 1 to 5 have text; 0 or 6 returns null.
        if (loanStatus == 1) {
            return "未放款";
        } else if (loanStatus == 2) {
            return "放款中";
        } else if (loanStatus == 3) {
            return "已放款";
        } else if (loanStatus == 4) {
            return "拒绝放款";
        } else if (loanStatus == 5) {
            return "已放款(已退款)";
        } else {
            return null;
        }
    }

    /**
     * Refund codes 1 to 4 have text; any other code, for example 0, returns null.
     */
    public static String getRefundStatus(int refundStatus) {
        if (refundStatus == 1) {
            return "退款中";
        } else if (refundStatus == 2) {
            return "已退款";
        } else if (refundStatus == 3) {
            return "拒绝退款";
        } else if (refundStatus == 4) {
            return "退款处理中";
        }else {
            return null;
        }
    }
}
