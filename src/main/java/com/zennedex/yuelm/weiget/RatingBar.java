/*
 * A five-dot rating control. onMeasure asks for a strip 24dp tall, onDraw fills one cell per dot,
 * and onTouchEvent maps the touch x to a whole count. That count is stored, drawn and passed to
 * the listener as a float.
 */
package com.zennedex.yuelm.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars drawn as dots; a tap or drag chooses 1 to 5 whole stars and reports the count. Nothing
 * is chosen before the first touch.
 */
public class RatingBar extends View {

    private static final int STARS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRating;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, at density 2 size is 48px and the desired width is 48*5*3/2 = 360px.
        // resolveSize lets the parent's specs cap or replace both values.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS * 3 / 2, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STARS;
        // The radius is 0.4 of the smaller of the cell width and the height, which leaves a gap
        // between neighbouring dots.
        float r = Math.min(cell, getHeight()) * 0.4f;
        for (int i = 0; i < STARS; i++) {
            // 选中的星为橙色，未选中为浅灰
            mPaint.setColor(i < mRating ? Color.rgb(0xFF, 0x98, 0x00) : Color.rgb(0xDD, 0xDD, 0xDD));
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, r, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Each cell is width/5 wide. On a 360px view, x=100 gives 100/72 = 1.38, which
            // truncates to 1, plus one gives 2 stars. Drags past either edge are clamped below,
            // e.g. x=-100 gives 0, which becomes 1.
            int rating = (int) (event.getX() / (getWidth() / (float) STARS)) + 1;
            rating = Math.max(1, Math.min(STARS, rating));
            if (rating != mRating) {
                mRating = rating;
                invalidate();
                if (mListener != null) {
                    mListener.onRatingChange(rating);
                }
            }
        }
        // Claiming every event, including DOWN, keeps the MOVE and UP events of the gesture coming
        // here.
        return true;
    }
}
