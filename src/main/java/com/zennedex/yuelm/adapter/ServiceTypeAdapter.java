/*
 * Shows LiveEntity names as toggle tags, and any number of them can be selected at once. The
 * constructor calls configCheckMap to fill two maps: isCheckMap keyed by list position, and
 * isCheckServiceMap mapping entity id to name for the selected items. A tap calls setTrue to flip
 * one entry in both maps, redraws every row and passes the id-to-name map to the registered
 * listener. On each bind, convert reads isCheckMap to choose white text on shape_select or black1
 * text on shape_unselect.
 */
package com.zennedex.yuelm.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.LiveEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceTypeAdapter extends BaseQuickAdapter<LiveEntity, BaseViewHolder> {


    /**
     * Same reference given to the base adapter; the keys of isCheckMap are indexes into this list.
     */
    private List<LiveEntity> list;

    private Context mContext;

    public Map<Integer, Boolean> isCheckMap = new HashMap<>();
    public Map<Integer, String> isCheckServiceMap = new HashMap<>();


    private OnItemClickListener mOnItemClickListener;

    public ServiceTypeAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<LiveEntity> data) {
        super(layoutResId, data);
        this.mContext = context;
        this.list = data;

        configCheckMap();

    }


    /**
     * Seeds selection from the data. An entity with is_hot 0 starts unselected; any other value
     * starts selected, and its id and name go into isCheckServiceMap. Entries are only put, never
     * cleared, so a second call keeps keys left from earlier contents.
     */
    public void configCheckMap() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIs_hot() == 0) {
                isCheckMap.put(i, false);
            }else {
                isCheckMap.put(i, true);
                isCheckServiceMap.put(list.get(i).getId(),list.get(i).getName());
            }

        }
    }

    /**
     * Flips one position in both maps: a selected row is unselected and its id removed, otherwise
     * it is selected and its id mapped to its name. The position must already be a key in
     * isCheckMap, because unboxing a missing entry throws.
     */
    public void setTrue(int position) {

        if (isCheckMap.get(position)){
            isCheckMap.put(position, false);
            isCheckServiceMap.remove(list.get(position).getId());
        }else {
            isCheckMap.put(position, true);
            isCheckServiceMap.put(list.get(position).getId(),list.get(position).getName());
        }
    }


    public interface OnItemClickListener {
        void onItemClick(Map<Integer, String> isCheckServiceMap);
    }

    @Override
    protected void convert(BaseViewHolder helper, final LiveEntity item) {

        helper.setText(R.id.tvType,item.getName());

        TextView tvType = (TextView) helper.getView(R.id.tvType);


        // The adapter position is the map key, so the bound row has to line up with the index
        // seeded in configCheckMap.
        if (isCheckMap.get(helper.getAdapterPosition())) {

            tvType.setTextColor(mContext.getResources().getColor(R.color.white));
            tvType.setBackgroundResource(R.drawable.shape_select);
        } else {

            tvType.setTextColor(mContext.getResources().getColor(R.color.black1));
            tvType.setBackgroundResource(R.drawable.shape_unselect);
        }

        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                setTrue(helper.getAdapterPosition());

                // Full refresh so every row's colors follow the maps. The listener gets the live
                // map field itself, so later toggles show up in what it holds.
                notifyDataSetChanged();

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(isCheckServiceMap);

                }
            }
        });

    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.mOnItemClickListener = onItemClickListener;
    }

}
