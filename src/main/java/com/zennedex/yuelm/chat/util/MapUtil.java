/*
 * Builds a driving-route URI for one of two map apps and starts it with an ACTION_VIEW intent
 * pinned to that app's package. isGdMapInstalled and isTencentMapInstalled should be checked
 * first, because startActivity throws ActivityNotFoundException when no installed app can handle
 * the intent.
 */
package com.zennedex.yuelm.chat.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zennedex.yuelm.MyApplication;

/**
 * 调起外部地图导航。起点为0,0且名称为空时表示从“我的位置”出发
 */
public class MapUtil {

    private static final String GAODE_PACKAGE = "com.autonavi.minimap";
    private static final String TENCENT_PACKAGE = "com.tencent.map";

    public static boolean isGdMapInstalled() {
        return isInstalled(GAODE_PACKAGE);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(TENCENT_PACKAGE);
    }

    private static boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which maps to
            // false.
            MyApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 高德地图路线规划
     */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan?sourceApplication=").append(context.getPackageName());
        // Only slat is tested, so a start at latitude 0 is dropped whatever slon and sname hold,
        // and the app picks the start itself.
        if (slat != 0) {
            // Uri.encode escapes the names, so spaces or & in a place name cannot split the query.
            uri.append("&slat=").append(slat).append("&slon=").append(slon).append("&sname=").append(Uri.encode(sname));
        }
        uri.append("&dlat=").append(dlat).append("&dlon=").append(dlon).append("&dname=").append(Uri.encode(dname))
                .append("&dev=0&t=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        intent.setPackage(GAODE_PACKAGE);
        context.startActivity(intent);
    }

    /**
     * 腾讯地图路线规划
     */
    public static void openTencentMap(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive");
        if (slat != 0) {
            uri.append("&from=").append(Uri.encode(sname)).append("&fromcoord=").append(slat).append(",").append(slon);
        } else {
            uri.append("&fromcoord=CurrentLocation");
        }
        uri.append("&to=").append(Uri.encode(dname)).append("&tocoord=").append(dlat).append(",").append(dlon)
                .append("&referer=").append(context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        intent.setPackage(TENCENT_PACKAGE);
        context.startActivity(intent);
    }
}
