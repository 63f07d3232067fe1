/*
 * Shrinks images for upload and encodes them as Base64 text.
 */
package com.zennedex.yuelm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 头像压缩与转 Base64
 */
public class PhotoEditor {
    private static final int MAX_SIDE = 800;

    /**
     * 按长边不超过 800 像素解码图片；读不到时为 null
     */
    public static Bitmap compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles until the long side fits. 3000x2000 gives 3000, 1500 and then
        // 750, so the sample is 4. An unreadable file has non-positive bounds, the sample stays 1,
        // and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A null bitmap gives "". Otherwise the result is quality-80 JPEG bytes encoded with DEFAULT
     * flags, which adds line breaks.
     */
    public static String bitmaptoString(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
