package com.zennedex.yuelm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The filter panel under the filter bar, holding the list of choices. It starts closed (gone);
 * open shows it and close hides it again.
 */
public class DropDownMenu extends FrameLayout {

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    public void open() {
        setVisibility(VISIBLE);
    }

    public void close() {
        setVisibility(GONE);
    }
}
