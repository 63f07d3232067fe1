/*
 * Feeds one page of image URLs to a grid, each cell a rounded image loaded through ImageUtils with
 * a default picture while loading and on failure. The page is fixed by curIndex and pageSize at
 * construction. getCount, getItem, getItemId and getView all shift the grid position by curIndex *
 * pageSize to reach the list entry.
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

public class DynamicAdapter extends BaseAdapter {
    List<String> list;
    Activity activity;
    MQuery mq;
    private int pageSize;// 一页显示的个数
    private int curIndex;// 当前页号

    public DynamicAdapter(List<String> list, Activity activity, int curIndex, int pageSize) {
        this.list = list;
        this.activity = activity;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
    }

    /**
     * The last page holds what is left: with 5 URLs and pageSize 3, page 0 gives 3 and page 1
     * gives 5 - 3 = 2; a list shorter than one page gives its own size.
     */
    public int getCount() {
        if (this.list.size() > (this.curIndex + 1) * this.pageSize) {
            return pageSize;
        } else {
            return this.list.size() - this.curIndex * this.pageSize;
        }
    }

    public Object getItem(int position) {
        return this.list.get(position + this.curIndex * this.pageSize);
    }

    public long getItemId(int position) {
        return position + this.curIndex * this.pageSize;
    }

    class ViewHolder {
        private RoundImageView ivNewPic;
    }

    ViewHolder holder;

    /**
     * Inflates and tags a holder only for a new cell; a recycled cell brings its holder back
     * through the tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        mq = new MQuery(activity);
        int pos;
        if (convertView == null) {
            this.holder = new ViewHolder();
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_dynamic_photo, parent, false);
            this.holder.ivNewPic = (RoundImageView) convertView.findViewById(R.id.ivNewPic);
            convertView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) convertView.getTag();
        }
        // Maps the grid position to this page's list index.
        pos = position + this.curIndex * this.pageSize;
        ImageUtils.loadImageViewLoding(this.activity, this.list.get(pos), holder.ivNewPic, R.mipmap.default_person_bg, R.mipmap.default_person_bg);
        return convertView;
    }
}
