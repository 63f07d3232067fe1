/*
 * Spreads a list of extension menu items over grid pages of mNumColumns by mNumRows cells.
 * changeAll replaces the items and the grid shape, rebuilds every page, installs a fresh adapter
 * and page listener, and reports the page count to the listener. The constructors call it once
 * with an empty list and a 4 by 1 grid, which gives zero pages, so a listener set afterwards only
 * hears onPagerViewInited from later changeAll calls. Tapping a cell runs that item's own onClick,
 * and page selections are passed straight to the listener.
 */
package com.zennedex.yuelm.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.zennedex.yuelm.R;

import java.util.LinkedList;
import java.util.List;

public class GzbExtMenuPagerView extends ViewPager {

    private PagerAdapter mPagerAdapter;
    private List<BaseChatMenuExtItemModel> mMenuExtItemModels;
    private int mNumColumns;
    private int mNumRows;
    private List<View> mViewPages;

    private GzbExtMenuPagerViewListener mPagerViewListener;

    public GzbExtMenuPagerView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public GzbExtMenuPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mMenuExtItemModels = new LinkedList<>();
        mNumColumns = 4;
        mNumRows = 1;
        mViewPages = new LinkedList<>();
        // With no items this builds zero pages, leaving the pager empty until a real changeAll
        // call.
        changeAll(mMenuExtItemModels, mNumColumns, mNumRows);

    }

    /**
     * A null list becomes an empty one. A list equal to the current one keeps the existing
     * instance rather than the argument. numColumns and numRows must be positive or the page count
     * divides by zero.
     */
    public void changeAll(List<BaseChatMenuExtItemModel> menuExtItemModels, int numColumns, int numRows) {

        //check data
        if (!mMenuExtItemModels.equals(menuExtItemModels)) {
            mMenuExtItemModels = menuExtItemModels == null ? new LinkedList<BaseChatMenuExtItemModel>() : menuExtItemModels;
        }
        //check numColumns
        if (mNumColumns != numColumns) {
            mNumColumns = numColumns;
        }
        //check numRows
        if (mNumRows != numRows) {
            mNumRows = numRows;
        }
        // Every call inflates all pages anew and replaces both the adapter and the page-change
        // listener.
        List<View> vps = getViewPages();
        mViewPages = vps;
        mPagerAdapter = new ExtMenuPagerAdapter(vps);
        setAdapter(mPagerAdapter);
        setOnPageChangeListener(new ExtMenuPagerChangeListener());
        if (mPagerViewListener != null) {
            mPagerViewListener.onPagerViewInited(vps.size());
        }

    }

    /**
     * Ceiling division; 9 items in a 4 by 1 grid gives 9 / 4 + 1 = 3 pages.
     */
    private int getPageSize() {
        int itemSize = mNumColumns * mNumRows;
        int totalSize = mMenuExtItemModels.size();
        return totalSize % itemSize == 0 ? totalSize / itemSize : totalSize / itemSize + 1;
    }

    public List<View> getViewPages() {
        List<View> result = new LinkedList<>();
        int itemSize = mNumColumns * mNumRows;
        int totalSize = mMenuExtItemModels.size();
        int pageSize = getPageSize();
        for (int i = 0; i < pageSize; i++) {
            View view = View.inflate(getContext(), R.layout.gzb_ext_menu_gridview, null);
            final GzbFixedRowHeightGridView gv = (GzbFixedRowHeightGridView) view.findViewById(R.id.gridview);
            List<BaseChatMenuExtItemModel> list = new LinkedList<>();
            // Full slices for every page but the last, which takes the remainder; 9 items at 4 per
            // page split as [0,4), [4,8), [8,9).
            if (i != pageSize - 1) {
                list.addAll(mMenuExtItemModels.subList(i * itemSize, (i + 1) * itemSize));
            } else {
                list.addAll(mMenuExtItemModels.subList(i * itemSize, totalSize));
            }
            final ExtMenuGridAdapter gridAdapter = new ExtMenuGridAdapter(getContext(), 1, list);

            gv.setNumColumns(mNumColumns);
            gv.setNumRows(mNumRows);
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item handles its own tap; no listener is involved.
                    BaseChatMenuExtItemModel extmenuMode = gridAdapter.getItem(position);
                    extmenuMode.onClick();
                }
            });

            gv.setAdapter(gridAdapter);
            result.add(view);
        }
        return result;
    }

    public void setPagerViewListener(GzbExtMenuPagerViewListener pagerViewListener) {
        this.mPagerViewListener = pagerViewListener;
    }

    public interface GzbExtMenuPagerViewListener {
        void onPagerViewInited(int pageSize);

        void onPageSelected(int position);

    }

    private class ExtMenuPagerChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mPagerViewListener != null) {
                mPagerViewListener.onPageSelected(position);
            }
        }
    }

    /**
     * Menu entry data whose icon comes from whichever constructor is used, a Drawable, a resource
     * id or a Drawable plus URL, with the other icon fields left at null or 0. Subclasses supply
     * onClick, which the grid calls on a tap.
     */
    public static abstract class BaseChatMenuExtItemModel {

        protected long mId;
        protected CharSequence mName;
        protected int mIconId;
        protected Drawable mIcon;
        protected String mIconUrl;

        public BaseChatMenuExtItemModel(long id, CharSequence name, Drawable icon) {
            this.mId = id;
            this.mName = name;
            this.mIcon = icon;
        }

        public BaseChatMenuExtItemModel(long id, CharSequence name, int iconid) {
            this.mId = id;
            this.mName = name;
            this.mIconId = iconid;
        }

        /**
         * Chains to the Drawable constructor, so mIconId stays 0.
         */
        public BaseChatMenuExtItemModel(long id, CharSequence name, Drawable icon, String iconUrl) {
            this(id, name, icon);
            this.mIconUrl = iconUrl;
        }

        public long getId() {
            return mId;
        }

        public int getmIconId() {
            return mIconId;
        }

        public void setmIconId(int mIconId) {
            this.mIconId = mIconId;
        }

        public CharSequence getName() {
            return mName;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        protected abstract void onClick();
    }
}
