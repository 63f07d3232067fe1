/*
 * Reads platform dimensions by name and theme attributes by id, falling back to 0 or to a given
 * colour when nothing usable is found.
 */
package com.zennedex.yuelm.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * 读取系统内部dimen和主题属性
 */
public class ResourceUtils {

    /**
     * 按名字读取系统dimen，没有时返回0
     */
    public static int getInternalDimensionSize(Context context, String androidDimenName) {
        // getIdentifier returns 0 for an unknown name, which the check below turns into a 0
        // result.
        int resourceId = context.getResources().getIdentifier(androidDimenName, "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int resolveDimensionPixelSize(Context context, int attr) {
        // The attribute array has one element, so index 0 below is that attr; the finally recycles
        // the TypedArray even if reading throws.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * 主题属性不是颜色时返回defColor
     */
    public static int resolveColor(Context context, int attr, int defColor) {
        TypedValue value = new TypedValue();
        // Passing true for resolveRefs follows references to their final value; a value that ends
        // up as any non-colour type fails the range check and gives defColor.
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return defColor;
    }
}
