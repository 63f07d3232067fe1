/*
 * Turns a list of extension-menu item models into grid cells, each showing the model's icon and
 * name in one shared cell layout. Cell height follows setItemHeight, which swaps the shared layout
 * params and refreshes the grid so that getView can resize recycled cells.
 */
package com.zennedex.yuelm.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennedex.yuelm.R;

import java.util.List;

/**
 * 拓展ViewPager中 GridView适配器
 *
 */
public class ExtMenuGridAdapter extends ArrayAdapter<GzbExtMenuPagerView.BaseChatMenuExtItemModel> implements GzbFixedRowHeightGridView.ISetItemHeightAbleListAdapter{
    private static final String TAG = "ExtMenuGridAdapter";
    private GzbEmojicon.Type emojiconType;
    private int mItemHeight;
    private AbsListView.LayoutParams mItemViewLayoutParams;

    public ExtMenuGridAdapter(Context context, int textViewResourceId, List<GzbExtMenuPagerView.BaseChatMenuExtItemModel> objects) {
        super(context, textViewResourceId, objects);
        this.mItemHeight = 0;
        this.mItemViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = View.inflate(getContext(), R.layout.gzb_chat_menu_item, null);
            view.setLayoutParams(mItemViewLayoutParams);
        } else {
            view = convertView;
        }
        // Sizing runs before binding and for every cell; after setItemHeight(200), a recycled cell
        // still at MATCH_PARENT (-1) receives the 200-pixel params.
        if (mItemHeight > 0 ) {
            if(view.getLayoutParams().height != mItemHeight) {
                view.setLayoutParams(mItemViewLayoutParams);
            }
        }


        GzbExtMenuPagerView.BaseChatMenuExtItemModel model = getItem(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView textView = (TextView) view.findViewById(R.id.text);

        if (model != null) {
            // The model's icon id goes straight to setImageResource, so it has to be a valid
            // drawable resource id.
            imageView.setImageResource(model.getmIconId());
            textView.setText(model.getName());
        }
        return view;
    }

    @Override
    public void setItemHeight(int height) {
        // Calls that repeat the current height return early without a refresh.
        if(height != mItemHeight) {
            mItemHeight = height;
            mItemViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    mItemHeight);
            notifyDataSetChanged();
        }
    }
}
