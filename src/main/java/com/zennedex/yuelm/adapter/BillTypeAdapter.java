/*
 * Renders bill-type filter chips with one highlighted choice, tracked in isCheckMap by position.
 * The constructor seeds the map from the position chosen at creation, and convert gives checked
 * chips white text and the others black. Taps go to the static listener shared by all instances,
 * which has to call setTrue and refresh for the highlight to move.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.incomeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillTypeAdapter extends BaseQuickAdapter<incomeEntity, BaseViewHolder> {

    private static OnItemClickListener mOnItemClickListener;
    public Map<Integer, Boolean> isCheckMap = new HashMap<>();
    private Activity mActivity;
    private List<incomeEntity> list;
    /**
     * Position chosen when the adapter is built; 0 and any other value take different seeding
     * paths.
     */
    private int mPosition;

    public BillTypeAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<incomeEntity> data, int position) {
        super(layoutResId, data);
        list = data;
        mActivity = activity;
        mPosition = position;
        // For example, with 4 types, position 2 gives false, false, true, false, and position 0
        // gives true, false, false, false.
        if (mPosition == 0) {
            configCheckMap(false);
        } else {
            configCheckMapForPositioon();
        }
    }

    private void configCheckMapForPositioon() {
        for (int i = 0; i < list.size(); i++) {
            isCheckMap.put(i, false);
        }
        // A position past the end still gets an entry, so the map can hold one more key than the
        // list has items.
        isCheckMap.put(mPosition, true);
    }

    /**
     * Sets every entry after 0 to bool and always checks 0, so passing true checks every chip.
     * With an empty list the map still gets key 0.
     */
    public void configCheckMap(boolean bool) {
        for (int i = 1; i < list.size(); i++) {
            isCheckMap.put(i, bool);
        }
        isCheckMap.put(0, true);
    }

    public void setTrue(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                isCheckMap.put(i, true);
            } else {
                isCheckMap.put(i, false);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, incomeEntity item) {

        TextView tvType = helper.getView(R.id.tvType);
        tvType.setText(item.getName());
        // Needs a map entry for each bound position, which both seeding paths provide for every
        // position inside the list.
        if (isCheckMap.get(helper.getAdapterPosition())) {
            tvType.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            tvType.setBackgroundResource(R.drawable.changitem_btn);
        } else {
            tvType.setTextColor(ContextCompat.getColor(mActivity, R.color.black1));
            tvType.setBackgroundResource(R.drawable.changitem_btn_gray);
        }
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, helper.getAdapterPosition(), item);
                }
            }});
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, incomeEntity item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
