/*
 * Colors one part of a string.
 */
package com.zennedex.yuelm.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 把文字里的 target 标成指定颜色
 */
public class StringHighLightTextUtils {

    /**
     * start/end：从 target 首次出现处再往前、往后多标的字数（调用处都为 0）
     */
    public static CharSequence highlight(String text, String target, String color, int start, int end) {
        SpannableString span = new SpannableString(text);
        if (text == null || target == null || target.isEmpty()) {
            return span;
        }
        // Only the first match is colored. No match returns the text unchanged.
        int index = text.indexOf(target);
        if (index < 0) {
            return span;
        }
        // The range is clamped to the text. For example, "abcdef" with "cd", start 1 and end 5
        // colors from 1 to 6.
        int from = Math.max(0, index - start);
        int to = Math.min(text.length(), index + target.length() + end);
        // Color.parseColor needs a form such as "#RRGGBB" and throws on bad input.
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
