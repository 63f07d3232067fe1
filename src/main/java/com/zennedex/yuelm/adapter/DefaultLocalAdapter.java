/*
 * Shows a list of location search results and marks one of them as chosen with a check image.
 * isCheckMap maps adapter positions to whether that check is shown. The constructor seeds it so
 * the first row starts chosen, setTrue moves the mark to one row, and convert reads it when each
 * row is bound. A tap on a row goes to the listener set through setOnItemClickListener, with the
 * row's position and result, and the caller decides whether to call setTrue and refresh.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultLocalAdapter extends BaseQuickAdapter<SearchResultObject.SearchResultData, BaseViewHolder> {
    private List<SearchResultObject.SearchResultData> list;
    private Activity mActivity;

    /**
     * Keyed by adapter position; only keys written by configCheckMap or setTrue exist, sized by
     * list as it was at that call.
     */
    public Map<Integer, Boolean> isCheckMap = new HashMap<>();//控制显示隐藏

    public DefaultLocalAdapter(Activity pActivity, @LayoutRes int layoutResId, @Nullable List<SearchResultObject.SearchResultData> data) {
        super(layoutResId, data);
        list = data == null ? new ArrayList<SearchResultObject.SearchResultData>() : data;
        mActivity = pActivity;
        // Position 0 is the chosen row at the start.
        configCheckMap(false);
    }

    /**
     * Sets positions 1 to size-1 to bool and then forces position 0 to true, so even with false
     * the first row stays checked; for an empty list only key 0 is written.
     */
    public void configCheckMap(boolean bool) {
        for (int i = 1; i < list.size(); i++) {
            isCheckMap.put(i, bool);
        }
        isCheckMap.put(0,true);
    }

    /**
     * Leaves exactly one row checked: with size 4 and position 2 the map becomes 0 false, 1 false,
     * 2 true, 3 false; a position outside the list leaves every row unchecked.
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
    protected void convert(BaseViewHolder helper, final SearchResultObject.SearchResultData item) {

            helper.setText(R.id.tvTitle, item.title);

            final TextView tvAdress = (TextView) helper.getView(R.id.tvAdress);
            ImageView ivselect = (ImageView) helper.getView(R.id.ivselect);
            RelativeLayout rlLocal = (RelativeLayout) helper.getView(R.id.rlLocal);

            // An empty or missing address hides the line so the title row closes up.
            if (item.address == null || item.address.equals("")) {
                tvAdress.setVisibility(View.GONE);
            } else {
                tvAdress.setVisibility(View.VISIBLE);
                tvAdress.setText(item.address);
            }

            // Uses the holder's current adapter position, the same key that setTrue writes.
            if (isCheckMap.get(helper.getAdapterPosition())) {
                ivselect.setVisibility(View.VISIBLE);
            } else {
                ivselect.setVisibility(View.GONE);
            }
            // Reads the position at click time rather than bind time, so it matches where the row
            // sits when tapped.
            rlLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, helper.getAdapterPosition(), item);
                    }
                }
            });
        }
    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position, SearchResultObject.SearchResultData item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
