/*
 * Binds one order's action buttons into a horizontal strip, showing each button's name in a
 * highlighted or gray style. A click on a button passes its view and bean to this adapter's
 * listener. OrderAdapter builds one of these for each row and relays the clicks onward.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.Order;

import java.util.List;

public class OrderStateAdapter extends BaseQuickAdapter<Order.BtnListBean, BaseViewHolder> {
    private Activity mActivity;
    private List<Order.BtnListBean> list;
    /**
     * Each instance has its own listener, and OrderAdapter sets one on every nested adapter it
     * creates.
     */
    private OnItemClickListener mOnItemClickListener;

    public OrderStateAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<Order.BtnListBean> data) {
        super(layoutResId, data);
        this.mActivity = activity;
        this.list = data;

    }

    @Override
    protected void convert(BaseViewHolder helper, final Order.BtnListBean item) {
        TextView tvOrderState = helper.getView(R.id.tvOrderStatus);
        LinearLayout llstate = helper.getView(R.id.llstate);
        tvOrderState.setText(item.getName());
        // Only an is_hot of 1 gets green text on the blue background. Any other value gets gray3
        // on white.
        if (item.getIs_hot() == 1) {
            tvOrderState.setTextColor(Color.parseColor("#37ECBA"));
            tvOrderState.setBackgroundResource(R.drawable.changitem_btn_blue);
        } else {
            tvOrderState.setTextColor(ContextCompat.getColor(mActivity,R.color.gray3));
            tvOrderState.setBackgroundResource(R.drawable.changitem_btn_white);
        }
        // The listener is read when the click happens, and with none set the click is dropped.
        llstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, item);
                }
            }
        });


    }


    /**
     * This replaces any earlier listener on this instance only.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Order.BtnListBean status);
    }

}
