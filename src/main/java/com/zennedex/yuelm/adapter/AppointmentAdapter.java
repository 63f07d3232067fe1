/*
 * Binds service-process steps as equal-width cells across the screen, each showing a title, an
 * icon loaded through ImageUtils, and connector views on its left and right. The list given at
 * construction is kept to size each cell and to tell the first and last positions apart.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.AppointmentEntity;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.ScreenUtil;

import java.util.List;

public class AppointmentAdapter extends BaseQuickAdapter<AppointmentEntity.ServiceProcessBean, BaseViewHolder> {
    private List<AppointmentEntity.ServiceProcessBean> list;
    private Activity mActivity;

    public AppointmentAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<AppointmentEntity.ServiceProcessBean> data) {

        super(layoutResId, data);
        mActivity = activity;
        list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppointmentEntity.ServiceProcessBean item) {

        helper.setText(R.id.tvTitle, item.getName());
        TextView tvRight = helper.getView(R.id.tvRight);
        TextView tvLeft = helper.getView(R.id.tvLeft);
        ImageView ivLogo = helper.getView(R.id.ivLogo);
        LinearLayout ly = helper.getView(R.id.ly);
        ViewGroup.LayoutParams layoutParams = ly.getLayoutParams();
        // Cells split the screen width by integer division. For example, 1080 px over 4 steps
        // gives 270 px each, while over 7 steps each cell gets 154 px and 2 px are left over.
        layoutParams.width = ScreenUtil.getScreenWidth(mActivity)/list.size();
        ly.setLayoutParams(layoutParams);
        ImageUtils.loadImageViewLoding(mActivity, item.getIcon(), ivLogo, R.mipmap.defalt_head, R.mipmap.defalt_head);
        // The last cell hides its right connector and the first hides its left, so a single step
        // shows neither. INVISIBLE still keeps the view's space in the layout.
        if (helper.getAdapterPosition()==list.size()-1){
            tvRight.setVisibility(View.INVISIBLE);
        }else {
            tvRight.setVisibility(View.VISIBLE);
        }
        if (helper.getAdapterPosition()==0){
            tvLeft.setVisibility(View.INVISIBLE);
        }else {
            tvLeft.setVisibility(View.VISIBLE);
        }
    }
}
