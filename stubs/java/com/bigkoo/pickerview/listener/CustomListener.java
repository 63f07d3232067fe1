package com.bigkoo.pickerview.listener;

import android.view.View;

/** 自定义布局填充后回调，v 为布局根 View */
public interface CustomListener {
    void customLayout(View v);
}
