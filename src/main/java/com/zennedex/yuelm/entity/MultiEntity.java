/*
 * Pairs one DynamicList.ListBean with an itemType for BaseQuickAdapter's multi-type lists, which
 * read getItemType to pick a layout; HEAD and ITEM are the defined values.
 */
package com.zennedex.yuelm.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultiEntity implements MultiItemEntity {
    /**
     * Defaults to 0, which matches neither HEAD nor ITEM, until setItemType is called.
     */
    private int itemType;
    public static final int HEAD = 1;
    public static final int ITEM = 2;
    private DynamicList.ListBean mDynamicList;


    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public static int getITEM() {
        return ITEM;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public DynamicList.ListBean getmDynamicList() {
        return mDynamicList;
    }

    public void setmDynamicList(DynamicList.ListBean mDynamicList) {
        this.mDynamicList = mDynamicList;
    }
}
