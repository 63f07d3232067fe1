/*
 * Binds each chat Conversation to a row showing its title, a preview of the latest message, its
 * time and the peer's avatar. Tapping the row opens ChatActivity for that conversation. The avatar
 * comes from the conversation's target info, which is cast to UserInfo.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.chat.ChatActivity;
import com.zennedex.yuelm.utils.GetStrTime;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.SystemTime;
import com.zennedex.yuelm.weiget.CircularImage;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    private Activity mActivity;
    private List<Conversation> list;

    public MessageAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<Conversation> data) {
        super(layoutResId, data);
        list=data;
        this.mActivity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Conversation item) {
        CircularImage ivMessageHead=helper.getView(R.id.ivMessageHead);
        RelativeLayout rlMessage =helper.getView(R.id.rlMessage);
        helper.setText(R.id.tvMessageTitle,item.getTitle());
        // The latest message type is compared by its enum name. Location, voice, image, video and
        // file show a fixed unread notice, text shows the message itself, and any other type
        // leaves tvMessageContent as it was.
        if (item.getLatestType().name().equals("location")){
            helper.setText(R.id.tvMessageContent,"您有一个未读定位");
        }else if (item.getLatestType().name().equals("voice")){
            helper.setText(R.id.tvMessageContent,"您有一个未读语音");
        }else if (item.getLatestType().name().equals("image")){
            helper.setText(R.id.tvMessageContent,"您有一个未读图片");
        }else if (item.getLatestType().name().equals("video")){
            helper.setText(R.id.tvMessageContent,"您有一个未读视屏");
        }else if (item.getLatestType().name().equals("file")){
            helper.setText(R.id.tvMessageContent,"您有一个未读文件");
        }else if (item.getLatestType().name().equals("text")){
            helper.setText(R.id.tvMessageContent,item.getLatestText());
        }
        try{
            // The last message date is used as is, without the ×1000 scaling the other adapters
            // apply. It is then formatted as today's time, 昨天 (yesterday) plus time, or month-day
            // plus time; exceptions are swallowed.
            long update_time=item.getLastMsgDate();
            if (SystemTime.IsToday(update_time)){
                helper.setText(R.id.tvTime, GetStrTime.getStrTimeHS(update_time));
            }else if (SystemTime.IsYesterday(update_time)){
                helper.setText(R.id.tvTime,"昨天 "+GetStrTime.getStrTimeHS(update_time));
            }else{
                helper.setText(R.id.tvTime,GetStrTime.getStrTimeMD(update_time)+" "+GetStrTime.getStrTimeHS(update_time));
            }
        }catch (Exception e){

        }
        // The cast assumes the target is a user; target info of any other type throws
        // ClassCastException here.
        UserInfo info=((UserInfo)item.getTargetInfo());
        String avatar=info.getAvatar();
        ImageUtils.loadImageViewLoding(mActivity,avatar,ivMessageHead,R.mipmap.defalt_head,R.mipmap.defalt_head);
        rlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is read at click time; a row being removed (-1) opens nothing.
                if (helper.getAdapterPosition()!=RecyclerView.NO_POSITION){
                    // The chat screen receives the conversation's target id, and the title is
                    // passed as the username extra.
                    Intent intent = new Intent(mActivity, ChatActivity.class);
                    intent.putExtra("targetId", item.getTargetId());
                    intent.putExtra("username", item.getTitle());
                    mActivity.startActivity(intent);
                }
            }
        });
    }
}
