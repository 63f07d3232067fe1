/*
 * Binds each CardStock to a card row showing amount, threshold text, title, expiry, content and a
 * button whose look and action follow the item's status. Status 1 gets coloured backgrounds and a
 * button that posts an event and closes the activity. Statuses 2 and 3 get grey backgrounds, a
 * fixed label and no click action.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.CardStock;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardStockAdapter extends BaseQuickAdapter<CardStock, BaseViewHolder> {

    private List<CardStock> list;
    /**
     * Supplies the colours for the button text, and is finished when the button of an unused card
     * is tapped.
     */
    private Activity mActivity;

    public CardStockAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<CardStock> data) {
        super(layoutResId, data);
        this.list = data;
        this.mActivity = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, CardStock item) {
        TextView tvMoney=helper.getView(R.id.tvMoney);
        // The font shrinks at four digits and up so the amount fits: 1000 shows at size 18, while
        // 999 shows at size 30.
        if (item.getMoney()>=1000){
            tvMoney.setTextSize(18);
        }else {
            tvMoney.setTextSize(30);
        }
        // Appending an empty string turns the number into text, so setText uses its string
        // overload and does not read the number as a resource id.
        helper.setText(R.id.tvMoney, item.getMoney()+"");
        // The threshold appears inside fixed text, "满X可用", meaning the card is usable once
        // spending reaches X.
        helper.setText(R.id.tvReachMoney, "满" + item.getReach_money() + "可用");
        helper.setText(R.id.tvCard, item.getTitle());
        helper.setText(R.id.tvTime, item.getExpire_time());
        helper.setText(R.id.tvPay, item.getContent());
        helper.setText(R.id.tvPrice, "￥");
        RelativeLayout rlContent=helper.getView(R.id.rlContent);
        LinearLayout llPrice=helper.getView(R.id.llPrice);
        TextView tvUse=helper.getView(R.id.tvUse);
        // Statuses other than 1, 2 or 3 change none of the backgrounds, the button text or the
        // listener, so those keep whatever the reused row last had.
        if (item.getStatus()==1){//未使用
            llPrice.setBackgroundResource(R.drawable.shape_card);
            rlContent.setBackgroundResource(R.drawable.shape_card_content);
            tvUse.setBackgroundResource(R.drawable.shape_appoint);
            tvUse.setText("去使用");
            tvUse.setTextColor(ContextCompat.getColor(mActivity,R.color.white));
            tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the plain string "select_home_pager" on the default EventBus, then
                    // finishes the hosting activity.
                    EventBus.getDefault().post("select_home_pager");
                    mActivity.finish();
                }
            });
        }else if (item.getStatus()==2){//已使用
            llPrice.setBackgroundResource(R.drawable.shape_card_gray);
            rlContent.setBackgroundResource(R.drawable.shape_card_content_gray);
            tvUse.setBackgroundResource(R.drawable.shape_appoint_gray);
            tvUse.setText("已使用");
            tvUse.setTextColor(ContextCompat.getColor(mActivity,R.color.gray8));
            // The listener is cleared because rows are reused: a view last bound to an unused card
            // would otherwise still post the event and finish the activity.
            tvUse.setOnClickListener(null);
        }else if (item.getStatus()==3){//已过期
            llPrice.setBackgroundResource(R.drawable.shape_card_gray);
            rlContent.setBackgroundResource(R.drawable.shape_card_content_gray);
            tvUse.setBackgroundResource(R.drawable.shape_appoint_gray);
            tvUse.setText("已过期");
            tvUse.setTextColor(ContextCompat.getColor(mActivity,R.color.gray8));
            tvUse.setOnClickListener(null);
        }
    }
}
