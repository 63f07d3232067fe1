/*
 * Shows distance options as a single-choice list. isCheckMap maps each row index to whether that
 * row is selected, and convert colours the checked row green4 and the others gray3. A tap is
 * forwarded to one static listener. The constructor seeds the map from the position it is given,
 * and setTrue moves the selection. The colours change only after the adapter is refreshed.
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
import com.zennedex.yuelm.entity.ScreenConditionEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConditionClassifyAdapter extends BaseQuickAdapter<ScreenConditionEntity.DataBean.DistanceBean, BaseViewHolder> {
    private List<ScreenConditionEntity.DataBean.DistanceBean> list;
    private Activity mActivity;
    private static OnItemClickListener mOnItemClickListener;
    /**
     * Every bound index needs an entry here, because convert unboxes the looked-up value directly.
     */
    public Map<Integer, Boolean> isCheckMap = new HashMap<>();
    private int mPosition;

    public ConditionClassifyAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<ScreenConditionEntity.DataBean.DistanceBean> data, int position) {
        super(layoutResId, data);
        this.list = data;
        this.mActivity = activity;
        this.mPosition = position;
        // Position 0 selects the first row, and any other position selects that row and clears the
        // rest. With 4 items and position 2, the map becomes {0:false, 1:false, 2:true, 3:false}.
        if (mPosition == 0) {
            configCheckMap(false);
        } else {
            configCheckMapForPositioon();
        }
    }

    private void configCheckMapForPositioon() {
        for (int i = 0; i < list.size(); i++) {
            isCheckMap.put(i, false);
        }
        this.isCheckMap.put(mPosition, true);
    }

    /**
     * Sets every row after the first to bool and always marks row 0 as checked, so
     * configCheckMap(true) checks all rows. Row 0 gets an entry even when the list is empty.
     */
    public void configCheckMap(boolean bool) {
        for (int i = 1; i < list.size(); i++) {
            this.isCheckMap.put(i, bool);
        }
        this.isCheckMap.put(0, true);
    }

    /**
     * Leaves exactly one index true when position lies inside the list. For a position outside the
     * list, every index ends up false.
     */
    public void setTrue(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                this.isCheckMap.put(i, true);
            } else {
                this.isCheckMap.put(i, false);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ScreenConditionEntity.DataBean.DistanceBean item) {
        TextView tvSort = helper.getView(R.id.tvSort);
        LinearLayout llSort = helper.getView(R.id.llSort);
        tvSort.setText(item.getName());

        if (isCheckMap.get(helper.getAdapterPosition())) {
            tvSort.setTextColor(ContextCompat.getColor(mActivity, R.color.green4));
        } else {
            tvSort.setTextColor(ContextCompat.getColor(mActivity, R.color.gray3));
        }
        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, helper.getAdapterPosition(), item);
                }
            }
        });
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, ScreenConditionEntity.DataBean.DistanceBean item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
