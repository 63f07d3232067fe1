/*
 * Checks Chinese mobile number format.
 */
package com.zennedex.yuelm.utils;

/**
 * 手机号校验：1 开头的 11 位数字
 */
public class IsMobileUtil {

    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to match, so spaces fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
