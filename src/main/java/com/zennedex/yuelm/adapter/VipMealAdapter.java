/*
 * Shows VIP plans as cards with a duration in months, a sale price, a struck-through original
 * price and a discount badge, and highlights one card as chosen. isCheckMap holds the selection
 * per position. The constructor selects the first plan, setTrue moves the highlight, and convert
 * picks shape_vip and shape_discount or their gray versions from the map. A tap only reports the
 * position and plan to the listener; the highlight moves when the caller uses setTrue and redraws.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.VipMealEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipMealAdapter extends BaseQuickAdapter<VipMealEntity, BaseViewHolder> {


    private List<VipMealEntity> list;

    private Activity mActivity;


    public Map<Integer, Boolean> isCheckMap = new HashMap<>();


    /**
     * Static, so whichever instance last stored a listener sets the one all instances call.
     */
    private static OnItemClickListener mOnItemClickListener;

    public VipMealAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<VipMealEntity> data) {
        super(layoutResId, data);
        this.list = data;
        this.mActivity = activity;

        configCheckMap(false);
    }


    /**
     * Marks index 0 as selected and gives every other index the argument. The constructor passes
     * false, so the first plan starts as the only highlighted card.
     */
    public void configCheckMap(boolean b) {
        //先默认为不勾选
        for (int i = 1; i < list.size(); i++) {
            isCheckMap.put(i, b);
        }
        isCheckMap.put(0, true);
    }


    /**
     * Leaves exactly the given position true; for example, setTrue(2) on four plans gives
     * {0:false, 1:false, 2:true, 3:false}.
     */
    public void setTrue(int position) {

        for (int i = 0; i < list.size(); i++) {
          if (i == position){
              isCheckMap.put(i, true);
          }else{
              isCheckMap.put(i, false);

          }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position, VipMealEntity item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VipMealEntity item) {


        LinearLayout llVIP = (LinearLayout) helper.getView(R.id.llVIP);

        TextView tvDiscount = (TextView) helper.getView(R.id.tvDiscount);

        TextView tvOriginalPrice = (TextView) helper.getView(R.id.tvOriginalPrice);

        helper.setText(R.id.tvTime,item.getExpire_time()+"个月");
        // Both amounts are divided by 100 before display, so a stored 9900 shows as 99. The
        // original price gets a currency sign prefix and the sale price gets none.
        helper.setText(R.id.tvPrice,(item.getReal_money() / 100)+"");
        helper.setText(R.id.tvOriginalPrice,"￥"+item.getMoney() / 100);


        // setFlags replaces every paint flag with strike-through, which drops anti-aliasing, so
        // the next line turns it back on.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriginalPrice.getPaint().setAntiAlias(true);


        tvDiscount.setText(item.getDiscount()+"折");

        if (isCheckMap.get(helper.getAdapterPosition())) {

            llVIP.setBackgroundResource(R.drawable.shape_vip);
            tvDiscount.setBackgroundResource(R.drawable.shape_discount);

        } else {

            llVIP.setBackgroundResource(R.drawable.shape_vip_gray);
            tvDiscount.setBackgroundResource(R.drawable.shape_discount_gray);
        }


        llVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(helper.getAdapterPosition(),item);
                }
            }
        });

    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.mOnItemClickListener = onItemClickListener;
    }


}
