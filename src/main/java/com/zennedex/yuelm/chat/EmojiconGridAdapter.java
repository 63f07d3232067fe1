/*
 * Fills a grid of expression cells from a list of GzbEmojicon, inflating the big or the regular
 * row layout according to the type fixed at construction. Each cell's picture comes from the
 * delete drawable, a drawable resource id, a remote URL loaded by Glide, or a local file, falling
 * back to a default drawable when the file is absent. setItemHeight, from the fixed-row-height
 * grid's adapter interface, replaces the shared layout params and refreshes the grid, and getView
 * then gives recycled cells the new height.
 */
package com.zennedex.yuelm.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennedex.yuelm.R;

import java.io.File;
import java.util.List;

/**
 * 表情grid view的Adapter
 * 
 */
public class EmojiconGridAdapter extends ArrayAdapter<GzbEmojicon> implements GzbFixedRowHeightGridView.ISetItemHeightAbleListAdapter {
    private static final String TAG = "EmojiconGridAdapter";
    /**
     * Set once in the constructor, so every freshly inflated cell uses the same layout and
     * recycled cells always match it.
     */
    private GzbEmojicon.Type emojiconType;
    private int mItemHeight;
    /**
     * One params object is shared by all cells; its height stays MATCH_PARENT until setItemHeight
     * replaces it with a fixed height.
     */
    private AbsListView.LayoutParams mItemViewLayoutParams;

    public EmojiconGridAdapter(Context context, int textViewResourceId, List<GzbEmojicon> objects, GzbEmojicon.Type emojiconType) {
        super(context, textViewResourceId, objects);
        this.emojiconType = emojiconType;
        mItemHeight = 0;
        mItemViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // Only new views are inflated and given the current params; a recycled convertView keeps
        // its old params until the height check further down.
        if (convertView == null) {
            if (emojiconType == GzbEmojicon.Type.BIG_EXPRESSION) {
                view = View.inflate(getContext(), R.layout.gzb_row_big_expression, null);
                view.setTag("R.layout.gzb_row_big_expression");
            } else {
                view = View.inflate(getContext(), R.layout.gzb_row_expression, null);
                view.setTag("R.layout.gzb_row_expression");
            }
            view.setLayoutParams(mItemViewLayoutParams);
        } else {
            view = convertView;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_expression);


        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        GzbEmojicon emojicon = getItem(position);

        if (emojicon != null) {

            if (textView != null) {
                // The name label, present only in layouts that contain tv_name, is hidden for
                // every item.
                textView.setVisibility(View.GONE);
            }

            // The delete entry is recognised by its emoji text rather than its icon, and always
            // shows the fixed delete drawable.
            if (TextUtils.equals("em_delete_delete_expression", emojicon.getEmojiText())) {
                imageView.setImageResource(R.drawable.gzb_delete_expression);
            } else {
                // A non-zero resource id wins over any icon path.
                if (emojicon.getIcon() != 0) {
                    imageView.setImageResource(emojicon.getIcon());
                } else if (!emojicon.getIconPath().isEmpty()) {
                    // An http or https icon path sends the load through Glide.
                    if (emojicon.getIconPath().startsWith("http://") || emojicon.getIconPath().startsWith("https://")) {
                        String url = emojicon.getIconPath();
                        Glide.with(imageView.getContext()).load(url).into(imageView);
                    } else {
                        File file = new File(emojicon.getIconPath());
                        // The first and last positions set a local file synchronously through
                        // setImageURI, while all other positions load it through Glide; with 21
                        // items, positions 0 and 20 take the first branch.
                        if(position == 0||position == getCount()-1) {
                            if (file.exists()) {
                                imageView.setImageURI(Uri.parse(emojicon.getIconPath()));
                            } else {
                                imageView.setImageResource(R.drawable.gzb_default_expression);
                            }
                        }else {
                            if (file.exists()) {
                                Glide.with(getContext()).load(file).into(imageView);
                            } else {
                                imageView.setImageResource(R.drawable.gzb_default_expression);
                            }
                        }
                    }
                }
            }

            // Example: after setItemHeight(120), a recycled cell whose params still report
            // MATCH_PARENT (-1) differs from 120 and receives the shared 120-pixel params.
            if (mItemHeight > 0 ) {
                if(view.getLayoutParams().height != mItemHeight) {
                    view.setLayoutParams(mItemViewLayoutParams);
                }
            }
        }

        return view;
    }


    public void onMovedToScrapHeap(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_expression);

    }

    @Override
    public void setItemHeight(int height) {
        // An unchanged height returns early without a refresh; a new height builds fresh params,
        // and notifyDataSetChanged reruns getView so the height check applies them.
        if(height != mItemHeight) {
            mItemHeight = height;
            mItemViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    mItemHeight);
            notifyDataSetChanged();
        }
    }
}
