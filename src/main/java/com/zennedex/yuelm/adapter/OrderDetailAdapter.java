/*
 * Renders an order detail as a multi-type list, where each OrderMultiEntity's item type chooses a
 * layout and the key/value pair it wraps fills the row. Type 1 is a section heading, type 2 is a
 * key and value line with an optional colour, and type 3 is a footer that is inflated but given no
 * data.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.OrderMultiEntity;

import java.util.List;

public class OrderDetailAdapter extends BaseMultiItemQuickAdapter<OrderMultiEntity, BaseViewHolder> {
    private Activity mActivity;

    public OrderDetailAdapter(Activity activity, List<OrderMultiEntity> data) {
        super(data);
        this.mActivity = activity;
        // Layouts have to be registered before the first bind, which is why this runs inside the
        // constructor.
        initData();

    }

    private void initData() {
        // Item types 1, 2 and 3 map to the head, list and foot layouts.
        addItemType(1, R.layout.item_order_head);
        addItemType(2, R.layout.item_order_list);
        addItemType(3, R.layout.item_order_foot);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderMultiEntity item) {
        // Type 3 has no case here, so footer rows show only what their layout holds.
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.tvHeadTitle, item.getmOrderList().getKey());
                break;
            case 2:
                helper.setText(R.id.tvName,item.getmOrderList().getKey());
                TextView tvValues = helper.getView(R.id.tvValues);
                tvValues.setText(item.getmOrderList().getValue());
                // An empty colour string falls back to #404656. Anything else is parsed as a
                // colour string such as #FF0000.
                if(!item.getmOrderList().getColor().equals("")){
                    tvValues.setTextColor(Color.parseColor(item.getmOrderList().getColor()));
                }else {
                    tvValues.setTextColor(Color.parseColor("#404656"));
                }
                break;

        }

    }

}
