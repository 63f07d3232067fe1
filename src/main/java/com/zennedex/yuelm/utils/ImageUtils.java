/*
 * Loads network images into ImageViews with Glide, skipping contexts whose Activity has been
 * destroyed.
 */
package com.zennedex.yuelm.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 用 Glide 加载网络图片
 */
public class ImageUtils {

    public static void loadImageViewLoding(Context context, String url, ImageView imageView, int placeholder, int error) {
        if (canLoad(context)) {
            // The placeholder shows while loading and the error image shows on failure. Both are
            // resource ids.
            Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
        }
    }

    public static void setImage(Context context, String url, ImageView imageView) {
        if (canLoad(context)) {
            Glide.with(context).load(url).into(imageView);
        }
    }

    public static void setImageWithCache(Context context, String url, ImageView imageView) {
        if (canLoad(context)) {
            // Caches to disk as well as the default caching.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    /**
     * 已销毁的页面不再加载（Glide 会抛异常）
     */
    private static boolean canLoad(Context context) {
        // Any non-Activity context, such as the application context, always passes. Only a
        // destroyed Activity or null is refused.
        return context != null && !(context instanceof Activity && ((Activity) context).isDestroyed());
    }
}
