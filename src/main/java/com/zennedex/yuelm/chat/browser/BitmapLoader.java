/*
 * Writes a bitmap as a PNG file, named after the given name, into the app cache directory and
 * returns its absolute path.
 */
package com.zennedex.yuelm.chat.browser;

import android.graphics.Bitmap;

import com.zennedex.yuelm.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitmapLoader {

    /**
     * 把图片以PNG存到应用缓存目录，返回文件路径；失败返回null
     */
    public static String saveBitmapToLocal(Bitmap bitmap, String name) {
        // The same name always maps to the same file, so a later save overwrites the earlier one.
        File file = new File(MyApplication.getContext().getCacheDir(), name + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The boolean result of compress is ignored, and PNG, being lossless, ignores the
            // quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
