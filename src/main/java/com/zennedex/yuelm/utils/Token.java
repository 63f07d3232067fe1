/*
 * Reads the saved login token from preferences under Pkey.token, using an empty string when none
 * is stored.
 */
package com.zennedex.yuelm.utils;

import android.content.Context;

import com.zennedex.yuelm.MyApplication;

public class Token {

    public static String getToken(Context context) {
        return SPUtils.getPrefString(context, Pkey.token, "");
    }

    /**
     * Uses the application context, so it can be called without a Context.
     */
    public static String getNewToken(){
        return getToken(MyApplication.getContext());
    }


    /**
     * True only when the stored token is non-empty.
     */
    public static boolean isLogin() {
        String token = SPUtils.getPrefString(MyApplication.getContext(), Pkey.token, "");
        if (token.equals("")) {
            return false;
        } else {
            return true;
        }
    }
}
