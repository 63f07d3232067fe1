/*
 * Binds each Order into a list row with its name, status text, avatar, cover image, relative order
 * time, optional deposit and balance amounts, and a horizontal strip of action buttons. The button
 * strip is a nested OrderStateAdapter built for each row, and its clicks are relayed to the one
 * OnOrderItemClickListener registered here. Each button is first given a reference to its order,
 * so the listener can reach that order. Tapping the row body opens OrderDetailActivity for that
 * order. The rvState and rlStates fields are reassigned on every bind, so they hold the views of
 * the row bound last.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.Order;
import com.zennedex.yuelm.order.OrderDetailActivity;
import com.zennedex.yuelm.utils.GetStrTime;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.NumUtil;
import com.zennedex.yuelm.utils.SystemTime;
import com.zennedex.yuelm.weiget.CircularImage;
import com.zennedex.yuelm.weiget.RoundImageView;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    private Activity mActivity;
    private List<Order> list;
    private RecyclerView rvState;
    private RelativeLayout rlStates;
    /**
     * This is read when a button is clicked, not when the row is bound, so a listener set after
     * rows exist still takes effect.
     */
    private OnOrderItemClickListener mOnItemClickListener;

    /**
     * The activity is the context for image loading, the layout managers and starting the detail
     * screen.
     */
    public OrderAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<Order> data) {
        super(layoutResId, data);
        this.mActivity = activity;
        this.list = data;
    }

    /**
     * Fills one recycled row, so every view whose visibility depends on the order is set in both
     * branches; otherwise a reused row would keep the previous order's state.
     */
    @Override
    protected void convert(BaseViewHolder helper, final Order item) {
        ImageView ivMore = helper.getView(R.id.ivMore);
        LinearLayout ly = helper.getView(R.id.ly);
        LinearLayout llSincerity = helper.getView(R.id.llSincerity);
        LinearLayout llRemain = helper.getView(R.id.llRemain);
        rvState = helper.getView(R.id.rvState);
        rlStates = helper.getView(R.id.rlStates);
        CircularImage ivHead = helper.getView(R.id.ivHead);
        // A new horizontal manager on every bind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvState.setLayoutManager(layoutManager);
        RoundImageView ivPhoto = helper.getView(R.id.ivPhoto);
        helper.setText(R.id.tvName, item.getName());
        ivMore.setImageResource(R.mipmap.more);
        helper.setText(R.id.tvStatus, item.getOrder_desc());
        helper.setText(R.id.tvReleaseTime, "下单时间");
        // Glide loads the avatar, then ImageUtils loads the same URL into the same view with the
        // default head as placeholder and error image.
        Glide.with(mActivity).load(item.getHeadimgurl()).into(ivHead);
        ImageUtils.loadImageViewLoding(mActivity, item.getHeadimgurl(), ivHead, R.mipmap.defalt_head, R.mipmap.defalt_head);
        try {
            // order_time is treated as seconds, and the cast to long happens before the multiply,
            // so 1,500,000,000 becomes 1,500,000,000,000 ms without int overflow.
            long update_time = (long) item.getOrder_time() * 1000;

            // Today shows only the time, yesterday adds the 昨天 prefix, and older orders add month
            // and day. Any exception leaves tvTime as it was.
            if (SystemTime.IsToday(update_time)) {
                helper.setText(R.id.tvTime, GetStrTime.getStrTimeHS(update_time));
            } else if (SystemTime.IsYesterday(update_time)) {
                helper.setText(R.id.tvTime, "昨天" + " " + GetStrTime.getStrTimeHS(update_time));
            } else {
                helper.setText(R.id.tvTime, GetStrTime.getStrTimeMD(update_time) + " " + GetStrTime.getStrTimeHS(update_time));
            }
        } catch (Exception ex) {
        }

        // Amounts are stored in hundredths, so a pay_money of 1250 is passed as 12.5 to
        // NumUtil.NumberFormat with 2 as the digits argument. A value of zero hides the whole
        // sincerity row.
        if (item.getPay_money() != 0) {
            llSincerity.setVisibility(View.VISIBLE);
            helper.setText(R.id.tvSincerity, NumUtil.NumberFormat((float) (item.getPay_money() / 100.0), 2));
        } else {
            llSincerity.setVisibility(View.GONE);
        }

        if (item.getFinal_money() != 0) {
            llRemain.setVisibility(View.VISIBLE);
            helper.setText(R.id.tvRemain, NumUtil.NumberFormat((float) (item.getFinal_money() / 100.0), 2));
        } else {
            llRemain.setVisibility(View.GONE);
        }

        helper.setText(R.id.tvContent, item.getPub_content());
        helper.setText(R.id.tvType, "# " + item.getPub_sort());
        helper.setText(R.id.tvPrice, item.getPub_price_unit());
        // This local list shadows the field of the same name.
        List<Order.BtnListBean> list = item.getBtn_list();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // The listener receives only the button bean, so attaching the order here is how a
                // click handler finds which order was tapped.
                list.get(i).setOrder(item);

            }
        }
        //订单状态
        if (list != null && list.size() > 0) {
            // A non-empty button list shows both the strip and its container, and a null or empty
            // one hides both.
            rvState.setVisibility(View.VISIBLE);
            rlStates.setVisibility(View.VISIBLE);
            // A new OrderStateAdapter is built per bind, and forwards to this adapter's listener.
            OrderStateAdapter adapter = new OrderStateAdapter(mActivity, R.layout.item_order_state, list);
            rvState.setAdapter(adapter);
            // If no OnOrderItemClickListener is set, the click is dropped.
            adapter.setOnItemClickListener(new OrderStateAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Order.BtnListBean status) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, status);
                    }
                }
            });
        } else {
            rvState.setVisibility(View.GONE);
            rlStates.setVisibility(View.GONE);
        }

        ImageUtils.loadImageViewLoding(mActivity, item.getPub_image(), ivPhoto, R.mipmap.defalt_head, R.mipmap.defalt_head);
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id is the only extra, under the key order_id.
                Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                intent.putExtra("order_id", item.getId());
                mActivity.startActivity(intent);
            }
        });

    }



    /**
     * This replaces any earlier listener, and passing null stops the relaying.
     */
    public void setOnOrderItemClickListener(OnOrderItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnOrderItemClickListener {
        void onItemClick(View view, Order.BtnListBean status);
    }

}
