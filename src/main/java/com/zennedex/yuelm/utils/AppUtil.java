/*
 * Reads app metadata from the PackageManager.
 */
package com.zennedex.yuelm.utils;

import android.content.Context;

/**
 * 应用信息
 */
public class AppUtil {

    /**
     * 本应用的版本名，取不到时为 ""
     */
    public static String getselfVersionName(Context context) {
        try {
            // Any exception, and a null versionName, both give "", so callers never receive null.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
