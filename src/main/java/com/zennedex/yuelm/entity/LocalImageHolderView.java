/*
 * Supplies one banner page for a string-typed Holder: createView builds a single centre-cropped
 * ImageView, and UpdateUI has Glide load the given string into that same view.
 */
package com.zennedex.yuelm.entity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/**
 * One page of the home banner: an image loaded from its url.
 */
public class LocalImageHolderView implements Holder<String> {

    /**
     * UpdateUI loads into this field, so it relies on createView having run first on the same
     * instance.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context).load(data).into(imageView);
    }
}
