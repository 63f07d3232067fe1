package com.chad.library.adapter.base.entity;

/** 多类型条目：类型决定布局（见 BaseMultiItemQuickAdapter.addItemType） */
public interface MultiItemEntity {
    int getItemType();
}
