/*
 * Calls lazyLoad every time the visible hint turns true, not just once, so a subclass that must
 * load only once keeps its own flag. isVisible mirrors the hint.
 */
package com.zennedex.yuelm.dao;

import android.support.v4.app.Fragment;

/**
 * 懒加载碎片：在 ViewPager 里可见时才调用 lazyLoad
 */
public abstract class LazyFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
        if (isVisible) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
