package com.zennedex.yuelm.weiget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps (px) between the columns of a grid of spanCount columns, no gap at its outer edges,
 * and a gap above every row but the first.
 */
public class ReleaseSpace extends RecyclerView.ItemDecoration {

    private int space;
    private int spanCount;
    private int rowSpace;

    public ReleaseSpace(int space, int spanCount) {
        this(space, spanCount, space);
    }

    protected ReleaseSpace(int space, int spanCount, int rowSpace) {
        this.space = space;
        this.spanCount = spanCount;
        this.rowSpace = rowSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.top = position >= spanCount ? rowSpace : 0;
    }
}
