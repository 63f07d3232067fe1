/*
 * Shows text via T.showMessage with the application context, so callers need none.
 */
package com.zennedex.yuelm.utils;

import com.zennedex.yuelm.MyApplication;

/**
 * 不需要 Context 的提示，在主线程调用
 */
public class ToastUtil {

    public static void showToast(String text) {
        T.showMessage(MyApplication.getContext(), text);
    }
}
