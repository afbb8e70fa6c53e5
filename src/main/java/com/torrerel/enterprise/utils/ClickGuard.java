/*
 * Throttles clicks app-wide using one static timestamp shared by every caller.
 */
package com.torrerel.enterprise.utils;

import java.util.HashMap;

/**
 * 防止快速点击（距上次记录的点击不足800毫秒时返回true）
 */
public class ClickGuard {
    private static long lastClickTime;

    /**
     * Rejected taps leave lastClickTime unchanged, so the 800 ms window counts from the last
     * accepted click.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private static final HashMap<String, Object> cache = new HashMap<>();
}
