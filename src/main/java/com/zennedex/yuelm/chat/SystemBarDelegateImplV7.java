package com.zennedex.yuelm.chat;

import android.content.Context;
import android.util.Log;
import android.view.Window;

/**
 * SystemBarDelegate的一个部分实现，用于API 19以下，不支持修改系统栏颜色。请参阅
 * {@link SystemBarDelegateImplV19}, {@link SystemBarDelegateImplV21}。
 *
 */
class SystemBarDelegateImplV7 extends SystemBarDelegateImplBase {
    public static final String TAG = SystemBarDelegateImplV7.class.getSimpleName();

    SystemBarDelegateImplV7(Context context, Window window) {
        super(context, window);
    }
    /**
     * 调用 {@link SystemBarDelegate#setStatusBarColor(int)}，不能在API Level Less Than 19中生效
     */
    @Override
    public void setStatusBarColor(int color) {
        // Logs and returns without changing anything, so callers get no exception below API 19.
        Log.e(TAG, "below Api-19 is not support setStatusBarColor.");
    }

    /**
     * 调用 {@link SystemBarDelegate#setNavigationBarColor(int)}， 不能在API Level Less Than 19中生效
     */
    @Override
    public void setNavigationBarColor(int color) {
        Log.e(TAG, "below Api-19 is not support setNavigationBarColor.");
    }

    @Override
    public int getPixelInsetTop(boolean hasActionBar) {
        // Returns a fixed 25 dp rather than a measured inset.
        return DensityUtils.dip2px(mContext,25);
    }
}
