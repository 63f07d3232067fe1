/*
 * A GridView that, after each global layout, splits its own height evenly across a requested row
 * count and gives the resulting row height to an adapter implementing
 * ISetItemHeightAbleListAdapter. It registers itself for global layout callbacks while attached
 * and unregisters on detach, choosing the removal call by platform level. Defaults are 4 columns,
 * 1 row, stretched column width and vertical centering.
 */
package com.zennedex.yuelm.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zennedex.yuelm.R;

public class GzbFixedRowHeightGridView extends GridView implements ViewTreeObserver.OnGlobalLayoutListener {
    private int mRequestedNumRows;

    /**
     * defStyle is dropped; this simply delegates to the two-argument constructor.
     */
    public GzbFixedRowHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public GzbFixedRowHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GzbFixedRowHeightGridView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        int numColumns = 4;
        int numRows = 1;

        // The styled attributes are obtained and recycled without reading any value, so XML cannot
        // change the 4 by 1 defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GzbFixedRowHeightGridView);
        ta.recycle();

        setNumColumns(numColumns);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER_VERTICAL);
        setNumRows(numRows);
    }

    /**
     * Only stores the count without requesting layout, so it takes effect at the next global
     * layout; a value of 0 makes the row-height division fail.
     */
    public void setNumRows(int numRows) {
        if (numRows != mRequestedNumRows) {
            mRequestedNumRows = numRows;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onGlobalLayout() {

        int numColumns = getNumColumns();

        if (numColumns > 0) {
            ListAdapter adapter = getAdapter();
            if (adapter != null) {
                // Adapters not implementing the interface are left untouched.
                if (adapter instanceof ISetItemHeightAbleListAdapter) {

                    // split the available height evenly across the requested rows
                    int rowHeight = (this.getHeight() - this.getVerticalSpacing() * (mRequestedNumRows - 1)) / mRequestedNumRows;
                    ((ISetItemHeightAbleListAdapter) adapter).setItemHeight(rowHeight);
                }
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach so the row height is recalculated after each layout while the view
        // is on screen.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The newer removal method exists from Jelly Bean on; older platforms need the older
        // method name.
        if (AndroidVersion.isJellyBeanOrHigher())
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    public interface ISetItemHeightAbleListAdapter extends ListAdapter {
        void setItemHeight(int rowHeight);
    }
}
