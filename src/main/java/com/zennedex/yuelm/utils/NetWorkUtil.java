/*
 * Provides two connectivity checks: whether the active connection is mobile data on LTE, and
 * whether mobile data is switched on, read through a hidden ConnectivityManager method.
 */
package com.zennedex.yuelm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class NetWorkUtil {

    /**
     * 判断4G是否可用
     */
    public static boolean is4GAvailable(Context context) {
        boolean isAvailable = false;
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();

        // With no active network or a non-mobile one, such as Wi-Fi, it returns false without
        // asking the telephony service.
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE)//当前使用2G/3G/4G网络
        {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * 判断蜂窝网络是否打开
     */
    public static boolean isMobileEnabled(Context context) {
        // Defaults to true, so any reflection failure, such as a missing method, reports mobile
        // data as enabled.
        boolean mobileEnabled = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = ConnectivityManager.class.getDeclaredMethod(
                    "getMobileDataEnabled");
            method.setAccessible(true);
            mobileEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return mobileEnabled;
    }
}
