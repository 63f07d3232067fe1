/*
 * Binds pending distribution records to rows. Each row loads the record's headimgurl into a
 * CircularImage, passing defalt_head for both placeholder arguments. It shows the phone number in
 * the nickname slot, the creation time in the message slot and a fixed status text.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.ShareUnfinishEntity;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.weiget.CircularImage;

import java.util.List;

/**
 * <p/>
 * describle：分销待完成列表
 */

public class ShareUnfinishAdapter extends BaseQuickAdapter<ShareUnfinishEntity, BaseViewHolder> {


    private List<ShareUnfinishEntity> list;

    private Activity mActivity;


    public ShareUnfinishAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<ShareUnfinishEntity> data) {
        super(layoutResId, data);

        this.list = data;
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareUnfinishEntity item) {


        CircularImage ivHead = (CircularImage) helper.getView(R.id.ivHead);

        ImageUtils.loadImageViewLoding(mActivity,item.getHeadimgurl(),ivHead, R.mipmap.defalt_head,R.mipmap.defalt_head);

        helper.setText(R.id.tvNickName,item.getPhone());

        helper.setText(R.id.tvMessage,item.getCreated_at());

        // Constant label, so every row in this list shows the pending status whatever the record
        // holds.
        helper.setText(R.id.tvTime,"待完成");


    }
}
