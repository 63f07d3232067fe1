/*
 * Tints the system bars by setting the window's translucent flags and letting SystemBarTintManager
 * draw colored views behind the bars. All setup happens only when the context is an Activity,
 * because the tint manager needs one. Color setters and the top inset delegate to that manager.
 */
package com.zennedex.yuelm.chat;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * SystemBarDelegate的部分实现，用于在KitKat及以上控制状态栏和导航栏的颜色。它内部使用 {@link SystemBarTintManager} ，
 * 通过着色视图来实现对颜色的控制。
 *
 */
class SystemBarDelegateImplV19 extends SystemBarDelegateImplBase {
    /**
     * Created only in the Activity case, so with any other context it stays null.
     */
    private SystemBarTintManager mTintManager;

    SystemBarDelegateImplV19(Context context, Window window,
                                    boolean isTranslucentStatusBar, boolean isTranslucentNavigationBar) {
        super(context, window);
        if (context instanceof Activity) {
            // The flags are set before the tint manager is built, because it checks the window's
            // translucent flags when constructed.
            this.setStatusBarTranslucent(isTranslucentStatusBar);//设置状态栏是否透明
            this.setNavigationBarTranslucent(isTranslucentNavigationBar);//设置导航栏是否透明
            this.mTintManager = new SystemBarTintManager((Activity) context);
            mTintManager.setStatusBarTintEnabled(true);//激活状态栏设置
            mTintManager.setNavigationBarTintEnabled(true);//激活导航栏设置
        }
    }

    /**
     * 同时设置状态栏和导航栏是否半透明。Requires API 19
     */
    private void setSystemBarTranslucent(boolean on) {
        setStatusBarTranslucent(on);
        setNavigationBarTranslucent(on);
    }

    private void setStatusBarTranslucent(boolean on) {
        if (on) {
            // A translucent status bar lets content draw beneath it, which leaves room for the
            // tint view.
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    private void setNavigationBarTranslucent(boolean on) {
        if (on) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     *
     * @param color 要设置的颜色
     */
    @Override
    public void setStatusBarColor(int color) {
        mTintManager.setStatusBarTintColor(color);
    }

    @Override
    public void setNavigationBarColor(int color) {
        mTintManager.setNavigationBarTintColor(color);
    }

    @Override
    public int getPixelInsetTop(boolean hasActionBar) {
        // The inset comes from the tint manager's configuration.
        return mTintManager.getConfig().getPixelInsetTop(hasActionBar);
    }
}
