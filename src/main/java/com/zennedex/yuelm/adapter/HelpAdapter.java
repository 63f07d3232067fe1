/*
 * Shows help topics as rows of titles, and a tap on a row opens HelpDetailActivity for that topic.
 * The Activity passed in serves as the Intent's context and also starts the detail screen.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.me.HelpDetailActivity;
import com.zennedex.yuelm.entity.HelpEntity;

import java.util.List;

public class HelpAdapter extends BaseQuickAdapter<HelpEntity, BaseViewHolder> {
    private List<HelpEntity> list;
    private Activity mActivity;

    public HelpAdapter(Activity pActivity, @LayoutRes int layoutResId, @Nullable List<HelpEntity> data) {
        super(layoutResId, data);
        mActivity = pActivity;
        list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HelpEntity item) {
        helper.setText(R.id.tvItem, item.getTitle());
        RelativeLayout rlItem = (RelativeLayout) helper.getView(R.id.rlItem);
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the title under "title_detail" and the id, turned into a
                // String, under "doc_id".
                Intent intent = new Intent(mActivity, HelpDetailActivity.class);
                intent.putExtra("title_detail", item.getTitle());
                intent.putExtra("doc_id", "" + item.getId());
                mActivity.startActivity(intent);
            }
        });
    }
}
