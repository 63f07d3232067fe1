package com.github.zackratos.ultimatebar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 状态栏着色：5.0 以上直接设状态栏颜色，4.4 上在顶部加一条同色的视图。
 */
public class UltimateBar {

    private final Activity mActivity;
    private final int mStatusColor;
    private final boolean mApplyNav;

    private UltimateBar(Activity activity, int statusColor, boolean applyNav) {
        mActivity = activity;
        mStatusColor = statusColor;
        mApplyNav = applyNav;
    }

    public static ColorBuilder newColorBuilder() {
        return new ColorBuilder();
    }

    public void apply() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mActivity.getWindow().setStatusBarColor(mStatusColor);
            if (mApplyNav) {
                mActivity.getWindow().setNavigationBarColor(mStatusColor);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
            int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            View bar = new View(mActivity);
            bar.setBackgroundColor(mStatusColor);
            decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, id > 0 ? mActivity.getResources().getDimensionPixelSize(id) : 0));
        }
        // 内容不顶到状态栏下面
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }

    public static class ColorBuilder {
        private int statusColor;
        private boolean applyNav;

        public ColorBuilder statusColor(int color) {
            statusColor = color;
            return this;
        }

        public ColorBuilder applyNav(boolean applyNav) {
            this.applyNav = applyNav;
            return this;
        }

        public UltimateBar build(Activity activity) {
            return new UltimateBar(activity, statusColor, applyNav);
        }
    }
}
