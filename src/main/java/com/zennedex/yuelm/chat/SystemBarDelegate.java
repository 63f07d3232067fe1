/*
 * Abstract base for tinting the status and navigation bars and reading their sizes, with static
 * helpers that read system dimensions by internal resource name. create picks an implementation by
 * API level and Build.BRAND: V21 uses the Window color setters, V19 uses tint views, and V7 only
 * logs. hasNavigationBar infers an on-screen bar from the absence of hardware keys, and
 * KeyBoardUtils uses it together with the bar-height helpers to measure the keyboard. A static
 * block reads a system property through reflection into sNavBarOverride.
 */
package com.zennedex.yuelm.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * 主要用于为使用了SystemUIDecorView的应用提供一些方便的操作，
 * 包括修改状态栏和导航栏的颜色、获取状态栏的高度等常用操作。
 * 同时，添加导航栏的判断以兼容华为隐藏的Navigation bar功能。
 *
 */
public abstract class SystemBarDelegate {

    /**
     * These names are looked up among the platform's internal dimen resources by
     * ResourceUtils.getInternalDimensionSize.
     */
    public static final String TAG = SystemBarDelegate.class.getSimpleName();
    public static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
    public static final String NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME = "navigation_bar_height_landscape";
    public static final String NAV_BAR_WIDTH_RES_NAME = "navigation_bar_width";
    public static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
    private static final String SHOW_NAV_BAR_RES_NAME = "config_showNavigationBar";
    /**
     * Stays null below KitKat or when the reflective lookup fails.
     */
    private static String sNavBarOverride;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                sNavBarOverride = null;
            }
        }
    }

    public static SystemBarDelegate create(Activity activity) {
        return create(activity, activity.getWindow());
    }

    /**
     * A dialog's context may not be an Activity, and V19 sets up its tinting only when it is.
     */
    public static SystemBarDelegate create(Dialog dialog) {
        return create(dialog.getContext(), dialog.getWindow());
    }

    /**
     * API 21 and above gets V21, except when Build.BRAND matches the checked string, which gets
     * V19 like API 19–20. V19 is built with a translucent status bar and an opaque navigation bar.
     * Below API 19 it returns V7.
     */
    static SystemBarDelegate create(Context context, Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.BRAND.equalsIgnoreCase("meizu"))
                return new SystemBarDelegateImplV19(context, window, true, false);
            return new SystemBarDelegateImplV21(context, window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return new SystemBarDelegateImplV19(context, window, true, false);
        else
            return new SystemBarDelegateImplV7(context, window);
    }

    /**
     * A method to find the status-bar height, which is not counted
     * as part of the view heirarchy and therefore needs to adjust
     * window manually.
     *
     * @see {@link com.android.internal.R.dimen.status_bar_height}
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static final int getInternalStatusBarHeight(Context context) {
        // 通过资源名读取系统内部的dimen值。
        return ResourceUtils.getInternalDimensionSize(context, STATUS_BAR_HEIGHT_RES_NAME);
    }

    /**
     * 一个获取操作栏高度的方法，它给定应用程序的上下文，返回操作栏的标准高度。
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static final int getInternalActionBarHeight(Context context) {
        // Resolves the theme's actionBarSize attribute to pixels.
        return ResourceUtils.resolveDimensionPixelSize(context,android.R.attr.actionBarSize);
    }

    /**
     * @see {@link com.android.internal.R.dimen.navigation_bar_height}
     * 获取底部导航栏高度
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static final int getInternalMavigationBarHeight(Context context) {
        // Unlike getNavigationBarHeight, this returns the resource size even when no navigation
        // bar is present, and it chooses the landscape resource for any non-portrait orientation.
        int result = 0;
        Resources res = context.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            String key = NAV_BAR_HEIGHT_RES_NAME;
            if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                key = NAV_BAR_HEIGHT_RES_NAME;
            } else {
                key = NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME;
            }
            result = ResourceUtils.getInternalDimensionSize(context,key);
        }
        return result;
    }

    /**
     * 判断导航栏状态
     *
     * @return 布尔值，表示是否已存在导航栏。
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static final boolean hasNavigationBar(Context activity) {
        // A heuristic: a device with neither a permanent menu key nor a hardware back key is
        // assumed to show an on-screen navigation bar.
        boolean hasPermanentMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !(hasPermanentMenuKey || hasBackKey);
    }
    /**
     * 获取底部导航栏高度，判断是否存在底部导航栏，不存在则返回0
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static final int getNavigationBarHeight(Context context) {
        // Returns 0 below ICS or when hasNavigationBar is false; otherwise it returns the same
        // resource lookup as getInternalMavigationBarHeight.
        int result = 0;
        Resources res = context.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (!hasNavigationBar(context)) {
                result = 0;
            } else {
                String key = NAV_BAR_HEIGHT_RES_NAME;
                if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    key = NAV_BAR_HEIGHT_RES_NAME;
                } else {
                    key = NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME;
                }
                result = ResourceUtils.getInternalDimensionSize(context,key);
            }
        }
        return result;
    }

    abstract int getActionBarHeight();

    /**
     * 改变系统状态栏显示的颜色。
     *
     * @param color
     * 要设置的颜色，0代表 {@link android.graphics.Color#TRANSPARENT}.
     */
    public abstract void setStatusBarColor(int color);

    /**
     * 改变系统导航栏显示的颜色。
     *
     * @param color
     * 要设置的颜色。 0代表 {@link android.graphics.Color#TRANSPARENT}.
     */
    public abstract void setNavigationBarColor(int color);

    /**
     * 获取系统状态栏的高度
     *
     * @return 状态栏的高度。
     */
    public abstract int getStatusBarHeight();

    /**
     * Each implementation in ImplBase resolves all three default colors to the same value.
     */
    public abstract int getDefaultSystembarColor();

    public abstract int getDefaultStatusbarColor();

    public abstract int getDefaultNavigationbarColor();

    /**
     * @param hasActionBar flag which reflect whether an ActionBar is shown
     * @return first offset which is below any possible theme or ActionBar
     */
    public abstract int getPixelInsetTop(boolean hasActionBar);

    /**
     * Package-private, so only classes in this package can subclass.
     */
    SystemBarDelegate() {
    }
}
