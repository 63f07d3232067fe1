/*
 * Shows a long toast using the application context that MyApplication supplies.
 */
package com.zennedex.yuelm.permission;

import android.widget.Toast;

import com.zennedex.yuelm.MyApplication;

/**
 * 不需要 Context 的长提示，在主线程调用
 */
public class ToastUtils {

    public static void showLongToast(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
