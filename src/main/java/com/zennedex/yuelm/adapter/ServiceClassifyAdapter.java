/*
 * Shows service sort options as single-choice buttons: the checked one is green with white text,
 * the rest grey. The constructor's position argument picks the first choice, and one of two
 * seeding methods fills isCheckMap from it. setTrue later moves the choice to one index. Taps only
 * report view, position and item to the listener, which must call setTrue and refresh the adapter
 * if the highlight should follow the tap.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.ScreenConditionEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceClassifyAdapter extends BaseQuickAdapter<ScreenConditionEntity.DataBean.SortBean, BaseViewHolder> {
    private List<ScreenConditionEntity.DataBean.SortBean> list;
    private Activity mActivity;
    /**
     * Index chosen at construction; it is read only while isCheckMap is being seeded.
     */
    private int mPosition;
    public Map<Integer, Boolean> isCheckMap = new HashMap<>();
    private OnItemClickListener mOnItemClickListener;

    public ServiceClassifyAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<ScreenConditionEntity.DataBean.SortBean> data, int position) {
        super(layoutResId, data);
        this.list = data;
        this.mActivity = activity;
        this.mPosition = position;
        // Both paths end with exactly the chosen index true and the others false. A position past
        // the end still gets its own entry, which leaves every shown row grey.
        if(mPosition==0) {
            configCheckMap(false);
        }else {
            configCheckMapForPositioon();
        }

    }

    private void configCheckMapForPositioon() {
        for (int i = 0; i < list.size(); i++) {
            isCheckMap.put(i, false);
        }
        isCheckMap.put(mPosition, true);
    }

    /**
     * Index 0 is always set true whatever the argument, and the loop starts at 1 so it never
     * overwrites it. For example, configCheckMap(true) on three items highlights all three. An
     * empty list still gets the index 0 entry.
     */
    public void configCheckMap(boolean bool) {
        for (int i = 1; i < list.size(); i++) {
            isCheckMap.put(i, bool);
        }
        isCheckMap.put(0, true);
    }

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
    protected void convert(final BaseViewHolder helper, final ScreenConditionEntity.DataBean.SortBean item) {
        TextView tvSort = helper.getView(R.id.tvSort);
        tvSort.setText(item.getName());
        // Picks colours by the row's current adapter position, so isCheckMap must hold an entry
        // for it.
        if (isCheckMap.get(helper.getAdapterPosition())) {
            tvSort.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvSort.setBackgroundResource(R.drawable.btn_green);
        } else {
            tvSort.setTextColor(ContextCompat.getColor(mActivity, R.color.gray3));
            tvSort.setBackgroundResource(R.drawable.btn_gray);
        }
        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, helper.getAdapterPosition(),item);
                }
            }
        });

    }

    public void setOnItemClickListener(ServiceClassifyAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ScreenConditionEntity.DataBean.SortBean item);
    }
}
