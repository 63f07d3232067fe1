/*
 * Looks up a child view by id under the given parent, as View.findViewById does.
 */
package com.zennedex.yuelm.chat;

import android.view.View;

/**
 * 控件查找
 */
public class ViewUtils {

    public static View findViewById(View parent, int id) {
        return parent.findViewById(id);
    }
}
