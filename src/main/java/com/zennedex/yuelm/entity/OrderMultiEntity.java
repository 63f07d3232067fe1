/*
 * Pairs one DetailOrderEntity.OrderListBean with an itemType that a multi-type list adapter reads
 * through getItemType to pick a layout. HEAD, ITEM and FOOT are the defined values.
 */
package com.zennedex.yuelm.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OrderMultiEntity implements MultiItemEntity {
    /**
     * Starts at 0, which matches none of HEAD, ITEM or FOOT, until setItemType runs.
     */
    private int itemType;
    public static final int HEAD = 1;
    public static final int ITEM = 2;
    public static final int FOOT = 3;
    private DetailOrderEntity.OrderListBean mOrderList;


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

    public DetailOrderEntity.OrderListBean getmOrderList() {
        return mOrderList;
    }

    public void setmOrderList(DetailOrderEntity.OrderListBean mOrderList) {
        this.mOrderList = mOrderList;
    }
}
