package com.bigkoo.convenientbanner.listener;

/** position 为数据列表中的下标 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
