/*
 * Shows one page of visitor avatars out of a shared full list, with curIndex and pageSize choosing
 * the slice this instance serves. Every position is offset by curIndex * pageSize, so position 0
 * on page 1 with a pageSize of 8 reads list index 8. Rows are recycled through a ViewHolder kept
 * in each row's tag.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.OtherPagerEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.weiget.CircularImage;

import java.util.List;

public class OtherVistorAdapter extends BaseAdapter {
    List<OtherPagerEntity.DataBean.VisitorsBean> list;
    Activity activity;
    MQuery mq;
    ViewHolder holder;
    private int pageSize;
    private int curIndex;

    public OtherVistorAdapter(List<OtherPagerEntity.DataBean.VisitorsBean> list, Activity activity, int curIndex, int pageSize) {
        this.list = list;
        this.activity = activity;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // For example, with 10 visitors and a pageSize of 8, page 0 is 10 > 8, giving 8, and page
        // 1 is 10 > 16 false, giving 10 − 8 = 2.
        return (list.size() > (curIndex + 1) * pageSize) ? pageSize : (list.size() - curIndex * pageSize);
    }

    @Override
    public Object getItem(int position) {
        return list.get(curIndex * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's index in the full list, not its position on the page.
        return curIndex * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mq = new MQuery(activity);

        // A new row is inflated only when there is none to reuse, and its holder is stored in the
        // tag so later binds skip the findViewById lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_vistor_home, parent, false);
            holder.ivNewPic = (CircularImage) convertView.findViewById(R.id.ivNewPic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int pos = position + curIndex * pageSize;
        // The default person image is used both while loading and on failure.
        ImageUtils.loadImageViewLoding(activity, list.get(pos).getHeadimgurl(), holder.ivNewPic, R.mipmap.default_person_bg, R.mipmap.default_person_bg);
        return convertView;
    }

    class ViewHolder {
        private CircularImage ivNewPic;
    }
}
