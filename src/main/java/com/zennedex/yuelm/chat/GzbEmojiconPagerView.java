/*
 * Lays out emoji groups as one horizontal pager of grid pages, with each group split into pages of
 * fixed capacity. init walks the groups in order, builds each group's grid pages and records the
 * first group's page count and the largest per-group page count, then installs the adapter and
 * page listener. On page selection, a global page index is mapped back to a group and an in-group
 * page by summing group page counts in order. The listener is then told whether the move crossed a
 * group boundary or stayed inside one. Grid taps go to the same listener, and a sentinel emoji
 * text marks the delete cell.
 */
package com.zennedex.yuelm.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zennedex.yuelm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情页controler
 */
public class GzbEmojiconPagerView extends ViewPager {
    /**
     * Largest page count of any single group so far; init and addEmojiconGroup only raise it.
     */
    private int maxPageCount;
    private int firstGroupPageSize;
    /**
     * Global index of the last selected page, which onPageSelected compares against to tell a
     * group change from a move inside one group.
     */
    private int previousPagerPosition;

    /**
     * Every group's pages, flattened in group order; the adapter wraps this list, so additions and
     * rebuilds change it and then notify the adapter.
     */
    private List<View> viewpages;
    private PagerAdapter pagerAdapter;
    private List<GzbEmojiconGroupEntity> groupEntities;
    private List<GzbEmojicon> totalEmojiconList = new ArrayList<GzbEmojicon>();

    private EaseEmojiconPagerViewListener pagerViewListener;

    /**
     * Row counts are never changed by init, only the column counts are; 3 rows by 7 columns gives
     * 21 cells per small-emoji page.
     */
    private int emojiconRows = 3;
    private int emojiconColumns = 7;
    private int bigEmojiconRows = 2;
    private int bigEmojiconColumns = 4;
    private Context context;

    public GzbEmojiconPagerView(Context context) {
        this(context, null);
    }

    public GzbEmojiconPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Must run before the other public methods, and the listener must be set first to receive
     * onPagerViewInited. Example at 7 columns: groups of 45 and 10 small emojis give 3 and 1
     * pages, so firstGroupPageSize is 3 and maxPageCount is 3.
     */
    public void init(List<GzbEmojiconGroupEntity> emojiconGroupList, int emijiconColumns, int bigEmojiconColumns) {
        if (emojiconGroupList == null) {
            throw new RuntimeException("emojiconGroupList is null");
        }
        groupEntities = emojiconGroupList;
        this.emojiconColumns = emijiconColumns;
        this.bigEmojiconColumns = bigEmojiconColumns;

        viewpages = new ArrayList<View>();
        for (int i = 0; i < groupEntities.size(); i++) {
            GzbEmojiconGroupEntity group = groupEntities.get(i);
            List<GzbEmojicon> groupEmojicons = group.getEmojiconList();
            totalEmojiconList.addAll(groupEmojicons);
            List<View> gridViews = getGroupGridViews(group);
            if (i == 0) {
                this.firstGroupPageSize = gridViews.size();
            }
            this.maxPageCount = Math.max(gridViews.size(), maxPageCount);
            viewpages.addAll(gridViews);
        }
        // Reset so the first selection is compared against page 0.
        previousPagerPosition = 0;
        pagerAdapter = new EmojiconPagerAdapter(viewpages);
        this.setAdapter(pagerAdapter);
        this.setOnPageChangeListener(new EmojiPagerChangeListener());
        if (pagerViewListener != null) {
            pagerViewListener.onPagerViewInited(maxPageCount, firstGroupPageSize);
        }
    }

    public void setPagerViewListener(EaseEmojiconPagerViewListener pagerViewListener) {
        this.pagerViewListener = pagerViewListener;
    }

    /**
     * Jumps to the first page of a group by summing the page counts of all earlier groups; for
     * page counts 3, 1, 2 and position 2 the target is page 4. Calls made before init (no adapter)
     * or with an out-of-range position do nothing.
     */
    public void setGroupPostion(int position) {
        if (getAdapter() == null ||
                position < 0 ||
                position >= groupEntities.size()) {
            return;
        }
        int count = 0;
        for (int i = 0; i < position; i++) {
            count += getPageSize(groupEntities.get(i));
        }
        this.setCurrentItem(count);
    }

    public interface EaseEmojiconPagerViewListener {
        void onPagerViewInited(int maxPageCount, int firstGroupPageSize);

        void onGroupMaxPageSizeChanged(int maxPageCount);

        void onGroupPositionChanged(int groupPosition, int pageSize);

        void onGroupInnerPagePostionChanged(int oldPosition, int newPosition);

        void onGroupPagePostionChangedTo(int position);

        void onExpressionClicked(GzbEmojicon emojicon);

        void onDeleteImageClicked();
    }

    public List<View> getGroupGridViews(GzbEmojiconGroupEntity groupEntity) {
        List<GzbEmojicon> emojiconList = groupEntity.getEmojiconList();
        // One cell per small-emoji page is kept for the delete icon, so a 3 by 7 grid shows 20
        // emojis.
        int itemSize = emojiconColumns * emojiconRows - 1;
        int totalSize = emojiconList.size();
        GzbEmojicon.Type emojiType = groupEntity.getType();
        if (emojiType == GzbEmojicon.Type.BIG_EXPRESSION) {
            // Big expressions get no delete cell and use all 8 cells of the 2 by 4 grid.
            itemSize = bigEmojiconColumns * bigEmojiconRows;
        }
        // Ceiling division; an empty group yields 0 pages, and a column count of 0 makes this
        // divide by zero.
        int pageSize = totalSize % itemSize == 0 ? totalSize / itemSize : totalSize / itemSize + 1;
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < pageSize; i++) {
            View view = View.inflate(context, R.layout.gzb_expression_gridview, null);
            final GzbFixedRowHeightGridView gv = (GzbFixedRowHeightGridView) view.findViewById(R.id.gridview);
            List<GzbEmojicon> list = new ArrayList<GzbEmojicon>();
            // Every page but the last takes a full slice, and the last takes the remainder; 45
            // emojis at 20 per page split as [0,20), [20,40), [40,45).
            if (i != pageSize - 1) {
                list.addAll(emojiconList.subList(i * itemSize, (i + 1) * itemSize));
            } else {
                list.addAll(emojiconList.subList(i * itemSize, totalSize));
            }
            if (emojiType != GzbEmojicon.Type.BIG_EXPRESSION) {
                GzbEmojicon deleteIcon = new GzbEmojicon();
                // The click handler below recognises the delete cell by this exact text, so both
                // strings must match.
                deleteIcon.setEmojiText("em_delete_delete_expression");
                list.add(deleteIcon);
            }
            final EmojiconGridAdapter gridAdapter = new EmojiconGridAdapter(context, 1, list, emojiType);
            gv.setAdapter(gridAdapter);
            if (emojiType == GzbEmojicon.Type.BIG_EXPRESSION) {
                gv.setNumColumns(bigEmojiconColumns);
                gv.setNumRows(bigEmojiconRows);
            } else {
                gv.setNumColumns(emojiconColumns);
                gv.setNumRows(emojiconRows);
            }
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GzbEmojicon emojicon = gridAdapter.getItem(position);
                    if (pagerViewListener != null) {
                        String emojiText = emojicon.getEmojiText();
                        // The null check is there because ordinary entries may carry no emoji
                        // text.
                        if (emojiText != null && emojiText.equals("em_delete_delete_expression")) {
                            pagerViewListener.onDeleteImageClicked();
                        } else {
                            pagerViewListener.onExpressionClicked(emojicon);
                        }
                    }
                }
            });
            gv.setRecyclerListener(new AbsListView.RecyclerListener() {
                @Override
                public void onMovedToScrapHeap(View view) {
                    gridAdapter.onMovedToScrapHeap(view);
                }
            });
            views.add(view);
        }
        return views;
    }

    /**
     * Appends the group's pages after all existing ones, so it needs init to have created
     * viewpages. The new-max callback only fires once an adapter exists, and passing false for
     * notifyDataChange lets a caller add several groups before a single refresh.
     */
    public void addEmojiconGroup(GzbEmojiconGroupEntity groupEntity, boolean notifyDataChange) {
        int pageSize = getPageSize(groupEntity);
        if (pageSize > maxPageCount) {
            maxPageCount = pageSize;
            if (pagerViewListener != null && pagerAdapter != null) {
                pagerViewListener.onGroupMaxPageSizeChanged(maxPageCount);
            }
        }
        viewpages.addAll(getGroupGridViews(groupEntity));
        if (pagerAdapter != null && notifyDataChange) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds every page from groupEntities as it currently stands; position only gates the call
     * and returns early when it is past the last index.
     */
    public void removeEmojiconGroup(int position) {
        if (position > groupEntities.size() - 1) {
            return;
        }
        viewpages.clear();
        for (GzbEmojiconGroupEntity groupEntity : groupEntities) {
            viewpages.addAll(getGroupGridViews(groupEntity));
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Repeats the page arithmetic of getGroupGridViews without inflating views, so the two must
     * stay in step or group lookups and jumps will point at the wrong pages.
     */
    private int getPageSize(GzbEmojiconGroupEntity groupEntity) {
        List<GzbEmojicon> emojiconList = groupEntity.getEmojiconList();
        int itemSize = emojiconColumns * emojiconRows - 1;
        int totalSize = emojiconList.size();
        GzbEmojicon.Type emojiType = groupEntity.getType();
        if (emojiType == GzbEmojicon.Type.BIG_EXPRESSION) {
            itemSize = bigEmojiconColumns * bigEmojiconRows;
        }
        return totalSize % itemSize == 0 ? totalSize / itemSize : totalSize / itemSize + 1;
    }

    private class EmojiPagerChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Example with group page counts 3, 1, 2, previous page 1 and new page 3: group 0
            // covers pages 0 to 2 and is skipped (beforePageCount 3), and group 1 contains page 3.
            // Since 1 − 3 < 0, the listener hears group 1 with 1 page and inner page 0.
            int beforePageCount = 0;
            int groupPosition = 0;
            for (GzbEmojiconGroupEntity groupEntity : groupEntities) {
                int groupPageSize = getPageSize(groupEntity);
                if ((beforePageCount + groupPageSize) <= position) {
                    beforePageCount += groupPageSize;
                    groupPosition++;
                    continue;
                } else {
                    // The previous page lies before this group, so the user moved forward into it
                    // and lands on its first page.
                    if ((previousPagerPosition - beforePageCount) < 0) {
                        if (pagerViewListener != null) {
                            pagerViewListener.onGroupPositionChanged(groupPosition, groupPageSize);
                            pagerViewListener.onGroupPagePostionChangedTo(0);
                        }
                    } else if ((previousPagerPosition - beforePageCount) >= groupPageSize) {
                        if (pagerViewListener != null) {
                            pagerViewListener.onGroupPositionChanged(groupPosition, groupPageSize);
                            pagerViewListener.onGroupPagePostionChangedTo(position - beforePageCount);
                        }
                    } else {
                        if (pagerViewListener != null) {
                            pagerViewListener.onGroupInnerPagePostionChanged(previousPagerPosition - beforePageCount, position - beforePageCount);
                        }
                    }
                    break;
                }
            }
            // Stored after the callbacks so the next selection is compared against this one.
            previousPagerPosition = position;
        }
    }
}
