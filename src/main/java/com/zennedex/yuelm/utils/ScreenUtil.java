/*
 * Returns the display width in pixels.
 */
package com.zennedex.yuelm.utils;

import android.content.Context;

/**
 * 屏幕宽度（px）
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
