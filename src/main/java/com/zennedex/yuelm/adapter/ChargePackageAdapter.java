/*
 * Lists recharge packages with their coin count and price. A tap on a row is forwarded to a single
 * listener together with the row's position and its package.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.ChargePackage;
import com.zennedex.yuelm.utils.NumUtil;

import java.util.List;

public class ChargePackageAdapter extends BaseQuickAdapter<ChargePackage, BaseViewHolder> {

    private List<ChargePackage> list;
    private Activity mActivity;
    /**
     * The field is static, so calling setOnItemClickListener on any instance replaces the listener
     * for every instance of this adapter.
     */
    private static OnItemClickListener mOnItemClickListener;

    public ChargePackageAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<ChargePackage> data) {
        super(layoutResId, data);
        this.mActivity = activity;
        this.list = data;
    }


    @Override
    protected void convert(BaseViewHolder helper, ChargePackage item) {
        helper.setText(R.id.tvDiamondNum, item.getCoin_num() + "");
        // money_num is divided by 100.0, so 600 becomes 6.0. The result is cast to float and
        // passed with 2 to NumUtil.NumberFormat, then shown after the ￥ sign.
        helper.setText(R.id.tvPrice, "￥" + NumUtil.NumberFormat((float) (item.getMoney_num() / 100.0), 2));
        LinearLayout llRecharge = helper.getView(R.id.llRecharge);

        llRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read when the click happens, so it gives the row's
                    // current place rather than the place it had when it was bound.
                    mOnItemClickListener.onItemClick(view, helper.getAdapterPosition(), item);
                }
            }
        });
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, ChargePackage entithy);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
