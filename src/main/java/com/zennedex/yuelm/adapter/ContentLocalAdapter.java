/*
 * Lists place results from Tencent's location search SDK, each with a title, an optional address
 * and a tick icon, and forwards row taps to one static listener. isCheckMap records which row
 * shows the tick. It starts with no row ticked, and setTrue ticks a single row.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentLocalAdapter extends BaseQuickAdapter<SearchResultObject.SearchResultData, BaseViewHolder> {
    private List<SearchResultObject.SearchResultData> list;
    private Activity mActivity;
    /**
     * The field is static, so the latest setOnItemClickListener call on any instance sets the
     * listener for all instances.
     */
    private static OnItemClickListener mOnItemClickListener;
    public Map<Integer, Boolean> isCheckMap = new HashMap<>();


    public ContentLocalAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<SearchResultObject.SearchResultData> data) {
        super(layoutResId, data);
        list = data;
        this.mActivity = activity;
        configCheckMap(false);
    }

    /**
     * Unlike ConditionClassifyAdapter, row 0 is forced to false here, so even configCheckMap(true)
     * leaves the first row unticked. An empty list still gets a row-0 entry.
     */
    public void configCheckMap(boolean bool) {
        for (int i = 1; i < list.size(); i++) {
            this.isCheckMap.put(i, bool);
        }
        this.isCheckMap.put(0, false);
    }

    /**
     * Every index in the list ends with an entry, and only the one at position is true. A position
     * outside the list leaves every row unticked.
     */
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
    protected void convert(BaseViewHolder helper, SearchResultObject.SearchResultData item) {
        helper.setText(R.id.tvTitle, item.title);
        TextView tvAdress = helper.getView(R.id.tvAdress);
        ImageView ivselect = helper.getView(R.id.ivselect);
        RelativeLayout rlLocal = helper.getView(R.id.rlLocal);
        // The address line is hidden when the address is null or empty. Otherwise it is made
        // visible again, because a reused row may still carry the hidden state from an earlier
        // result.
        if (item.address != null && !item.address.equals("")) {
            tvAdress.setVisibility(View.VISIBLE);
            tvAdress.setText(item.address);
        } else {
            tvAdress.setVisibility(View.GONE);
        }
        if (isCheckMap.get(helper.getAdapterPosition())) {
            ivselect.setVisibility(View.VISIBLE);
        } else {
            ivselect.setVisibility(View.GONE);
        }
        rlLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, helper.getAdapterPosition(), item);
                }
            }
        });
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, SearchResultObject.SearchResultData item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
