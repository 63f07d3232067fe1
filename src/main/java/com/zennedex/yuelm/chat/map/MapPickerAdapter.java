/*
 * Shows place search results as rows with a title, an optional address and a tick. The list is
 * held by reference, and the ticked row is the single index stored by setNotifyTip.
 */
package com.zennedex.yuelm.chat.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennedex.yuelm.R;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.List;

/**
 * 附近地点列表，单选，选中的一行显示勾
 */
public class MapPickerAdapter extends BaseAdapter {

    private Context mContext;
    private List<SearchResultObject.SearchResultData> list;
    /**
     * 选中的行，-1表示未选
     */
    private int notifyTip = -1;

    public MapPickerAdapter(Context context, List<SearchResultObject.SearchResultData> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Only stores the index; rows redraw with the new tick after the adapter is told that its data
     * changed, for example through notifyDataSetChanged.
     */
    public void setNotifyTip(int position) {
        this.notifyTip = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so every branch below sets visibility explicitly; otherwise a
            // reused row would keep the previous row's address or tick state.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_map_picker, parent, false);
        }
        SearchResultObject.SearchResultData item = list.get(position);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvAdress = (TextView) convertView.findViewById(R.id.tvAdress);
        ImageView ivselect = (ImageView) convertView.findViewById(R.id.ivselect);
        tvTitle.setText(item.title);
        // 地址为空时隐藏这一行
        if (item.address != null && !item.address.equals("")) {
            tvAdress.setVisibility(View.VISIBLE);
            tvAdress.setText(item.address);
        } else {
            tvAdress.setVisibility(View.GONE);
        }
        // With notifyTip at -1 no position matches, so no row shows the tick.
        ivselect.setVisibility(position == notifyTip ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
