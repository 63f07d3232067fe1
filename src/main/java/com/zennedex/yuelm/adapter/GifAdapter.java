/*
 * Feeds one page of gift entries to a grid, showing each gift's icon through ImageUtils and its
 * name through MQuery. Paging works by curIndex and pageSize: getCount gives pageSize for a full
 * page and what remains for the last one. Every other method adds curIndex * pageSize to reach the
 * list entry.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.incomeEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.weiget.RoundImageViewWithFive;

import java.util.List;

public class GifAdapter extends BaseAdapter {
    List<incomeEntity> list;
    Activity activity;
    MQuery mq;
    private int pageSize;// 一页显示的个数
    private int curIndex;// 当前页号

    public GifAdapter(List<incomeEntity> list, Activity activity, int curIndex, int pageSize) {
        this.list = list;
        this.activity = activity;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
    }

    /**
     * With 10 gifts and pageSize 8, page 0 counts 8 and page 1 counts 10 - 8 = 2.
     */
    public int getCount() {
        if (this.list.size() > (this.curIndex + 1) * this.pageSize) {
            return pageSize;
        } else {
            return this.list.size() - this.curIndex * this.pageSize;
        }
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position + this.curIndex * this.pageSize);
    }

    public long getItemId(int position) {
        return position + this.curIndex * this.pageSize;
    }

    class ViewHolder {
        private RoundImageViewWithFive roundImageView;
        private TextView tvGifName;
    }

    ViewHolder holder;

    /**
     * A new MQuery is made for each cell and aimed at the cell's name view before its text is set.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        mq = new MQuery(activity);
        // The holder is tagged onto a new cell so a recycled cell skips the view lookups.
        if (convertView == null) {
            this.holder = new ViewHolder();
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_gif, parent, false);
            this.holder.tvGifName = (TextView) convertView.findViewById(R.id.tvGifName);
            this.holder.roundImageView = (RoundImageViewWithFive) convertView.findViewById(R.id.roundImageView);
            convertView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) convertView.getTag();
        }
        // pos is the list index for this grid cell; the icon and the name are both read from it.
        int pos = position + this.curIndex * this.pageSize;
        ImageUtils.loadImageViewLoding(activity, list.get(pos).getIcon(), holder.roundImageView, R.mipmap.default_person_bg, R.mipmap.default_person_bg);
        mq.id(this.holder.tvGifName).text(this.list.get(pos).getName());
        return convertView;
    }
}
