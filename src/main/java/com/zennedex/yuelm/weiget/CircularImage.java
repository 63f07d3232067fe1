package com.zennedex.yuelm.weiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image (avatars): the corner radius is half the shorter side.
 */
public class CircularImage extends RoundImageView {

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRadius = Math.min(w, h) / 2f;
    }
}
