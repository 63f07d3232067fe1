/*
 * Writes info-level logs.
 */
package com.zennedex.yuelm.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {
    private static final String TAG = "yuelm";

    public static void i(String msg) {
        // A null message is logged as the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
