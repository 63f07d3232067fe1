/*
 * Binds diamond balance records into list rows: the type as the name line, the creation time, the
 * remaining balance, and the amount signed by direction, with its color taken from the Activity
 * passed in.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.Drill;

import java.util.List;

public class DrillAdapter extends BaseQuickAdapter<Drill, BaseViewHolder> {
    private List<Drill> list;
    private Activity mActivity;


    public DrillAdapter(Activity pActivity, @LayoutRes int layoutResId, @Nullable List<Drill> data) {
        super(layoutResId, data);
        mActivity = pActivity;
        list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Drill item) {
        helper.setText(R.id.tvNickName, item.getType());
        helper.setText(R.id.tvMessage, item.getCreated_at());
        helper.setText(R.id.tvTime, "钻石余额 " + item.getSurplus_coin());

        TextView tvMoney = (TextView) helper.getView(R.id.tvMoney);
        // Only the exact sign "+" counts as income, shown red with a plus; a null or any other
        // sign falls to the black branch with "- ", so an amount of 50 reads "+50" or "- 50".
        if (item.getSign() != null && item.getSign().equals("+")) {
            tvMoney.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
            tvMoney.setText("+" + item.getCoin());
        } else {
            tvMoney.setTextColor(ContextCompat.getColor(mActivity, R.color.black1));
            tvMoney.setText("- " + item.getCoin());
        }
    }
}
