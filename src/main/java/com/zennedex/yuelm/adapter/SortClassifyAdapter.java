/*
 * Lists sort options as a single-choice column in which the selected entry is green4 and the rest
 * gray3. The constructor seeds isCheckMap from the starting position: 0 goes through
 * configCheckMap, any other value through configCheckMapForPositioon, and both leave one true
 * entry. A click only forwards the view, position and item to the listener. Selection changes only
 * through setTrue, which the click handler does not call.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.ScreenConditionEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortClassifyAdapter extends BaseQuickAdapter<ScreenConditionEntity.DataBean.IntellectBean, BaseViewHolder> {


    private List<ScreenConditionEntity.DataBean.IntellectBean> list;

    private Activity mActivity;

    /**
     * Starting selected index supplied by the caller.
     */
    private int mPosition;


    public Map<Integer, Boolean> isCheckMap = new HashMap<>();


    /**
     * Declared static, so the listener stored through any instance's setOnItemClickListener is the
     * one every instance calls.
     */
    private static OnItemClickListener mOnItemClickListener;

    public SortClassifyAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<ScreenConditionEntity.DataBean.IntellectBean> data, int position) {
        super(layoutResId, data);
        this.list = data;
        this.mActivity = activity;
        this.mPosition = position;
        if (mPosition == 0) {
            configCheckMap(false);
        } else {
            configCheckMapForPositioon();
        }


    }

    /**
     * Clears every index, then marks mPosition. For example, three items with position 2 end as
     * {0:false, 1:false, 2:true}.
     */
    private void configCheckMapForPositioon() {
        for (int i = 0; i < list.size(); i++) {
            isCheckMap.put(i, false);
        }

        isCheckMap.put(mPosition, true);
    }


    /**
     * The loop starts at 1 because index 0 is set true afterwards. The argument sets only the
     * other entries, so passing true would leave every row selected.
     */
    public void configCheckMap(boolean b) {
        //先默认为不勾选
        for (int i = 1; i < list.size(); i++) {
            isCheckMap.put(i, b);
        }
        isCheckMap.put(0, true);
    }


    /**
     * Makes position the only selected row; for example, setTrue(1) on three items gives {0:false,
     * 1:true, 2:false}. The caller has to refresh the list for the colors to change.
     */
    public void setTrue(int position) {

        for (int i = 0; i < list.size(); i++) {
          if (i == position){
              isCheckMap.put(i, true);
          }else{
              isCheckMap.put(i, false);

          }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, ScreenConditionEntity.DataBean.IntellectBean item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ScreenConditionEntity.DataBean.IntellectBean item) {

        TextView tvSort = (TextView) helper.getView(R.id.tvSort);
        LinearLayout llSort = (LinearLayout) helper.getView(R.id.llSort);


        tvSort.setText(item.getName());

        if (isCheckMap.get(helper.getAdapterPosition())) {

            tvSort.setTextColor(ContextCompat.getColor(mActivity, R.color.green4));

        } else {
            tvSort.setTextColor(ContextCompat.getColor(mActivity, R.color.gray3));

        }

        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, helper.getAdapterPosition(), item);
                }
            }
        });


    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.mOnItemClickListener = onItemClickListener;
    }


}
