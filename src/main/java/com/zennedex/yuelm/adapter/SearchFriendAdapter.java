/*
 * Renders user search results as rows with avatar, nickname, signature, a sex badge and an age and
 * constellation label. Each bind loads the head image through ImageUtils, with headpic as both the
 * placeholder and the error image, and shows the divider line under every row except the last.
 * Tapping any row opens TestActivity without passing any data about the tapped user.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.photo.TestActivity;
import com.zennedex.yuelm.entity.VistorEntity;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.weiget.CircularImage;

import java.util.List;

public class SearchFriendAdapter extends BaseQuickAdapter<VistorEntity, BaseViewHolder> {
    private List<VistorEntity> list;
    private Activity mActivity;

    public SearchFriendAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<VistorEntity> data) {
        super(layoutResId, data);
        this.list = data;
        this.mActivity = activity;

    }

    @Override
    protected void convert(BaseViewHolder helper, VistorEntity vistorEntity) {
        helper.setText(R.id.tvNickName, vistorEntity.getName());
        helper.setText(R.id.tvMessage, vistorEntity.getSignature());
        CircularImage ivHead = helper.getView(R.id.ivHead);
        ImageView ivSex = helper.getView(R.id.ivSex);
        View line = helper.getView(R.id.line);
        LinearLayout llItem = helper.getView(R.id.llItem);
        LinearLayout llSex = helper.getView(R.id.llSex);
        TextView tvAge = helper.getView(R.id.tvAge);
        tvAge.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        ImageUtils.loadImageViewLoding(mActivity, vistorEntity.getHeadimgurl(), ivHead, R.mipmap.headpic, R.mipmap.headpic);
        // A sex value of 1 picks the male icon with shape_sex; any other value falls to the female
        // icon with shape_sex_man_me.
        if (vistorEntity.getSex() == 1) {
            ivSex.setImageResource(R.mipmap.man_white);
            llSex.setBackgroundResource(R.drawable.shape_sex);
        } else {
            ivSex.setImageResource(R.mipmap.female_white);
            llSex.setBackgroundResource(R.drawable.shape_sex_man_me);
        }
        // An age of -1 means no age. For example, age 25 with constellation Leo shows "25 · Leo";
        // age 25 with an empty constellation shows "25"; age -1 with Leo shows "Leo". Every other
        // case, including a null constellation even with a valid age, clears the label.
        if (vistorEntity.getAge() != -1 && vistorEntity.getConstellation() != null && !vistorEntity.getConstellation().equals("")) {
            helper.setText(R.id.tvAge, vistorEntity.getAge() + " · " + vistorEntity.getConstellation());
        } else if (vistorEntity.getAge() != -1 && vistorEntity.getConstellation() != null && vistorEntity.getConstellation().equals("")) {
            helper.setText(R.id.tvAge, "" + vistorEntity.getAge());
        } else if (vistorEntity.getAge() == -1 && vistorEntity.getConstellation() != null && !vistorEntity.getConstellation().equals("")) {
            helper.setText(R.id.tvAge, vistorEntity.getConstellation());
        } else {
            helper.setText(R.id.tvAge, "");
        }
        // The last row hides its divider; other rows set it visible again, so a recycled row that
        // was once last gets its line back.
        if (helper.getAdapterPosition() == list.size() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, TestActivity.class);
                mActivity.startActivity(intent);
            }
        });

    }
}
