/*
 * Formats millisecond times as text, and also accepts second values given as strings.
 */
package com.zennedex.yuelm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 毫秒时间转显示文字
 */
public class GetStrTime {

    public static String getStrTimeHS(long time) {
        return format("HH:mm", time);
    }

    public static String getStrTimeMD(long time) {
        return format("MM-dd", time);
    }

    public static String getStrTimeYMD(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * 服务器给的秒数（字符串）；不是数字时原样返回
     */
    public static String getStrTimeYMD(String seconds) {
        try {
            // Input is in seconds, so it is multiplied by 1000. A null or non-numeric string is
            // returned unchanged.
            return getStrTimeYMD(Long.parseLong(seconds.trim()) * 1000L);
        } catch (Exception e) {
            return seconds;
        }
    }

    private static String format(String pattern, long time) {
        // A new formatter is made on each call, so no formatter is shared between threads. It uses
        // the device time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
