/*
 * Booking-date helpers: truncating the current time to a pattern, shifting a time by whole days
 * and formatting it, and naming a date's weekday. Each call builds its own SimpleDateFormat, so
 * calls share no formatter state.
 */
package com.zennedex.yuelm.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 预约时间用的日期计算
 */
public class TimeUtils {

    /**
     * 当前时间按 pattern 取整后的毫秒值（例如 yyyy-MM-dd 得到今天零点）
     */
    public static long getCurTimeLong(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            // Formatting and parsing again drops every field the pattern lacks, so with
            // "yyyy-MM-dd" 15:42 today becomes 00:00 today in the default zone. If parsing fails,
            // the untruncated current time is returned.
            return sdf.parse(sdf.format(new Date())).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * time 往后 day 天的日期，按 pattern 输出
     */
    public static String dateTiem(long time, int day, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * yyyy-MM-dd 对应的星期，如 "周三"
     */
    public static String getWeekByDateStr(String date) {
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (Exception e) {
            return "";
        }
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting one indexes the array
        // from its first entry.
        return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
