/*
 * Reads and writes app preferences.
 */
package com.zennedex.yuelm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，全部放在一个文件里
 */
public class SPUtils {
    /**
     * Every key lives in this one private preferences file, so keys from different screens must
     * not collide.
     */
    private static final String NAME = "yuelm";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply writes to disk in the background, and a following get already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        // Reading a key that was stored with a different type throws ClassCastException.
        return sp(context).getInt(key, defValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
