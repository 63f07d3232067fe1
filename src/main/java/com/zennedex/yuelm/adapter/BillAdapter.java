/*
 * Binds bill records to rows showing the remark, creation time, type and a signed amount. The
 * amount is red with a plus when the sign is "+", and black with a minus otherwise, including when
 * the sign is null.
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
import com.zennedex.yuelm.entity.Bill;
import com.zennedex.yuelm.utils.NumUtil;

import java.util.List;

public class BillAdapter extends BaseQuickAdapter<Bill, BaseViewHolder> {
    private List<Bill> list;
    private Activity mActivity;

    public BillAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<Bill> data) {

        super(layoutResId, data);
        mActivity = activity;
        list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Bill item) {
        helper.setText(R.id.tvNickName, item.getRemark());
        helper.setText(R.id.tvMessage, item.getCreated_at());
        helper.setText(R.id.tvType, item.getType());
        TextView tvTime = helper.getView(R.id.tvTime);
        if(item.getSign()!=null&&item.getSign().equals("+")){
            tvTime.setTextColor(ContextCompat.getColor(mActivity,R.color.red));
            // The stored amount is divided by 100.00 and narrowed to float before NumUtil formats
            // it with 2; for example, 1999 becomes 19.99.
            tvTime.setText("+ ￥"+ NumUtil.NumberFormat((float) (item.getMoney()/100.00),2));
        }else {
            tvTime.setTextColor(ContextCompat.getColor(mActivity,R.color.black1));
            tvTime.setText("- ￥"+NumUtil.NumberFormat((float) (item.getMoney()/100.00),2));
        }


    }
}
