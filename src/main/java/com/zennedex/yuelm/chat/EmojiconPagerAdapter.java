/*
 * Pages a list of views that the caller has already built through a ViewPager. Each page's key
 * object is the view itself: instantiateItem adds it to the container and destroyItem removes it
 * again.
 */
package com.zennedex.yuelm.chat;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情页的PagerAdapter，持有调用者的页面列表，列表变化后notifyDataSetChanged即可
 */
public class EmojiconPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference, not copied, so the caller edits this list and then calls
     * notifyDataSetChanged.
     */
    private List<View> views;

    public EmojiconPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and re-add every page on
        // notifyDataSetChanged, so views that were removed or reordered in the list show
        // correctly.
        return POSITION_NONE;
    }
}
