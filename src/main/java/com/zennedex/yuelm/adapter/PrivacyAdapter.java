/*
 * Binds privacy settings to rows that each have a title and a switch. It shows each setting's
 * current state and hides the divider under the last row. Toggling a switch reports the setting's
 * id and the new state to the registered listener.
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

public class PrivacyAdapter extends BaseQuickAdapter<PrivacyEntity, BaseViewHolder> {
    private Activity mActivity;
    private List<PrivacyEntity> list;
    /**
     * This is read when the switch changes, so setting it after binding still takes effect.
     */
    private OnSwitchButtonClickListener OnswitchButtonClickListener;

    public PrivacyAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<PrivacyEntity> data) {
        super(layoutResId, data);
        this.list = data;
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PrivacyEntity item) {
        helper.setText(R.id.tvTitle, item.getName());
        SwitchButton switchButton = helper.getView(R.id.switchButton);
        View view = helper.getView(R.id.line);
        //选中情况
        // The state is set without the switch's animation: an animated change reports itself to
        // whichever listener the row holds when it ends, so a recycled row would send a toggle.
        switchButton.setEnableEffect(false);
        if (item.getIs_open() == 1) {
            // is_open 1 means on; any other value shows off.
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
        switchButton.setEnableEffect(true);
        //隐去最后一项分隔线
        if (helper.getAdapterPosition() == list.size() - 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        //点击事件
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (OnswitchButtonClickListener != null) {
                    OnswitchButtonClickListener.ononSwitchButtonClick(view, item.getId(), isChecked);
                }
            }
        });

    }

    public interface OnSwitchButtonClickListener {
        void ononSwitchButtonClick(View v, int id, boolean isChecked);
    }

    /**
     * This replaces any earlier listener, and null silences the changes.
     */
    public void setOnSwitchButtonClickListener(OnSwitchButtonClickListener onSwitchButtonClickListener) {
        this.OnswitchButtonClickListener = onSwitchButtonClickListener;
    }

}
