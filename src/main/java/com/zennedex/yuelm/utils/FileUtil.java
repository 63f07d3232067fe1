/*
 * Writes a Bitmap to a uniquely named JPEG in the app cache.
 */
package com.zennedex.yuelm.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把图片存成缓存目录里的 JPEG 文件
 */
public class FileUtil {

    /**
     * 返回写好的文件；没有图片或写入失败时为 null
     */
    public static File saveBitmapFile(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        // The millisecond timestamp names the file, so two saves in the same millisecond share a
        // name.
        File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on success and on failure. A write error returns
        // null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
