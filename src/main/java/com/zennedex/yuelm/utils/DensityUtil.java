/*
 * Converts dp to px using the system display density.
 */
package com.zennedex.yuelm.utils;

import android.content.res.Resources;

/**
 * dp 转 px，用系统屏幕密度，不需要 Context
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel instead of truncating.
        return (int) (dpValue * scale + 0.5f);
    }
}
