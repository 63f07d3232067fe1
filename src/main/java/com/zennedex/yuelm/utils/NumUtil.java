/*
 * Rounds floats half-up to a given number of decimals.
 */
package com.zennedex.yuelm.utils;

import java.math.BigDecimal;

/**
 * 金额保留小数位（四舍五入）
 */
public class NumUtil {

    public static String NumberFormat(float value, int scale) {
        return round(value, scale).toPlainString();
    }

    public static float NumberFormatFloat(float value, int scale) {
        return round(value, scale).floatValue();
    }

    private static BigDecimal round(float value, int scale) {
        // Going through Float.toString keeps the printed decimal. For 2.675f at scale 2 this gives
        // 2.68, while the raw float value would give 2.67.
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }
}
