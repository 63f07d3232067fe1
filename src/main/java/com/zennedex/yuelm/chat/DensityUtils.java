/*
 * Converts dp to whole pixels by adding 0.5 before the int cast: 6 dp at density 1.5 gives 9.0 +
 * 0.5 = 9.5, which becomes 9.
 */
package com.zennedex.yuelm.chat;

import android.content.Context;

/**
 * dp转px
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
