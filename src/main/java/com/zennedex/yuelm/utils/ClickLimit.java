/*
 * Rate limits clicks across the whole app with one static timestamp.
 */
package com.zennedex.yuelm.utils;

/**
 * 防止短时间内重复点击
 */
public class ClickLimit {
    private static final long DEFAULT_INTERVAL = 1000;
    private static long lastClick;

    public static boolean canClick() {
        return canClick(DEFAULT_INTERVAL);
    }

    /**
     * A refused call does not move lastClick forward. With a 1000ms interval, clicks at 0, 600 and
     * 1100ms give true, false and true.
     */
    public static boolean canClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClick < interval) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
