/*
 * Maps a transaction type code to its Chinese display label; codes 1 to 5 each have one, and any
 * other code yields an empty string.
 */
package com.torrerel.enterprise.wallet.servicemodel;

public class WalletHelper {

    public static String getPayType(int type) {
        if (type == 1) {
            return "订单支付";
        } else if (type == 2) {
            return "订单退款";
        } else if (type == 3) {
            return "充值";
        } else if (type == 4) {
            return "提现";
        } else if (type == 5) {
            return "结算服务费";
        }
        return "";
    }
}
