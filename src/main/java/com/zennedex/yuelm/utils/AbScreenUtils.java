/*
 * Converts dp to pixels and reads the screen width, using the given context's display density.
 */
package com.zennedex.yuelm.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（一键登录页用）
 */
public class AbScreenUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度；isDp 为 true 时单位是 dp，否则是 px
     */
    public static int getScreenWidth(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The dp width is truncated. For example, 1080px at density 2.75 gives 392.
        return isDp ? (int) (dm.widthPixels / dm.density) : dm.widthPixels;
    }
}
