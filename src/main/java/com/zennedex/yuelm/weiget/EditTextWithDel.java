/*
 * A text field that keeps a clear icon in its right compound-drawable slot. Text changes and focus
 * changes both call showDelete, which sets the icon only while the field is focused, enabled and
 * non-empty. A touch released over the right padding area while that icon is set empties the text.
 */
package com.zennedex.yuelm.weiget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An input box with a clear button at its right end; the button shows while the box has focus and
 * text, and a tap on it empties the box.
 */
public class EditTextWithDel extends AppCompatEditText {

    private Drawable mDelete;

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelete = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // setCompoundDrawables draws with the bounds already on the drawable, so the icon is given
        // a square box the size of the text in pixels.
        mDelete.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDelete();
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showDelete();
    }

    private void showDelete() {
        if (mDelete == null) {
            return;
        }
        // The other three drawables are read back and passed through unchanged, so only the right
        // slot ever changes.
        Drawable[] d = getCompoundDrawables();
        Drawable right = isFocused() && length() > 0 && isEnabled() ? mDelete : null;
        setCompoundDrawables(d[0], d[1], right, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The identity check means the icon is showing now. The hit area is everything from the
        // start of the right padding to the edge. The event still goes to super, so focus and
        // cursor handling carry on.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mDelete
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
