/*
 * Turns a numeric string into a SpannableString with the integer part at 18dp and the decimal
 * point and fraction at 12dp, falling back to "0.00" for null, empty or non-numeric input.
 */
package com.zennedex.yuelm.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import java.util.regex.Pattern;

public class StringTextPartnerUtil {

    public static SpannableString formatTextNumString(String text){
        if(text==null||text.equals("")){
            return formatTextNumString("0.00");
        }else{
            // Accepts an optional sign, digits, and optionally a point followed by at least one
            // digit, so "5." and ".5" are rejected and become "0.00".
            Pattern pattern = Pattern.compile("^[-+]?\\d+(\\.\\d+)?$");
            if(!pattern.matcher(text).matches()){
                return formatTextNumString("0.00");
            }else{
                SpannableString spanText=new SpannableString( text );
                if(text.contains(".")){
                    String list[]=text.split("\\.");
                    if(list[0]!=null){
                        // For "-12.5", list[0] is "-12", so characters 0 to 3 get 18dp and the
                        // ".5" from 3 to 5 gets 12dp.
                        spanText.setSpan(new AbsoluteSizeSpan(18,true),0,list[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
                    }
                    if(list[1]!=null&&!"".equals(list[1])){
                        spanText.setSpan(new AbsoluteSizeSpan(12,true),list[0].length(),text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
                        StyleSpan bss = new StyleSpan(Typeface.NORMAL);
                        spanText.setSpan(bss, 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }else{
                        return formatTextNumString(text+"00");
                    }

                }else{
                    // Input without a point is padded and reformatted, so "7" becomes "7.00".
                    return formatTextNumString(text+".00");
                }
                return spanText;
            }
        }
    }

}
