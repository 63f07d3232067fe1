/*
 * Replaces the 8dp radius set by the parent constructor; at density 3, for example, the corners
 * become 15px.
 */
package com.zennedex.yuelm.weiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image with 5dp rounded corners.
 */
public class RoundImageViewWithFive extends RoundImageView {

    public RoundImageViewWithFive(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 5 * getResources().getDisplayMetrics().density;
    }
}
