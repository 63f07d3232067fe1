package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;

import java.util.List;

/**
 * Price unit chips with single select; none is chosen at first. Clicks go to the row, so the
 * inherited item click listener gets them.
 */
public class UnitAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Activity mActivity;
    private int mPosition = -1;

    public UnitAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        mActivity = activity;
    }

    public void setTrue(int position) {
        mPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tvType, item);
        TextView tvType = helper.getView(R.id.tvType);
        if (helper.getAdapterPosition() == mPosition) {
            tvType.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvType.setBackgroundResource(R.drawable.shape_select);
        } else {
            tvType.setTextColor(ContextCompat.getColor(mActivity, R.color.black1));
            tvType.setBackgroundResource(R.drawable.shape_unselect);
        }
    }
}
