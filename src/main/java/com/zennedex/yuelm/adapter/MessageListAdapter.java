/*
 * Binds each MessageEntity to a message-category row with an icon, a title, the latest content, an
 * unread badge and a formatted time. Tapping a row hides its badge on screen and opens a screen
 * chosen by the entity id. The row title is passed to that screen, and for FouceMeActivity a type
 * value is passed as well.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.MessageEntity;
import com.zennedex.yuelm.message.FouceMeActivity;
import com.zennedex.yuelm.message.SeekServiceActivity;
import com.zennedex.yuelm.message.SystemMessageActivity;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.GetStrTime;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.SystemTime;

import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<MessageEntity, BaseViewHolder> {

    private Activity mActivity;
    private List<MessageEntity> mList;

    /**
     * Static, so one listener is shared by every instance of this adapter;
     * setOnNearlyClickListener replaces it.
     */
    private static OnNearlyClickListener mOnNearlyClickListener;

    public MessageListAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<MessageEntity> data) {
        super(layoutResId, data);
        mList=data;
        this.mActivity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MessageEntity item) {
        ImageView ivHead=helper.getView(R.id.ivHead);
        TextView tvUnreadNumber=helper.getView(R.id.tvUnreadNumber);
        RelativeLayout rlMessage=helper.getView(R.id.rlMessage);
        ImageUtils.setImage(mActivity,item.getIcon(),ivHead);
        helper.setText(R.id.tvTitle,item.getTitle());
        helper.setText(R.id.tvMessage,item.getContent());
        // Counts above 99, such as 120, show the full number with 4 dp of extra side padding on
        // the dot shape. Counts from 1 to 99 use the dot without extra padding. A count of 0 or
        // less hides the badge, and INVISIBLE keeps its space in the layout.
        if(item.getUnread_num()>99){
            tvUnreadNumber.setVisibility(View.VISIBLE);
            tvUnreadNumber.setText(item.getUnread_num()+"");
            tvUnreadNumber.setBackgroundResource(R.drawable.shape_dot);
            tvUnreadNumber.setPadding(DensityUtil.dip2px(4), 0, DensityUtil.dip2px(4), 0);
        }else if(item.getUnread_num()>0&&item.getUnread_num()<=99){
            tvUnreadNumber.setVisibility(View.VISIBLE);
            tvUnreadNumber.setText(item.getUnread_num()+"");
            tvUnreadNumber.setBackgroundResource(R.drawable.shape_dot);
        }else{
            tvUnreadNumber.setVisibility(View.INVISIBLE);
        }
        try{
            // Seconds are scaled to milliseconds, so 60 becomes 60,000, before the today and
            // yesterday checks. A failure is printed, and tvTime keeps its earlier text.
            long update_time=item.getUpdate_time()*1000L;
            if (SystemTime.IsToday(update_time)){
                helper.setText(R.id.tvTime, GetStrTime.getStrTimeHS(update_time));
            }else if (SystemTime.IsYesterday(update_time)){
                helper.setText(R.id.tvTime,"昨天 "+GetStrTime.getStrTimeHS(update_time));
            }else{
                helper.setText(R.id.tvTime,GetStrTime.getStrTimeMD(update_time)+" "+GetStrTime.getStrTimeHS(update_time));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        rlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The badge is hidden only in the view; the entity's unread count is not changed,
                // so a rebind shows it again.
                tvUnreadNumber.setVisibility(View.GONE);
                // Ids 2 and 3 open their own screens. Ids 4 and 5 open FouceMeActivity with type 3
                // and type 1, and any other id opens it with type 2.
                if (item.getId()==2){
                    Intent intent=new Intent(mActivity, SeekServiceActivity.class);
                    intent.putExtra("title",item.getTitle());
                    mActivity.startActivity(intent);
                }else if (item.getId()==3){
                    Intent intent=new Intent(mActivity, SystemMessageActivity.class);
                    intent.putExtra("title",item.getTitle());
                    mActivity.startActivity(intent);
                }else if(item.getId()==4){
                    Intent intent=new Intent(mActivity, FouceMeActivity.class);
                    intent.putExtra("title",item.getTitle());
                    intent.putExtra("type",3);
                    mActivity.startActivity(intent);
                }else if(item.getId()==5){
                    Intent intent=new Intent(mActivity, FouceMeActivity.class);
                    intent.putExtra("title",item.getTitle());
                    intent.putExtra("type",1);
                    mActivity.startActivity(intent);
                }else{
                    Intent intent=new Intent(mActivity, FouceMeActivity.class);
                    intent.putExtra("title",item.getTitle());
                    intent.putExtra("type",2);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Callback that receives the row view, its position and the entity; it is stored through
     * setOnNearlyClickListener.
     */
    public interface OnNearlyClickListener {
        /**
         * item点击接口
         */
        void onNearlyClick(View view, int position, MessageEntity entity);
    }

    public void setOnNearlyClickListener(OnNearlyClickListener onNearlyClickListener) {
        mOnNearlyClickListener = onNearlyClickListener;
    }
}
