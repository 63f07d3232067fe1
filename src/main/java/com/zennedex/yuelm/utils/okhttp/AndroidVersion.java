/*
 * Reports whether the device runs API level 21 (Lollipop) or newer.
 */
package com.zennedex.yuelm.utils.okhttp;

import android.os.Build;

/**
 * 系统版本判断
 */
public class AndroidVersion {

    public static boolean isLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
