/*
 * Draws one round dot per page in a centred horizontal row. init resets to the first page and
 * rebuilds the dots, updateIndicator rebuilds them and keeps the selection in range, and selectTo
 * recolours them.
 */
package com.zennedex.yuelm.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 页码指示器，一页一个圆点，当前页的点为深色
 */
public class GzbEmojiconIndicatorView extends LinearLayout {

    /**
     * Index of the dark dot; it is kept across updateIndicator calls, so rebuilding for a new page
     * count keeps the current page.
     */
    private int selected;

    public GzbEmojiconIndicatorView(Context context) {
        this(context, null);
    }

    public GzbEmojiconIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void init(int pageCount) {
        selected = 0;
        updateIndicator(pageCount);
    }

    /**
     * 按页数重建圆点
     */
    public void updateIndicator(int pageCount) {
        removeAllViews();
        // Each dot is 6 dp square; at density 2 that is 12 px, with a 6 px margin on each side.
        int size = DensityUtils.dip2px(getContext(), 6);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // Clamps to the last page: selected 5 with 3 pages gives 2, and 0 pages gives 0.
        selectTo(Math.min(selected, Math.max(pageCount - 1, 0)));
    }

    public void selectTo(int position) {
        selected = position;
        // Builds a fresh oval for each dot on every call; a position outside the children leaves
        // every dot light.
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.parseColor("#666666") : Color.parseColor("#CCCCCC"));
            getChildAt(i).setBackgroundDrawable(dot);
        }
    }
}
