/*
 * Shows each verification item's name with a tag: verified in green4 when status is 1, unverified
 * in gray8 for any other status.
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
import com.zennedex.yuelm.entity.OtherPagerEntity;

import java.util.List;

/**
 * <p/>
 * describle：已认证
 */

public class ValidAdapter extends BaseQuickAdapter<OtherPagerEntity.DataBean.ValidInfoBean, BaseViewHolder> {


    private List<OtherPagerEntity.DataBean.ValidInfoBean> list;

    private Activity mActivity;


    public ValidAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<OtherPagerEntity.DataBean.ValidInfoBean> data) {
        super(layoutResId, data);

        this.mActivity = activity;
        this.list = data;
    }


    @Override
    protected void convert(BaseViewHolder helper, OtherPagerEntity.DataBean.ValidInfoBean item) {


        helper.setText(R.id.tvName,item.getName());


        // The view is fetched once to set its color, while its text goes through the helper using
        // the same id.
        TextView tvTag = (TextView) helper.getView(R.id.tvTag);

        // Only status 1 counts as verified; 0, 2 or any other value takes the unverified branch.
        if (item.getStatus() == 1){
            tvTag.setTextColor(ContextCompat.getColor(mActivity,R.color.green4));

            helper.setText(R.id.tvTag,"已认证");
        }else {
            tvTag.setTextColor(ContextCompat.getColor(mActivity,R.color.gray8));

            helper.setText(R.id.tvTag,"未认证");

        }

    }
}
