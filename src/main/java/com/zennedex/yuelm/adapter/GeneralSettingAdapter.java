/*
 * Binds setting rows, each with a title, a remark line, an on/off switch and a divider. The switch
 * state comes from is_open, and a user toggle reports the item's id and new state to the listener
 * set through setOnSwitchButtonClickListener. list is the list handed to the base adapter and is
 * used only to find the last row.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.PrivacyEntity;
import com.suke.widget.SwitchButton;

import java.util.List;

public class GeneralSettingAdapter extends BaseQuickAdapter<PrivacyEntity, BaseViewHolder> {
    private List<PrivacyEntity> list;
    private Activity mActivity;


    public GeneralSettingAdapter(Activity pActivity, @LayoutRes int layoutResId, @Nullable List<PrivacyEntity> data) {
        super(layoutResId, data);
        list = data;
        mActivity = pActivity;

    }

    @Override
    protected void convert(BaseViewHolder helper, final PrivacyEntity item) {

        helper.setText(R.id.tvTitle, item.getName());
        helper.setText(R.id.tvTip, item.getRemark());
        final SwitchButton switchButton = helper.getView(R.id.switchButton);
        View mLineView = helper.getView(R.id.line);
        // Only is_open == 1 shows as on. Every other value shows as off. Set without the
        // animation, which would report the change to the row's listener when it ends.
        switchButton.setEnableEffect(false);
        if (item.getIs_open() == 1) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
        switchButton.setEnableEffect(true);
        // The divider is hidden only on the last row, found by comparing the holder's position
        // with list.size() - 1.
        if (helper.getAdapterPosition() == list.size() - 1) {
            mLineView.setVisibility(View.GONE);
        } else {
            mLineView.setVisibility(View.VISIBLE);
        }
        // Set on every bind so a recycled switch reports the id of the item it now shows.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (OnswitchButtonClickListener != null) {
                    OnswitchButtonClickListener.ononSwitchButtonClick(view, item.getId(), isChecked);
                }
            }
        });
    }

    /**
     * Static, so the listener last set on any instance is shared by every instance.
     */
    private static OnSwitchButtonClickListener OnswitchButtonClickListener;

    public interface OnSwitchButtonClickListener {
        void ononSwitchButtonClick(View view, int id, boolean isChecked);
    }

    public void setOnSwitchButtonClickListener(OnSwitchButtonClickListener onSwitchButtonClickListener) {
        this.OnswitchButtonClickListener = onSwitchButtonClickListener;
    }
}
