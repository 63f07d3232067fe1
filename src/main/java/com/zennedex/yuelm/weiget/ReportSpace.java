package com.zennedex.yuelm.weiget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Half the space (px) at each side of an item, so neighbours are one space apart, and a space
 * below each row.
 */
public class ReportSpace extends RecyclerView.ItemDecoration {

    private int space;

    public ReportSpace(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space / 2, 0, space / 2, space);
    }
}
