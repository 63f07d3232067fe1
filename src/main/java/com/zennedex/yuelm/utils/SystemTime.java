/*
 * Gives Unix seconds as a string, and compares millisecond times with today by local calendar day.
 */
package com.zennedex.yuelm.utils;

import java.util.Calendar;

/**
 * 时间帮助：请求用的时间戳（秒），以及判断毫秒时间是否今天、昨天
 */
public class SystemTime {

    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static boolean IsToday(long time) {
        // Only the calendar day counts, so any time after midnight today is today.
        return daysAgo(time) == 0;
    }

    public static boolean IsYesterday(long time) {
        return daysAgo(time) == 1;
    }

    /**
     * 按本地日历，time 所在日期距今天的天数
     */
    private static int daysAgo(long time) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        // Within the same year, future times give negative values and older times give values
        // above 1.
        if (today.get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
            return today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
        }
        // Across a year boundary, adding one day tests whether the time falls on the last day of
        // the year before. For example, Dec 31 becomes Jan 1, which returns 1. Anything else
        // returns -1.
        day.add(Calendar.DAY_OF_YEAR, 1);
        boolean yesterday = today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
        return yesterday ? 1 : -1;
    }
}
