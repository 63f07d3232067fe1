/*
 * Shows report categories as tags where one is highlighted at a time. isCheckMap holds a flag per
 * list index: configCheckMap fills every index with one value, and setTrue leaves only one index
 * set. Tapping a tag selects it, redraws the whole list and then passes the item's id, not its
 * position, to the listener.
 */
package com.zennedex.yuelm.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.LiveEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportTypeAdapter extends BaseQuickAdapter<LiveEntity, BaseViewHolder> {
    private List<LiveEntity> list;
    public Map<Integer, Boolean> isCheckMap = new HashMap<>();
    private static ReportTypeAdapter.OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public ReportTypeAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<LiveEntity> data) {
        super(layoutResId, data);
        this.mContext=context;
        this.list=data;
        configCheckMap(false);
    }

    /**
     * Puts the same flag on every index; the constructor passes false, so no tag starts selected.
     */
    public void configCheckMap(boolean bool) {
        for (int i = 0; i < list.size(); i++) {
            isCheckMap.put(i,bool);
        }
    }

    public void setTrue(int position) {
            for (int i = 0; i < list.size(); i++) {
                if (i == position) {
                    isCheckMap.put(i, true);
                }else {
                    isCheckMap.put(i, false);
                }
        }

    }

    @Override
    protected void convert(final BaseViewHolder helper, final LiveEntity item) {
        helper.setText(R.id.tvType, item.getName());
        TextView tvType = helper.getView(R.id.tvType);
        // Selected tags get white text on shape_select and the others black1 text on
        // shape_unselect; both branches set colour and background so a recycled view is fully
        // reset.
        if (isCheckMap.get(helper.getAdapterPosition())) {
            tvType.setTextColor(mContext.getResources().getColor(R.color.white));
            tvType.setBackgroundResource(R.drawable.shape_select);
        } else {
            tvType.setTextColor(mContext.getResources().getColor(R.color.black1));
            tvType.setBackgroundResource(R.drawable.shape_unselect);
        }

        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The selection is updated before notifyDataSetChanged so every row rebinds
                    // with the new flags, which also clears the previous highlight; the listener
                    // is called last and receives the entity id.
                    setTrue(helper.getAdapterPosition());
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(item.getId());
                    }
            }
        });

    }

    public void setOnItemClickListener(ReportTypeAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int id);
    }

}
