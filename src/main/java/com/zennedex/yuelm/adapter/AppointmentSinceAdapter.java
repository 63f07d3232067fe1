/*
 * Shows earnest-money options as price cards with a single highlighted choice, tracked in
 * isCheckMap by adapter position. The map is seeded at construction from each item's is_hot flag,
 * and convert reads it to pick green or gray styling. A tap only reports the position and item to
 * the listener; moving the highlight takes a setTrue call plus a refresh by the caller.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.AppointmentEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointmentSinceAdapter extends BaseQuickAdapter<AppointmentEntity.EarnestMoneyBean, BaseViewHolder> {

    /**
     * Maps each position to its checked flag. convert needs an entry for every bound position, so
     * the map must be rebuilt if the list changes size.
     */
    public Map<Integer, Boolean> isCheckMap = new HashMap<>();
    /**
     * Static, so one listener is shared by every instance, and the most recent
     * setOnItemClickListener call on any instance wins.
     */
    private static OnItemClickListener mOnItemClickListener;
    private List<AppointmentEntity.EarnestMoneyBean> list;
    private Activity mActivity;


    public AppointmentSinceAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<AppointmentEntity.EarnestMoneyBean> data) {
        super(layoutResId, data);
        list = data;
        mActivity = activity;
        configCheckMap();
    }

    /**
     * Checks every item whose is_hot equals 1, so zero or several cards can start highlighted; an
     * empty list leaves the map empty.
     */
    public void configCheckMap() {

        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getIs_hot()==1){
                isCheckMap.put(i, true);
            }else {
                isCheckMap.put(i, false);
            }
        }
    }

    /**
     * Makes position the only checked entry; for example, position 2 of 4 gives false, false,
     * true, false. A position outside the list leaves every entry unchecked, and nothing is
     * redrawn here.
     */
    public void setTrue(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                isCheckMap.put(i, true);
            } else {
                isCheckMap.put(i, false);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AppointmentEntity.EarnestMoneyBean item) {
        LinearLayout llVIP = helper.getView(R.id.llVIP);
        TextView tvOriginalPrice = helper.getView(R.id.tvOriginalPrice);
        TextView tvPrice = helper.getView(R.id.tvPrice);
        // The price text is getMoney() divided by 100, with 元 appended.
        helper.setText(R.id.tvPrice, String.valueOf(item.getMoney()/100)+"元");
        // An empty remark hides the second line rather than leaving a blank view.
        if (!item.getRemark().equals("")) {
            tvOriginalPrice.setVisibility(View.VISIBLE);
            tvOriginalPrice.setText(item.getRemark());
        } else {
            tvOriginalPrice.setVisibility(View.GONE);
        }
        if (isCheckMap.get(helper.getAdapterPosition())) {
            llVIP.setBackgroundResource(R.drawable.shape_vip);
            tvOriginalPrice.setTextColor(ContextCompat.getColor(mActivity, R.color.green4));
            tvPrice.setTextColor(ContextCompat.getColor(mActivity, R.color.green4));
        } else {
            llVIP.setBackgroundResource(R.drawable.shape_vip_gray);
            tvOriginalPrice.setTextColor(ContextCompat.getColor(mActivity, R.color.gray3));
            tvPrice.setTextColor(ContextCompat.getColor(mActivity, R.color.gray8));
        }
        llVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read when the card is tapped rather than when it was bound.
                    mOnItemClickListener.onItemClick(helper.getAdapterPosition(), item);
                }
            }});

    }

    public interface OnItemClickListener {
        void onItemClick(int position, AppointmentEntity.EarnestMoneyBean item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
