/*
 * Binds visitor entries to rows with avatar, name, signature and a time or distance column, and
 * opens the visitor's profile on tap. The type passed to the constructor picks the column: 5 shows
 * the entity's distance text, and any other value shows a formatted update time and sets the
 * divider. A tap starts OtherPagerActivity with the visitor id under "id" and a fixed "type" of 1.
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
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.me.OtherPagerActivity;
import com.zennedex.yuelm.entity.VistorEntity;
import com.zennedex.yuelm.utils.GetStrTime;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.SystemTime;
import com.zennedex.yuelm.weiget.CircularImage;

import java.util.List;

public class VistorAdapter extends BaseQuickAdapter<VistorEntity, BaseViewHolder> {


    private List<VistorEntity> list;

    private Activity mActivity;


    /**
     * Chooses what tvTime shows; only the value 5 is handled differently.
     */
    private int type;


    public VistorAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<VistorEntity> data, int type) {
        super(layoutResId, data);

        this.list = data;
        this.type = type;
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VistorEntity vistorEntity) {


        helper.setText(R.id.tvNickName,vistorEntity.getName());
        helper.setText(R.id.tvMessage,vistorEntity.getSignature());


        CircularImage ivHead = (CircularImage) helper.getView(R.id.ivHead);

        ImageView ivSex = (ImageView) helper.getView(R.id.ivSex);


        View line = helper.getView(R.id.line);
        LinearLayout llItem = (LinearLayout) helper.getView(R.id.llItem);

        ImageUtils.loadImageViewLoding(mActivity,vistorEntity.getHeadimgurl(),ivHead,R.mipmap.headpic,R.mipmap.headpic);


        // In distance mode the divider visibility is not set; only the time branch below sets it.
        if (type ==5){
            helper.setText(R.id.tvTime, vistorEntity.getDistance());
        }else {
            try {
                // The long literal keeps the scaling in long arithmetic. Today shows only the
                // clock time, yesterday shows the word for yesterday plus the clock time, and
                // older entries show month-day plus the clock time.
                long time = vistorEntity.getUpdate_time() * 1000L;
                if (SystemTime.IsToday(time)) {

                    helper.setText(R.id.tvTime, GetStrTime.getStrTimeHS(time));
                } else if (SystemTime.IsYesterday(time)) {
                    helper.setText(R.id.tvTime, "昨天" + " " + GetStrTime.getStrTimeHS(time));
                } else {
                    helper.setText(R.id.tvTime, GetStrTime.getStrTimeMD(time) + " " + GetStrTime.getStrTimeHS(time));
                }

                // Inside the try, so the divider is set only when the time formatting above does
                // not throw.
                if (helper.getAdapterPosition() == list.size() - 1) {

                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }



        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent =new Intent(mActivity, OtherPagerActivity.class);
                intent.putExtra("id",vistorEntity.getId());
                // Always passes 1 to the profile screen, whatever this adapter's own type is.
                intent.putExtra("type",1);
                mActivity.startActivity(intent);


            }
        });

    }
}
