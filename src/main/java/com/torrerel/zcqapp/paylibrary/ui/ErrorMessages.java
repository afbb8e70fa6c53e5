/*
 * Maps the pay library's numeric error codes to Chinese messages for the user, held in a static
 * SparseArray that is filled once when the class loads.
 */
package com.torrerel.zcqapp.paylibrary.ui;

import android.util.SparseArray;

/**
 * Messages of the pay library's error codes.
 */
public class ErrorMessages {

    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(10103, "未安装微信或微信版本过低");
        MESSAGES.put(10200, "支付凭证缺失，请重新进入支付页");
        MESSAGES.put(10201, "支付参数错误");
        MESSAGES.put(10202, "订单信息为空");
        MESSAGES.put(10204, "用户信息为空");
        MESSAGES.put(10205, "支付结果解析错误");
        MESSAGES.put(10400, "支付失败");
        MESSAGES.put(10401, "暂不支持该支付方式");
        MESSAGES.put(10402, "支付失败");
        MESSAGES.put(10403, "支付码支付失败");
        MESSAGES.put(10600, "网络请求失败，请稍后重试");
        MESSAGES.put(10601, "返回数据错误");
        MESSAGES.put(10602, "没有可用的支付方式");
        MESSAGES.put(10903, "网络连接错误");
    }

    public static String getMessage(int code) {
        // A code that is not listed falls back to a generic text that carries the number, so 12345
        // gives 支付错误(12345).
        return MESSAGES.get(code, "支付错误(" + code + ")");
    }
}
