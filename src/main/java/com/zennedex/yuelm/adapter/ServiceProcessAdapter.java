/*
 * Draws service process steps as a row of equal-width cells, each with a title and an icon loaded
 * through ImageUtils. Each cell's width is the screen width divided by the number of steps. The
 * outer side views are hidden: tvLeft on the first step and tvRight on the last.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.OtherPagerEntity;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.ScreenUtil;

import java.util.List;

public class ServiceProcessAdapter extends BaseQuickAdapter<OtherPagerEntity.DataBean.ServiceProcessBean, BaseViewHolder> {
    private List<OtherPagerEntity.DataBean.ServiceProcessBean> list;
    private Activity mActivity;
    public ServiceProcessAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<OtherPagerEntity.DataBean.ServiceProcessBean> data) {
        super(layoutResId, data);
        this.mActivity=activity;
        this.list=data;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OtherPagerEntity.DataBean.ServiceProcessBean item) {
        helper.setText(R.id.tvTitle, item.getName());
        TextView tvRight = helper.getView(R.id.tvRight);
        TextView tvLeft = helper.getView(R.id.tvLeft);
        ImageView ivLogo = helper.getView(R.id.ivLogo);
        LinearLayout ly = helper.getView(R.id.ly);
        ViewGroup.LayoutParams layoutParams = ly.getLayoutParams();
        // Integer division sets the width. For example, a 1080-pixel screen with 4 steps gives 270
        // per cell, and 3 steps on 1000 pixels gives 333, dropping the remainder.
        layoutParams.width = ScreenUtil.getScreenWidth(mActivity) / list.size();
        ly.setLayoutParams(layoutParams);
        ImageUtils.loadImageViewLoding(mActivity, item.getIcon(), ivLogo, R.mipmap.defalt_head, R.mipmap.defalt_head);

        // With a single step both checks match position 0, so both side views of that one cell are
        // hidden.
        if (helper.getAdapterPosition() == list.size() - 1) {
            tvRight.setVisibility(View.INVISIBLE);
        }

        if (helper.getAdapterPosition() == 0) {
            tvLeft.setVisibility(View.INVISIBLE);
        }

    }

}
