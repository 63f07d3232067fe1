/*
 * Applies the same money-input rules as CashierInputFilter: digits and one decimal point only, no
 * leading point, only a point after a lone "0", at most two decimals, and a value no larger than
 * Integer.MAX_VALUE. Returning "" rejects the new text, the replaced dest range leaves the field
 * unchanged, and that range plus the new text accepts it.
 */
package com.zennedex.yuelm.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputPriceUtis implements InputFilter {
    private static final String POINTER = ".";
    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");
    private static final String ZERO = "0";
    private static final int POINTER_LENGTH = 2;
    private static final int MAX_VALUE = Integer.MAX_VALUE;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceStr = source.toString();
        String destStr = dest.toString();
        CharSequence sourceString = "";
        //空
        if (TextUtils.isEmpty(sourceStr)) {
            return sourceString;
        }
        Matcher matcher = mPattern.matcher(source);
        if (destStr.contains(POINTER)) {
            //已经存在小数点的情况下，只能输入数字
            if (!matcher.matches()) {
                return sourceString;
            } else {
                if (sourceStr.contains(POINTER)) {
                    //只能输入一个小数点
                    return sourceString;
                }
                //验证小数点精度，保证小数点后只能输入两位
                int index = destStr.indexOf(POINTER);
                // Positions behind the point up to the edit end: "5.1" with the cursor at the end
                // gives 3-1=2 and takes one more digit; "5.12" gives 3 and refuses.
                int length = dend - index;
                if (length > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            //没有输入小数点的情况下，只能输入小数点和数字，但首位不能输入小数点，0后只能输入小数点
            if (!matcher.matches()) {
                return sourceString;
            } else {
                if ((POINTER.equals(sourceStr)) && TextUtils.isEmpty(destStr)) {
                    return sourceString;
                } else if ((!POINTER.equals(sourceStr)) && (ZERO.equals(destStr))) {
                    return sourceString;
                } else if (sourceStr.indexOf(POINTER) != sourceStr.lastIndexOf(POINTER)) {
                    return sourceString;
                }
            }
        }
        //验证输入金额大小
        double sumTest = Double.parseDouble(destStr + sourceStr);
        if (sumTest > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return dest.subSequence(dstart, dend) + sourceStr;
    }
}
