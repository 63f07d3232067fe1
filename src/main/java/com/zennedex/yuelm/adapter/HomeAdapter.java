/*
 * Binds each PublishEntity to a feed row: avatar, name, formatted time, sex icon and age,
 * category, distance, hourly price, grade, a photo grid and the post text. Tapping the avatar or
 * the row container opens the author's OtherPagerActivity, the appointment button opens
 * AppointmentActivity, and tapping a photo opens a full-screen preview at that image. The text's
 * fold state lives in mTextStateMap across rebinds. On a post's first bind the text is measured
 * once just before drawing. Later binds and both toggle listeners read and write that same map by
 * post id, so the state survives row recycling.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.me.AppointmentActivity;
import com.zennedex.yuelm.activity.me.OtherPagerActivity;
import com.zennedex.yuelm.entity.PublishEntity;
import com.zennedex.yuelm.utils.GetStrTime;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.SystemTime;
import com.zennedex.yuelm.weiget.CircularImage;
import com.zennedex.yuelm.weiget.NOScrollGridView;

import java.util.List;

/**
 * Feed of published posts. Each row's long text folds to MAX_LINE_COUNT lines, and the fold state
 * is kept per post id in mTextStateMap.
 */
public class HomeAdapter extends BaseQuickAdapter<PublishEntity, BaseViewHolder> {

    private Activity mActivity;
    private List<PublishEntity> list;

    /**
     * Keeps the activity for image loading, the preview and starting screens; the fold-state map
     * starts empty, so every post begins as STATE_UNKNOW.
     */
    public HomeAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<PublishEntity> data) {
        super(layoutResId, data);
        list = data;
        this.mActivity = activity;
        mTextStateMap = new SparseArray<>();
    }
    /**
     * 最大行数
     */
    private final int MAX_LINE_COUNT = 3;
    /**
     * 未知状态
     */
    private final int STATE_UNKNOW = -1;
    /**
     * 没有超过最大行数
     */
    private final int STATE_NOT_OVERFLOW = 1;
    /**
     * 收缩状态
     */
    private final int STATE_COLLAPSED = 2;
    /**
     * 展开状态
     */
    private final int STATE_EXPANDED = 3;

    /**
     * Maps a post id to one of the STATE_ values, and a missing key reads as STATE_UNKNOW. Posts
     * sharing an id share one fold state.
     */
    private SparseArray<Integer> mTextStateMap;
    @Override
    protected void convert(BaseViewHolder helper, final PublishEntity item) {
        // Read before any view is touched; it decides below whether the text must be measured or
        // can be restored directly.
        int state = mTextStateMap.get(item.getId(), STATE_UNKNOW);

        final TextView tvContent = helper.getView(R.id.tvContent);
        TextView tvAppoint = helper.getView(R.id.tvAppoint);
        LinearLayout ly = helper.getView(R.id.ly);
        CircularImage ivHead = helper.getView(R.id.ivHead);
        ImageView ivSex=helper.getView(R.id.ivSex);
        LinearLayout llSex=helper.getView(R.id.llSex);
        ImageUtils.loadImageViewLoding(mActivity, item.getHeadimgurl(), ivHead, R.mipmap.defalt_head, R.mipmap.defalt_head);
        helper.setText(R.id.tvName,item.getName());
        try{
            // The entity's time is scaled by 1000 into milliseconds before the day checks, so
            // 1,000 becomes 1,000,000. Today shows only hour and minute, yesterday is prefixed
            // with 昨天 (yesterday), and older times add month and day. Any exception here is
            // swallowed, and tvTime keeps its earlier text.
            long update_time=item.getUpdate_time()*1000L;
            if (SystemTime.IsToday(update_time)){
                helper.setText(R.id.tvTime, GetStrTime.getStrTimeHS(update_time));
            }else if (SystemTime.IsYesterday(update_time)){
                helper.setText(R.id.tvTime,"昨天 "+GetStrTime.getStrTimeHS(update_time));
            }else{
                helper.setText(R.id.tvTime,GetStrTime.getStrTimeMD(update_time)+" "+GetStrTime.getStrTimeHS(update_time));
            }
        }catch (Exception e){

        }
        // Sex value 1 gets the man icon; every other value, including 0, gets the female icon.
        if (item.getSex()==1){
            ivSex.setImageResource(R.drawable.man);
        }else{
            ivSex.setImageResource(R.drawable.female);
        }
        // An age of 0 or less clears the text rather than showing 0.
        if (item.getAge()>0){
            helper.setText(R.id.tvSex,""+item.getAge());
        }else {
            helper.setText(R.id.tvSex,"");
        }
        helper.setText(R.id.tvType,"#"+item.getSort_name());
        // Only the exact string 0.00km is skipped; the comparison is on text, so a value such as
        // 0.0km is still written.
        if (!item.getDistance().equals("0.00km")){
            helper.setText(R.id.tvDistance,"#"+item.getDistance());
        }
        // The stored price is divided by 100 and shown after the yuan sign as a per-hour amount.
        helper.setText(R.id.tvPrice,"￥"+item.getPrice()/100+"/小时");
        helper.setText(R.id.tvStart,""+item.getGrade());
        final TextView expandOrFold = helper.getView(R.id.tv_expand_or_fold);
        NOScrollGridView photo_grid = helper.getView(R.id.photo_grid);
        // A transparent selector removes the grid's press highlight on photos.
        photo_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A new PhotoAdapter is built on every bind from this post's image list; a null or empty
        // list hides the grid instead.
        if (item.getImage()!=null&&item.getImage().size()>0){
            photo_grid.setVisibility(View.VISIBLE);
            PhotoAdapter adapter = new PhotoAdapter(item.getImage(), mActivity, 0, 3);
            photo_grid.setAdapter(adapter);
        }else {
            photo_grid.setVisibility(View.GONE);
        }
        // The tapped position becomes the start index into the same image list the grid shows,
        // with the download button turned off.
        photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImagePreview
                        .getInstance()
                        .setContext(mActivity)
                        .setZoomTransitionDuration(800)
                        .setIndex(position)
                        .setImageList(item.getImage())
                        .setShowDownButton(false)
                        .start();
            }
        });
        // The avatar and the row container both open OtherPagerActivity with the author uid, this
        // post id as service_id, and type 1.
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity, OtherPagerActivity.class);
                intent.putExtra("id",item.getUid());
                intent.putExtra("service_id",item.getId());
                intent.putExtra("type",1);
                mActivity.startActivity(intent);
            }
        });
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity, OtherPagerActivity.class);
                intent.putExtra("id",item.getUid());
                intent.putExtra("service_id",item.getId());
                intent.putExtra("type",1);
                mActivity.startActivity(intent);
            }
        });
        // Sends the same uid and service_id to AppointmentActivity, without a type extra.
        tvAppoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity, AppointmentActivity.class);
                intent.putExtra("id",item.getUid());
                intent.putExtra("service_id",item.getId());
                mActivity.startActivity(intent);
            }
        });

        // First bind for this post id: the line count is unknown until the text is laid out at
        // full height, so the decision waits for the next pre-draw pass.
        if (state == STATE_UNKNOW) {
            tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so the measurement runs a single time; the map entry written
                    // below stops later binds from adding the listener again.
                    tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    // For example, text laid out in 5 lines is cut to 3, shows the 全文 (full text)
                    // toggle and is stored as collapsed. Text of 2 lines hides the toggle and is
                    // stored as not overflowing.
                    if (tvContent.getLineCount() > MAX_LINE_COUNT) {
                        tvContent.setMaxLines(MAX_LINE_COUNT);
                        expandOrFold.setVisibility(View.VISIBLE);
                        expandOrFold.setText("全文");
                        mTextStateMap.put(item.getId(), STATE_COLLAPSED);
                    } else {
                        expandOrFold.setVisibility(View.GONE);
                        mTextStateMap.put(item.getId(), STATE_NOT_OVERFLOW);
                    }
                    // Returning true lets this frame draw with the new line limit already applied.
                    return true;
                }
            });

            // The line limit is lifted before the text is set, so the measured count is the real
            // one and not a limit left by a recycled row.
            tvContent.setMaxLines(Integer.MAX_VALUE);
            tvContent.setText(item.getContent());
        } else {
            // Known state: the stored value is applied straight away. Collapsed shows 3 lines with
            // 全文, and expanded shows all lines with 收起 (collapse).
            switch (state) {
                case STATE_NOT_OVERFLOW:
                    expandOrFold.setVisibility(View.GONE);
                    break;
                case STATE_COLLAPSED:
                    tvContent.setMaxLines(MAX_LINE_COUNT);
                    expandOrFold.setVisibility(View.VISIBLE);
                    expandOrFold.setText("全文");
                    break;
                case STATE_EXPANDED:
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    expandOrFold.setVisibility(View.VISIBLE);
                    expandOrFold.setText("收起");
                    break;
            }
            tvContent.setText(item.getContent());
        }
        // Reads the state from the map at click time: collapsed becomes expanded and back again,
        // while not-overflowing or still-unknown posts ignore the tap.
        expandOrFold.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int state = mTextStateMap.get(item.getId(), STATE_UNKNOW);
                if (state == STATE_COLLAPSED) {
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    expandOrFold.setText("收起");
                    mTextStateMap.put(item.getId(), STATE_EXPANDED);
                } else if (state == STATE_EXPANDED) {
                    tvContent.setMaxLines(MAX_LINE_COUNT);
                    expandOrFold.setText("全文");
                    mTextStateMap.put(item.getId(), STATE_COLLAPSED);
                }
            }
        });
        // Runs the same toggle as the button, so tapping the text itself also folds or unfolds it.
        tvContent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int state = mTextStateMap.get(item.getId(), STATE_UNKNOW);
                if (state == STATE_COLLAPSED) {
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    expandOrFold.setText("收起");
                    mTextStateMap.put(item.getId(), STATE_EXPANDED);
                } else if (state == STATE_EXPANDED) {
                    tvContent.setMaxLines(MAX_LINE_COUNT);
                    expandOrFold.setText("全文");
                    mTextStateMap.put(item.getId(), STATE_COLLAPSED);
                }
            }
        });

    }

}
