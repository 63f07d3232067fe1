/*
 * Binds recharge packages into a list, showing each price with the yuan sign, an optional remark
 * line and a highlighted or grey background. isCheckMap, keyed by list index, decides which rows
 * are highlighted: the constructor seeds it from each item's hot flag, and setTrue later replaces
 * it with a single selected index. A tap does not change the highlight here; convert only passes
 * the clicked position and item to the registered OnItemClickListener, so the caller must call
 * setTrue and refresh the adapter for the highlight to move.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.RechargeMeal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeMealAdapter extends BaseQuickAdapter<RechargeMeal, BaseViewHolder> {
    private List<RechargeMeal> list;
    /**
     * Index-to-highlight flags read by convert; there must be an entry for every position that
     * gets bound.
     */
    public Map<Integer, Boolean> isCheckMap = new HashMap<>();
    private RechargeMealAdapter.OnItemClickListener mOnItemClickListener;
    private Activity mActivity;

    public RechargeMealAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<RechargeMeal> data) {
        super(layoutResId, data);
        this.list = data;
        this.mActivity = activity;
        configCheckMap(false);
    }

    /**
     * Sets each index true exactly when that item's is_hot value equals 1, so several rows, or
     * none, may start highlighted.
     */
    public void configCheckMap(boolean bool) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIs_hot() == 1) {
                isCheckMap.put(i, true);
            } else {
                isCheckMap.put(i, false);
            }
        }
    }

    /**
     * Leaves only the given position true and every other index false; a position outside
     * 0..size-1 leaves every row grey.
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
    protected void convert(final BaseViewHolder helper, final RechargeMeal item) {
        LinearLayout llVIP = helper.getView(R.id.llVIP);
        TextView tvOriginalPrice = helper.getView(R.id.tvOriginalPrice);
        // The stored amount is divided by 100 before the yuan sign is appended.
        helper.setText(R.id.tvPrice, item.getMoney() / 100 + "元");
        // Visibility is set in both branches so a recycled row never keeps the previous item's
        // remark; an empty remark hides the line.
        if (!item.getRemark().equals("")) {
            tvOriginalPrice.setVisibility(View.VISIBLE);
            tvOriginalPrice.setText(item.getRemark());
        } else {
            tvOriginalPrice.setVisibility(View.GONE);
        }
        if (isCheckMap.get(helper.getAdapterPosition())) {
            llVIP.setBackgroundResource(R.drawable.shape_vip);
        } else {
            llVIP.setBackgroundResource(R.drawable.shape_vip_gray);
        }
        llVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("","==============================================="+helper.getAdapterPosition());
                // The position is read at click time, not at bind time, so it matches the row's
                // current place in the list.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(helper.getAdapterPosition(),item);
                }
            }
        });

    }

    public void setOnItemClickListener(RechargeMealAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, RechargeMeal item);
    }

}
