/*
 * Binds each CommentEntity to a comment row showing avatar, name, creation time and content.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.CommentEntity;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.weiget.CircularImage;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentEntity, BaseViewHolder> {

    private List<CommentEntity> list;
    private Activity mActivity;

    public CommentAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<CommentEntity> data) {
        super(layoutResId, data);
        this.mActivity = activity;
        this.list = data;
    }


    @Override
    protected void convert(BaseViewHolder helper, CommentEntity item) {
        CircularImage ivCommentHead = helper.getView(R.id.ivCommentHead);
        // The same defalt_head resource is passed for both drawable arguments of
        // loadImageViewLoding. Whichever argument the helper uses, the row falls back to that
        // default head.
        ImageUtils.loadImageViewLoding(mActivity, item.getHeadimgurl(), ivCommentHead, R.mipmap.defalt_head, R.mipmap.defalt_head);
        helper.setText(R.id.tvCommentName, item.getName());
        // created_at is shown as received, with no date formatting.
        helper.setText(R.id.tvCommentStart, item.getCreated_at());
        helper.setText(R.id.tvCommentContent, item.getContent());
    }
}
