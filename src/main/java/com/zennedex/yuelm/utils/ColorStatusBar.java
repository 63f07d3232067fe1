/*
 * Tints the activity's status bar with the given color resource through UltimateBar and leaves the
 * navigation bar untouched.
 */
package com.zennedex.yuelm.utils;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import com.github.zackratos.ultimatebar.UltimateBar;

public class ColorStatusBar {

    public static void setColorStatusBar(final Activity activity, int color) {
        UltimateBar.newColorBuilder()
            .statusColor(ContextCompat.getColor(activity, color))
            .applyNav(false)
            .build(activity)
            .apply();
    }
}
