/*
 * Base delegate that measures action bar and status bar heights once at construction and returns
 * those cached values afterwards. All three default bar colors resolve the colorPrimaryDark theme
 * attribute, falling back to the app's colorPrimaryDark color resource.
 */
package com.zennedex.yuelm.chat;

import android.content.Context;
import android.view.Window;

import com.zennedex.yuelm.R;

/**
 * SystemBarDelegate的基本实现，提供状态栏高度、操作栏高度和默认系统栏颜色等属性。
 *
 * 更多请看 {@link SystemBarDelegateImplV19} and
 * {@link SystemBarDelegateImplV21}.
 *
 *
 */

abstract class SystemBarDelegateImplBase extends SystemBarDelegate {
    /**
     * Both heights are fixed at construction, so later configuration changes are not reflected.
     */
    private final int mActionBarHeight;
    private final int mStatusBarHeight;
    final Context mContext;
    final Window mWindow;

    SystemBarDelegateImplBase(Context context, Window window) {
        mContext = context;
        mWindow = window;
        mActionBarHeight = getInternalActionBarHeight(context);
        mStatusBarHeight = getInternalStatusBarHeight(context);
    }

    public Context getContext() {
        return mContext;
    }

    public Window getWindow() {
        return mWindow;
    }

    @Override
    public final  int getDefaultSystembarColor() {
        // The resource color serves only as the fallback when the theme does not define the
        // attribute.
        int defSystembarColor = mContext.getResources().getColor(R.color.colorPrimaryDark);
        return ResourceUtils.resolveColor(mContext, R.attr.colorPrimaryDark, defSystembarColor);
    }

    @Override
    public final  int getDefaultStatusbarColor() {
        return getDefaultSystembarColor();
    }

    @Override
    public final  int getDefaultNavigationbarColor() {
        return getDefaultSystembarColor();
    }

    @Override
    public final int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    @Override
    public final int getActionBarHeight() {
        return mActionBarHeight;
    }
}
