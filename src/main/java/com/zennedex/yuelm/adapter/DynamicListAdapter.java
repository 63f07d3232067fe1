/*
 * Binds a list of posts of two kinds: type 1 uses a header layout that also shows the day and
 * month of the update time, and type 2 uses a plain row layout. Each row shows text, category,
 * price per unit, an optional location and up to three photos in a grid fed by DynamicAdapter. A
 * tap on the row body or on any photo reports the post's id to the one listener set through
 * setOnItemClickListener. getDay and getMonth turn the update time into the header's date parts.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.MultiEntity;
import com.zennedex.yuelm.weiget.NOScrollGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DynamicListAdapter extends BaseMultiItemQuickAdapter<MultiEntity, BaseViewHolder> {
    private Activity mActivity;

    public DynamicListAdapter(Activity pActivity, @Nullable List<MultiEntity> data) {
        super(data);
        mActivity = pActivity;
        initData();
    }

    /**
     * These numbers must match what getItemType returns on each MultiEntity: 1 uses the header
     * layout and 2 the plain row, and convert handles only these two.
     */
    private void initData() {
        this.addItemType(1, R.layout.item_head_dynamic);
        this.addItemType(2, R.layout.item_dynamic);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MultiEntity item) {

        switch (item.getItemType()) {
            case 1: {
                LinearLayout llContent = (LinearLayout) helper.getView(R.id.llContent);
                TextView tvHeadLocal = (TextView) helper.getView(R.id.tvHeadLocal);
                NOScrollGridView photo_head_grid = (NOScrollGridView) helper.getView(R.id.photo_head_grid);
                // A transparent selector stops the grid from drawing its press highlight over the
                // photos.
                photo_head_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

                helper.setText(R.id.tvHeadDay, getDay(item.getmDynamicList().getUpdate_time()));
                helper.setText(R.id.tvHeadMonth, getMonth(item.getmDynamicList().getUpdate_time()) + "月");
                helper.setText(R.id.tvHeadIntroduce, item.getmDynamicList().getContent());
                helper.setText(R.id.tvHeadType, "# " + item.getmDynamicList().getName());
                // The price is divided by 100 before it is shown, then joined with the unit after
                // a slash.
                helper.setText(R.id.tvHeadPrice, "￥" + item.getmDynamicList().getPrice() / 100 + "/" + item.getmDynamicList().getUnit());
                if (item.getmDynamicList().getLocation() == null || item.getmDynamicList().getLocation().equals("")) {
                    tvHeadLocal.setVisibility(View.GONE);
                } else {
                    helper.setText(R.id.tvHeadLocal, item.getmDynamicList().getLocation());
                    tvHeadLocal.setVisibility(View.VISIBLE);
                }
                // With no photos the grid is hidden and the text block gets the line1 background;
                // with photos the block goes transparent.
                if (item.getmDynamicList().getImage() == null || item.getmDynamicList().getImage().size() <= 0) {
                    photo_head_grid.setVisibility(View.GONE);
                    llContent.setBackgroundResource(R.color.line1);
                } else {
                    llContent.setBackgroundResource(R.color.transparent);
                    photo_head_grid.setVisibility(View.VISIBLE);
                    // Page 0 with pageSize 3 limits the grid to the first three images, so a post
                    // with five images shows three.
                    DynamicAdapter adapter = new DynamicAdapter(item.getmDynamicList().getImage(), mActivity, 0, 3);
                    photo_head_grid.setAdapter(adapter);
                }
                llContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, item.getmDynamicList().getId());
                        }
                    }
                });

                // A photo tap reports the post id, not the photo position, so it acts the same as
                // a tap on the row.
                photo_head_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, item.getmDynamicList().getId());
                        }
                    }
                });
                break;
            }
            // Same binding as the header case, without the day and month fields, on the item
            // layout's own view ids.
            case 2: {
                NOScrollGridView photo_item_grid = (NOScrollGridView) helper.getView(R.id.photo_item_grid);
                LinearLayout llItemContent = (LinearLayout) helper.getView(R.id.llItemContent);
                TextView tvItemLocal = (TextView) helper.getView(R.id.tvItemLocal);
                photo_item_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

                helper.setText(R.id.tvItemIntroduce, item.getmDynamicList().getContent());
                helper.setText(R.id.tvItemType, "# " + item.getmDynamicList().getName());
                helper.setText(R.id.tvItemPrice, "￥" + item.getmDynamicList().getPrice() / 100 + "/" + item.getmDynamicList().getUnit());

                if (item.getmDynamicList().getLocation() == null || item.getmDynamicList().getLocation().equals("")) {
                    tvItemLocal.setVisibility(View.GONE);
                } else {
                    helper.setText(R.id.tvItemLocal, item.getmDynamicList().getLocation());
                    tvItemLocal.setVisibility(View.VISIBLE);
                }
                if (item.getmDynamicList().getImage() == null || item.getmDynamicList().getImage().size() <= 0) {
                    photo_item_grid.setVisibility(View.GONE);
                    llItemContent.setBackgroundResource(R.color.line1);
                } else {
                    llItemContent.setBackgroundResource(R.color.transparent);
                    photo_item_grid.setVisibility(View.VISIBLE);
                    DynamicAdapter adapter = new DynamicAdapter(item.getmDynamicList().getImage(), mActivity, 0, 3);
                    photo_item_grid.setAdapter(adapter);
                }
                llItemContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, item.getmDynamicList().getId());
                        }
                    }
                });
                photo_item_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, item.getmDynamicList().getId());
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Returns the month number 1 to 12 as text, adding 1 because Calendar months count from 0.
     * Null input returns "", and a string parse cannot read prints the stack trace and also
     * returns "".
     */
    public String getMonth(String dateStr) {
        String month = "";

        if (dateStr == null) {
            return month;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = sdf.parse(dateStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            month = cal.get(Calendar.MONTH) + 1 + "";

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return month;
    }

    /**
     * Returns the day of the month as text, parsed the same way as getMonth, with "" for null or
     * unreadable input. parse(String) ignores text after the yyyy-MM-dd part, so a value that also
     * carries a time still works.
     */
    public String getDay(String dateStr) {
        String day = "";

        if (dateStr == null) {
            return day;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = sdf.parse(dateStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            day = cal.get(Calendar.DATE) + "";

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return day;
    }

    /**
     * Static, so the listener last set on any instance serves every instance of this adapter.
     */
    private static OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int id);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
