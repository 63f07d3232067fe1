/*
 * Lists payment methods with a single selected row, tracked in isCheckMap by adapter position. The
 * constructor selects position 0. setTrue moves the selection, and convert shows the check mark
 * only on the row marked true. Row clicks report the position and entity to a static listener, so
 * the caller decides when to call setTrue and refresh.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.PaywayEntity;
import com.zennedex.yuelm.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayWayAdapter extends BaseQuickAdapter<PaywayEntity, BaseViewHolder> {
    private Activity mActivity;
    private List<PaywayEntity> list;
    /**
     * The listener is static, so the last instance to set it replaces it for every instance.
     */
    private static OnItemClickListener mOnItemClickListener;
    /**
     * Keys are adapter positions. convert unboxes the looked-up value, so every bound position
     * needs an entry from configCheckMap or setTrue.
     */
    public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();



    public PayWayAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<PaywayEntity> data) {
        super(layoutResId, data);
        this.list = data;
        this.mActivity = activity;
        configCheckMap(false);
    }

    /**
     * 初始化选中状态，第一项默认选中
     *
     * @param bool 其余各项的选中状态
     */
    public void configCheckMap(boolean bool) {
        // Starts at 1 because position 0 is always forced true below. For a list of 3, calling
        // this with false gives {0: true, 1: false, 2: false}. For an empty list, only key 0 is
        // written.
        for (int i = 1; i < list.size(); i++) {
            isCheckMap.put(i, bool);
        }
        isCheckMap.put(0, true);
    }


        // 选中某个item，其他的不选中(如果是多选实现这个方法要相应的修改）

        public void setTrue(int position) {
            // Only the map changes here, so the rows show the new selection once they are rebound.
            // For a list of 3, setTrue(2) gives {0: false, 1: false, 2: true}.
            for (int i = 0; i < list.size(); i++) {
                if (i == position) {
                    isCheckMap.put(i, true);

                } else {
                    isCheckMap.put(i, false);

                }
            }
        }


    @Override
    protected void convert(final BaseViewHolder helper, final PaywayEntity item) {
        ImageView ivIcon = helper.getView(R.id.ivIcon);
        ImageView ivSelect = helper.getView(R.id.ivSelect);
        RelativeLayout rlPay = helper.getView(R.id.rlPay);
        ivSelect.setImageResource(R.mipmap.select_local);
        ImageUtils.setImageWithCache(mActivity, item.getIcon(), ivIcon);
        helper.setText(R.id.tvMoney, item.getName());
        // The lookup uses the holder's current adapter position, which must match the keys written
        // above.
        if (isCheckMap.get(helper.getAdapterPosition())) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);
        }

        rlPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so it reflects any moves since this row
                    // was bound.
                    mOnItemClickListener.onItemClick(v, helper.getAdapterPosition(), item);
                }
            }
        });
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, PaywayEntity item);
    }

}
