/*
 * Pages a list of ValidInfoBean icons for a list widget. Each adapter instance shows only page
 * curIndex, which is pageSize items wide, and maps each local position to the list position
 * curIndex * pageSize + position. Each row holds one ImageView that receives the bean's icon.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.OtherPagerEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.utils.ImageUtils;

import java.util.List;

public class CertificaionInfoAdapter extends BaseAdapter {
    List<OtherPagerEntity.DataBean.ValidInfoBean> list;
    Activity activity;
    ViewHolder holder;
    private int curIndex;
    private int pageSize;
    MQuery mq;

    public CertificaionInfoAdapter(List<OtherPagerEntity.DataBean.ValidInfoBean> list,
                              Activity activity,int curIndex,int pageSize) {
        this.list = list;
        this.activity = activity;
        this.curIndex=curIndex;
        this.pageSize=pageSize;

    }

    @Override
    public int getCount() {
        // A full page reports pageSize and the last page reports the remainder. With 10 items and
        // a pageSize of 8, page 0 gives 8 and page 1 gives 10 - 8 = 2.
        return list.size() > (curIndex + 1) * pageSize ? pageSize : list.size() - curIndex * pageSize ;
    }
    @Override
    public Object getItem(int position) {
        return list.get(curIndex * pageSize + position);
    }
    @Override
    public long getItemId(int position) {
        return curIndex * pageSize + position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mq=new MQuery(activity);
        // A recycled row's ViewHolder is taken back from its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_valid_home, parent, false);
            holder.ivNewPic = (ImageView) convertView.findViewById(R.id.ivNewPic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int pos = position + curIndex * pageSize;
        ImageUtils.loadImageViewLoding(activity, list.get(pos).getIcon(), holder.ivNewPic, R.mipmap.defalt_head, R.mipmap.defalt_head);
        return convertView;
    }

    class ViewHolder {
        private ImageView ivNewPic;
    }
}
