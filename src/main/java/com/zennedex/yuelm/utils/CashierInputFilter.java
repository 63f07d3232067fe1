/*
 * Restricts an EditText to a money amount: digits and at most one decimal point, no leading point,
 * only a point after a lone "0", at most two decimals, and a value no larger than
 * Integer.MAX_VALUE. The filter rejects new text by returning "", keeps the field unchanged by
 * returning the replaced dest range, and accepts by returning that range followed by the new text.
 */
package com.zennedex.yuelm.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：过滤非法输入，提供现金输入
 */
public class CashierInputFilter implements InputFilter {

    private static final String POINTER = ".";
    /**
     * Matches any run of digits and dots, the empty string included.
     */
    Pattern mPattern=Pattern.compile("([0-9]|\\.)*");
    private static final String ZERO = "0";
    private static final int POINTER_LENGTH = 2;
    private static final int MAX_VALUE = Integer.MAX_VALUE;

    @Override
    public CharSequence filter(CharSequence source,int start,int end,Spanned dest,int dstart,int dend){
        String sourceStr =source.toString();
        String destStr=dest.toString();
        CharSequence sourceString = "";
        //空
        if (TextUtils.isEmpty(sourceStr)) {
            return sourceString;
        }
        Matcher matcher=mPattern.matcher(source);
        if (destStr.contains(POINTER)) {
            //已经存在小数点的情况下，只能输入数字
            if(!matcher.matches()){
                return sourceString;
            }else {
                if(source.toString().contains(POINTER)){
                    //只能输入一个小数点
                    return sourceString;
                }
                //验证小数点精度，保证小数点后只能输入两位
                int index=destStr.indexOf(POINTER);
                // Counts positions from the existing point to the edit end: in "12.3" with the
                // cursor at the end, 4-2=2 so a digit is accepted; in "12.34", 5-2=3 and the field
                // stays as it is.
                int length=dend-index;
                if(length>POINTER_LENGTH){
                    return dest.subSequence(dstart,dend);
                }
            }
        }else{
            //没有输入小数点的情况下，只能输入小数点和数字，但首位不能输入小数点，0后只能输入小数点
            if(!matcher.matches()){
                return sourceString;
            }else{
                // Refuses a point as the first character, e.g. "." into an empty field.
                if((POINTER.equals(source.toString()))&& TextUtils.isEmpty(destStr)){
                    return sourceString;
                }else if((!POINTER.equals(source.toString()))&&(ZERO.equals(destStr))){
                    return sourceString;
                }else if(sourceStr.indexOf(POINTER)!=sourceStr.lastIndexOf(POINTER)){
                    return sourceString;
                }
            }
        }
        //验证输入金额大小
        double sumTest=Double.parseDouble(destStr+sourceStr);
        if(sumTest>MAX_VALUE){
            return dest.subSequence(dstart,dend);
        }
        return dest.subSequence(dstart,dend)+sourceStr;
    }
}
