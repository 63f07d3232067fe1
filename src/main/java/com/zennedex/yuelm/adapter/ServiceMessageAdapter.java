/*
 * Displays service messages with title, content, an optional logo and a timestamp. The time is
 * shown as getStrTimeHS alone for today, prefixed with 昨天 ("yesterday") for yesterday, and
 * otherwise as getStrTimeMD followed by getStrTimeHS. A tap allowed by ClickLimit opens MyWebView
 * with the message url when one is present; otherwise it opens HelpDetailActivity with the title,
 * the nsp_id as doc_id and type "Message". Only the first row shows the divider line.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.me.HelpDetailActivity;
import com.zennedex.yuelm.entity.MessageEntity;
import com.zennedex.yuelm.utils.ClickLimit;
import com.zennedex.yuelm.utils.GetStrTime;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.SystemTime;

import java.util.List;

public class ServiceMessageAdapter extends BaseQuickAdapter<MessageEntity, BaseViewHolder> {
    private List<MessageEntity> mList;
    private Activity mActivity;

    public ServiceMessageAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<MessageEntity> data) {
        super(layoutResId, data);
        this.mList = data;
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MessageEntity item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        final View line = helper.getView(R.id.line);
        ImageView ivLogo = helper.getView(R.id.ivLogo);
        LinearLayout llService = helper.getView(R.id.llService);
        helper.setText(R.id.tvMessage, item.getContent());

        try {
            // update_time is multiplied into milliseconds with 1000L, so the product is a long.
            // For example, 3,000,000 seconds becomes 3,000,000,000, which would overflow an int
            // product.
            long time = item.getUpdate_time() * 1000L;
            if (SystemTime.IsToday(time)) {
                helper.setText(R.id.tvTime, GetStrTime.getStrTimeHS(time));
            } else if (SystemTime.IsYesterday(time)) {
                helper.setText(R.id.tvTime, "昨天 " + GetStrTime.getStrTimeHS(time));
            } else {
                helper.setText(R.id.tvTime, GetStrTime.getStrTimeMD(time) + " " + GetStrTime.getStrTimeHS(time));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The logo is loaded only for a non-empty image string; with an empty string ivLogo is
        // left unchanged.
        if (!item.getImage().equals("")) {
            ImageUtils.setImage(mActivity, item.getImage(), ivLogo);
        }

        llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens unless ClickLimit.canClick returns true for this tap.
                if (ClickLimit.canClick()) {
                    if (!item.getUrl().equals("")) {//如果有外链
                        Intent intent = new Intent(mActivity, MyWebView.class);
                        intent.putExtra("url", item.getUrl());//传递道url界面
                        intent.putExtra("title", item.getTitle());
                        mActivity.startActivity(intent);

                    } else {
                        //没有外链跳转详情
                        Intent intent = new Intent(mActivity, HelpDetailActivity.class);
                        intent.putExtra("title_detail", item.getTitle());//传递道title界面
                        // nsp_id is sent as a string under doc_id, and type "Message" goes with
                        // it.
                        intent.putExtra("doc_id", item.getNsp_id() + "");
                        intent.putExtra("type", "Message");
                        mActivity.startActivity(intent);
                    }
                }
            }
        });

        // Position 0 shows the divider and every other row hides it; both branches are set so
        // recycled rows switch correctly.
        if (helper.getAdapterPosition() == 0) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }

    }


}
