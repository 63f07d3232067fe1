package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.incomeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The title strip over a pager: one title per page, the checked one in white on green. At most
 * visibleCount titles share the screen width.
 */
public class HomeTitleAdapter extends RecyclerView.Adapter<HomeTitleAdapter.ViewHolder> {

    public Map<Integer, Boolean> isCheckMap = new HashMap<>();
    private Activity mActivity;
    private List<incomeEntity> list;
    private int mItemWidth;
    private OnItemClickListener mOnItemClickListener;

    public HomeTitleAdapter(Activity activity, List<incomeEntity> data, int visibleCount) {
        mActivity = activity;
        list = data;
        mItemWidth = activity.getResources().getDisplayMetrics().widthPixels / Math.max(1, Math.min(visibleCount, data.size()));
        for (int i = 0; i < data.size(); i++) {
            isCheckMap.put(i, i == 0);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_bill_type, parent, false);
        view.getLayoutParams().width = mItemWidth;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvType.setText(list.get(position).getName());
        if (Boolean.TRUE.equals(isCheckMap.get(position))) {
            holder.tvType.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            holder.tvType.setBackgroundResource(R.drawable.changitem_btn);
        } else {
            holder.tvType.setTextColor(ContextCompat.getColor(mActivity, R.color.black1));
            holder.tvType.setBackgroundResource(R.drawable.changitem_btn_gray);
        }
        holder.tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                for (Map.Entry<Integer, Boolean> entry : isCheckMap.entrySet()) {
                    entry.setValue(false);
                }
                isCheckMap.put(position, true);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvType;

        ViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tvType);
        }
    }
}
