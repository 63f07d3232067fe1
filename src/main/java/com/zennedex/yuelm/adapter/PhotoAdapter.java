/*
 * Shows one page of photo URLs out of a shared full list, with curIndex and pageSize choosing the
 * slice. It uses the same offset arithmetic as the visitor adapter. For example, 20 URLs with a
 * pageSize of 9 give pages of 9, 9 and 2.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennedex.yuelm.R;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.weiget.RoundImageView;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    List<String> list;
    Activity activity;
    MQuery mq;
    ViewHolder holder;
    private int pageSize;
    private int curIndex;

    public PhotoAdapter(List<String> list, Activity activity, int curIndex, int pageSize) {
        this.list = list;
        this.activity = activity;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // If the list extends past this page, the page is full. Otherwise it holds whatever
        // remains after the earlier pages, for example 20 − 2 × 9 = 2 on page 2.
        return (list.size() > (curIndex + 1) * pageSize) ? pageSize : (list.size() - curIndex * pageSize);
    }

    @Override
    public Object getItem(int position) {
        return list.get(curIndex * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index into the full URL list.
        return curIndex * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mq = new MQuery(activity);

        // A new row is inflated only when there is none to recycle, and its holder is kept in the
        // view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_photo_home, parent, false);
            holder.ivNewPic = (RoundImageView) convertView.findViewById(R.id.ivNewPic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This is the index into the full list, such as 1 + 2 × 9 = 19 for position 1 on page 2.
        int pos = position + curIndex * pageSize;
        ImageUtils.loadImageViewLoding(activity, list.get(pos), holder.ivNewPic, R.mipmap.default_person_bg, R.mipmap.default_person_bg);
        return convertView;
    }

    class ViewHolder {
        private RoundImageView ivNewPic;
    }
}
