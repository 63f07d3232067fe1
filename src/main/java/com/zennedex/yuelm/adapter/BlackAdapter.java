/*
 * Lists blocked users with an avatar, a name and a gray 移除 button. Tapping the button passes the
 * row's entity and its current position to a listener shared by all instances. The adapter itself
 * removes nothing, so taking the row out of the list is up to that listener.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.VistorEntity;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.weiget.CircularImage;

import java.util.List;

public class BlackAdapter extends BaseQuickAdapter<VistorEntity, BaseViewHolder> {

    /**
     * Static, so setting a listener on one instance replaces it for every BlackAdapter.
     */
    private static OnItemClickListener mOnItemClickListener;
    private List<VistorEntity> list;
    private Activity mActivity;

    public BlackAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<VistorEntity> data) {

        super(layoutResId, data);
        list = data;
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, VistorEntity vistorEntity) {
        helper.setText(R.id.tvNickName, vistorEntity.getName());
        CircularImage ivHead = helper.getView(R.id.ivHead);
        LinearLayout llItem = helper.getView(R.id.llItem);
        TextView tvTime = helper.getView(R.id.tvTime);
        // The default head image serves as both the placeholder and the error image.
        ImageUtils.loadImageViewLoding(mActivity, vistorEntity.getHeadimgurl(), ivHead, R.mipmap.defalt_head, R.mipmap.defalt_head);
        tvTime.setText("移除");
        tvTime.setBackgroundResource(R.drawable.changitem_btn_gray);
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The entity is captured at bind time, while the position is read at the
                    // moment of the tap.
                    mOnItemClickListener.onItemClick(v, vistorEntity, helper.getAdapterPosition());
                }
            }
        });


    }


    public interface OnItemClickListener {
        void onItemClick(View view, VistorEntity vistorEntity, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
