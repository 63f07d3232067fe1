/*
 * Shows a paged grid of extension-menu items with a page indicator, both inflated from one layout.
 * Every constructor funnels into init, which fixes the grid at 4 columns by 1 row and starts with
 * an empty item list that callers replace through changeAll. The pager reports its page count and
 * page changes to an inner listener, which shows the indicator only when there is more than one
 * page and moves its highlight to the selected page.
 */
package com.zennedex.yuelm.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zennedex.yuelm.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 拓展页面控件, 主要有分享、发图、拍照、语音等
 */
public class GzbChatExtendMenu extends LinearLayout {

    private GzbExtMenuPagerView mPagerView;
    private GzbEmojiconIndicatorView mIndicatorView;

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the TargetApi
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GzbChatExtendMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public GzbChatExtendMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public GzbChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public GzbChatExtendMenu(Context context) {
        super(context);
        init(context, null, 0, 0);

    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int numColumns = 4;
        int numRows = 1;
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.GzbChatExtendMenu);
        ta.recycle();

        initView(numColumns, numRows);
    }

    private void initView(int numColumns, int numRows) {
        LayoutInflater.from(getContext()).inflate(R.layout.gzb_widget_ext_menu, this);
        mPagerView = ((GzbExtMenuPagerView) ViewUtils.findViewById(this, R.id.pager_view));
        mIndicatorView = ((GzbEmojiconIndicatorView) ViewUtils.findViewById(this, R.id.indicator_view));

        // The listener is attached before the first changeAll, so any page-count callback from
        // that fill reaches the indicator.
        mPagerView.setPagerViewListener(new ExtMenuPagerViewListener());

        changeAll(new LinkedList<GzbExtMenuPagerView.BaseChatMenuExtItemModel>(), numColumns, numRows);
    }


    /**
     * Forwards the new item list and grid size to the pager; the null guard skips the call while
     * no pager has been set.
     */
    public void changeAll(List<GzbExtMenuPagerView.BaseChatMenuExtItemModel> menuExtItemModels, int numColumns, int numRows) {
        if (mPagerView != null) {
            mPagerView.changeAll(menuExtItemModels, numColumns, numRows);
        }
    }

    private class ExtMenuPagerViewListener implements GzbExtMenuPagerView.GzbExtMenuPagerViewListener {

        @Override
        public void onPagerViewInited(int totalPageSize) {
            // Example: a total of 1 page hides the indicator, and 2 or more pages show it.
            if (totalPageSize > 1) {
                mIndicatorView.setVisibility(VISIBLE);
            } else {
                mIndicatorView.setVisibility(GONE);
            }

            mIndicatorView.init(totalPageSize);
            mIndicatorView.updateIndicator(totalPageSize);
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator's highlight on the page the pager has just selected.
            mIndicatorView.selectTo(position);
        }
    }
}
