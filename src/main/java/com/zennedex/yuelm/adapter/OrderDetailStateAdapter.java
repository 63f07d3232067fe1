/*
 * Binds the action buttons on the order detail screen into rows: each button bean's name is shown,
 * highlighted or gray by its is_hot value. A click on the row passes the view and the bean to the
 * registered listener. The listener is static, so it is shared across every instance of this
 * adapter.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.DetailOrderEntity;

import java.util.List;

public class OrderDetailStateAdapter extends BaseQuickAdapter<DetailOrderEntity.BtnListBean, BaseViewHolder> {
    private Activity mActivity;
    private List<DetailOrderEntity.BtnListBean> list;
    /**
     * One listener is shared by all instances, and the last call to setOnItemClickListener on any
     * instance replaces it for all of them.
     */
    private static OnItemClickListener mOnItemClickListener;

    public OrderDetailStateAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<DetailOrderEntity.BtnListBean> data) {
        super(layoutResId, data);
        this.mActivity = activity;
        this.list = data;

    }

    @Override
    protected void convert(BaseViewHolder helper, final DetailOrderEntity.BtnListBean item) {
        TextView tvOrderState = helper.getView(R.id.tvOrderStatus);
        LinearLayout llstate = helper.getView(R.id.llstate);
        tvOrderState.setText(item.getName());
        // Only an is_hot of 1 gets green text on the blue background. Zero or any other value gets
        // gray3 text on white.
        if (item.getIs_hot() == 1) {
            tvOrderState.setTextColor(Color.parseColor("#37ECBA"));
            tvOrderState.setBackgroundResource(R.drawable.changitem_btn_blue);
        } else {
            tvOrderState.setTextColor(ContextCompat.getColor(mActivity, R.color.gray3));
            tvOrderState.setBackgroundResource(R.drawable.changitem_btn_white);
        }
        // The listener is looked up at click time, so one registered after binding still receives
        // clicks. With none registered, the click does nothing.
        llstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, item);
                }
            }
        });


    }


    /**
     * This writes the static field, so the change applies to every instance.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped view and the bean of the button that was bound to it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, DetailOrderEntity.BtnListBean status);
    }

}
