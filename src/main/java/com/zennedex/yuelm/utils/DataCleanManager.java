/*
 * Measures and empties app storage folders, and formats byte counts as B, KB, MB or GB text.
 */
package com.zennedex.yuelm.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小统计与清除
 */
public class DataCleanManager {

    /**
     * 文件或目录（含子目录）的总字节数
     */
    public static long getFileSizes(File file) throws Exception {
        // A null or missing file counts as 0, so a device without external cache still adds
        // nothing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when the folder can't be read, so that folder adds 0.
        if (children != null) {
            for (File child : children) {
                size += getFileSizes(child);
            }
        }
        return size;
    }

    public static String FormetFileSize(long size) {
        // Two decimals are always shown. For example, 1536 bytes gives 1.5, so "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }

    public static void cleanInternalCache(Context context) {
        deleteChildren(context.getCacheDir());
    }

    public static void cleanFiles(Context context) {
        deleteChildren(context.getFilesDir());
    }

    public static void cleanExternalCache(Context context) {
        deleteChildren(context.getExternalCacheDir());
    }

    /**
     * Deletes the contents of dir but keeps dir itself. A null argument or a non-directory does
     * nothing.
     */
    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty folder. Failed
            // deletes are ignored.
            deleteChildren(child);
            child.delete();
        }
    }
}
