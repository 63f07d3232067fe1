package com.zennedex.yuelm.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Window;

/**
 * SystemBarDelegate的实现类，用于控制状态栏和导航栏的颜色。它通过状态栏和导航栏的{@link Window} object来操纵相关属性的setter方法，
 * 调用 {@link Window#setNavigationBarColor(int)} 或者 {@link Window#setStatusBarColor(int)} 方法来实现。
 *
 */
class SystemBarDelegateImplV21 extends SystemBarDelegateImplBase {
    SystemBarDelegateImplV21(Context context, Window window) {
        super(context, window);
    }

    /**
     * {@link SystemBarDelegate#setStatusBarColor(int)}的实现方法，在API Level Big Than 21中生效。
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setStatusBarColor(int color) {
        // Window.setStatusBarColor has a visible effect only when the window draws system bar
        // backgrounds and its status bar is not translucent.
        mWindow.setStatusBarColor(color);
    }

    /**
     * {@link SystemBarDelegate#setNavigationBarColor(int)}的实现方法，在API Level Big Than 21中生效。
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setNavigationBarColor(int color) {
        mWindow.setNavigationBarColor(color);
    }

    @Override
    public int getPixelInsetTop(boolean hasActionBar) {
        // The status bar height, plus the action bar height when one is shown.
        return getStatusBarHeight() + (hasActionBar ? getActionBarHeight() : 0);
    }
}
