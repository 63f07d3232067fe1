/*
 * Base for fragments. onCreateView delegates to createView, then onActivityCreated runs initView
 * before initData, so data setup can use views that were already found.
 */
package com.zennedex.yuelm.dao;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 描述：BaseFragment 类，依次调用 createView、initView、initData
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    /**
     * 视图已放进页面后才初始化，这时 activity 的 findViewById 也能找到碎片里的控件
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    /**
     * 初始化布局
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化其他数据
     */
    public abstract void initData();

    /**
     * 未附着到页面时算作没有权限
     */
    public boolean isPermissionGranted(String permission) {
        // getContext is null while the fragment is detached, and the short-circuit returns false
        // before checkSelfPermission is reached.
        return getContext() != null &&
                ActivityCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
