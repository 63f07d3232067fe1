/*
 * Lists coupons so one can be chosen against an order amount. Amounts are divided by 100 for
 * display, valid coupons get a selectable tick icon, and isCheckMap records the single chosen row.
 * Tapping a valid coupon's icon reports its position, money and id to the static listener. It then
 * marks that row as the only checked one and rebinds every row, which turns the unchosen coupons
 * grey and gives them a reason text.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.couponentity;
import com.zennedex.yuelm.utils.GetStrTime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponAdapter extends BaseQuickAdapter<couponentity, BaseViewHolder> {

    private List<couponentity> list;
    private Activity mActivity;
    private static OnItemClickListener mOnItemClickListener;
    public Map<Integer, Boolean> isCheckMap = new HashMap<>();
    private int position;
    /**
     * This amount is compared with each coupon's reach_money to decide whether the coupon's
     * threshold is met. It uses the same units as reach_money, which is also divided by 100 for
     * display.
     */
    private int money;

    public CouponAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<couponentity> data, int money, int position) {
        super(layoutResId, data);
        this.list = data;
        this.mActivity = activity;
        this.money = money;
        this.position = position;
        // With position -1 the map stays empty and convert skips the whole selection block, so
        // rows keep only their validity styling.
        if (position != -1) {
            configCheckMap(position);
        }
    }

    public void configCheckMap(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                this.isCheckMap.put(i, true);
            } else {
                this.isCheckMap.put(i, false);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, couponentity item) {
        TextView tvMoney = helper.getView(R.id.tvMoney);
        TextView tvConponContent = helper.getView(R.id.tvConponContent);
        ImageView ivSelect = helper.getView(R.id.ivSelect);
        RelativeLayout rlContent = helper.getView(R.id.rlContent);
        LinearLayout llPrice = helper.getView(R.id.llPrice);
        LinearLayout view = helper.getView(R.id.llConpon);
        helper.setText(R.id.tvPrice, "￥");
        // The test uses the raw value: 100000 displays as 1000 and gets size 12, while 99999
        // displays as 999 at size 14.
        if (item.getMoney() >= 100000) {
            tvMoney.setTextSize(12);
        } else {
            tvMoney.setTextSize(14);
        }
        // Integer division drops the fraction, so 1550 shows as 15.
        helper.setText(R.id.tvMoney, (item.getMoney() / 100) + "");
        helper.setText(R.id.tvReachMoney, "满" + item.getReach_money() / 100 + "可用");
        helper.setText(R.id.tvCard, item.getTitle());
        helper.setText(R.id.tvPay, item.getContent());
        helper.setText(R.id.tvTime, GetStrTime.getStrTimeYMD(item.getStart_time() + "") + "-" + GetStrTime.getStrTimeYMD(item.getEnd_time() + ""));
        if (item.getIs_valid() == 1) {//可用
            llPrice.setBackgroundResource(R.drawable.shape_card);
            rlContent.setBackgroundResource(R.drawable.shape_card_content);
            ivSelect.setVisibility(View.VISIBLE);
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, helper.getAdapterPosition(), item.getMoney(), item.getId());
                        // The selection changes only when a listener is set, because both of these
                        // steps sit inside the null check.
                        configCheckMap(helper.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                }
            });
        } else {//不可用
            llPrice.setBackgroundResource(R.drawable.shape_card_gray);
            rlContent.setBackgroundResource(R.drawable.shape_card_content_gray);
            ivSelect.setVisibility(View.GONE);
        }

        // This block runs after the validity styling and overrides it. An unchecked valid coupon
        // still ends up with grey backgrounds, and a checked row shows the tick whatever its
        // is_valid value.
        if (isCheckMap != null && isCheckMap.size() > 0) {//选中状态的改变
            if (isCheckMap.get(helper.getAdapterPosition())) {
                ivSelect.setVisibility(View.VISIBLE);
                ivSelect.setImageResource(R.mipmap.sign_day_on);
                tvConponContent.setVisibility(View.GONE);
                llPrice.setBackgroundResource(R.drawable.shape_card);
                rlContent.setBackgroundResource(R.drawable.shape_card_content);
            } else {
                llPrice.setBackgroundResource(R.drawable.shape_card_gray);
                rlContent.setBackgroundResource(R.drawable.shape_card_content_gray);
                // A met threshold means the coupon could apply but another coupon is checked.
                // Otherwise the text shows the shortfall: reach_money 5000 and money 3000 give
                // (5000 - 3000) / 100 = 20.
                if (item.getReach_money() <= money) {
                    tvConponContent.setVisibility(View.VISIBLE);
                    tvConponContent.setText("此卷不可和已勾选的优惠券叠加使用");
                    ivSelect.setImageResource(R.mipmap.unseleted_conpon);
                } else {
                    tvConponContent.setVisibility(View.VISIBLE);
                    tvConponContent.setText("差" + (item.getReach_money() - money) / 100 + "元可用该优惠券");
                }
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, int money, int id);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
