/*
 * Binds system messages to rows with title, content and a relative time, and hides the divider
 * under the last row. The time shows as a clock time for today, the word for yesterday for the day
 * before, and a month-day date otherwise. SystemTime decides the case and GetStrTime formats the
 * text.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.MessageEntity;
import com.zennedex.yuelm.utils.GetStrTime;
import com.zennedex.yuelm.utils.SystemTime;

import java.util.List;

public class SystemMessageAdapter extends BaseQuickAdapter<MessageEntity, BaseViewHolder> {


    private List<MessageEntity> mList;

    private Activity mActivity;


    public SystemMessageAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<MessageEntity> data) {
        super(layoutResId, data);

        this.mList = data;
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageEntity item) {


        helper.setText(R.id.tvTitle,item.getTitle());

        helper.setText(R.id.tvMessage,item.getContent());

        View line = helper.getView(R.id.line);


        try {
            // The 1000L literal keeps the multiplication in long arithmetic, so a stored
            // 1,600,000,000 scales to 1,600,000,000,000 without int overflow.
            long time = item.getUpdate_time() * 1000L;
            if (SystemTime.IsToday(time)) {

                helper.setText(R.id.tvTime, GetStrTime.getStrTimeHS(time));
            } else {
                if (SystemTime.IsYesterday(time)){
                    helper.setText(R.id.tvTime, "昨天");
                }else {
                    helper.setText(R.id.tvTime, GetStrTime.getStrTimeMD(time));

                }
            }
        } catch (Exception e) {
            // A formatting failure is only printed, and binding then goes on to the divider below.
            e.printStackTrace();

        }


        // Compares against the size of the list the constructor received, so only the row at the
        // final index loses its divider.
        if (helper.getAdapterPosition() == mList.size() - 1) {

            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

    }
}
