/*
 * Shows service categories as named icons. Each bind sets the name text and loads the icon URL
 * through ImageUtils into a rounded image view. defalt_head is used both while the image loads and
 * when it fails. No clicks or selection state are handled here.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.OtherPagerEntity;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.weiget.RoundImageViewWithFive;

import java.util.List;

public class ServiceAdapter extends BaseQuickAdapter<OtherPagerEntity.DataBean.ServiceSortBean, BaseViewHolder> {
    private List<OtherPagerEntity.DataBean.ServiceSortBean> list;
    private  Activity mActivity;
    public ServiceAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<OtherPagerEntity.DataBean.ServiceSortBean> data) {
        super(layoutResId, data);
        this.list=data;
        this.mActivity=activity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OtherPagerEntity.DataBean.ServiceSortBean item) {
        // The roundImageView id must be a RoundImageViewWithFive in the item layout, or the
        // assignment throws ClassCastException.
        RoundImageViewWithFive roundImageView=helper.getView(R.id.roundImageView);
        helper.setText(R.id.tvGifName, item.getName());
        ImageUtils.loadImageViewLoding(mActivity, item.getIcon(), roundImageView, R.mipmap.defalt_head, R.mipmap.defalt_head);
    }

}
