/*
 * Launches the system crop activity on a local image and reports the cropped file back through a
 * listener. cropPicture writes a square crop into the cache directory and remembers that file's
 * path. The host Activity must forward its onActivityResult to this class, which matches the
 * request code before calling the listener. One shared instance holds the path between the two
 * calls.
 */
package com.zennedex.yuelm.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 图片裁剪：cropPicture 打开系统裁剪，onActivityResult 只处理自己发出的请求
 */
public class CropImageUtils {
    /**
     * Request code that onActivityResult matches, so results of the Activity's other requests are
     * ignored.
     */
    private static final int REQUEST_CROP = 0x3A03;
    private static CropImageUtils instance;
    /**
     * Output path of the latest launched crop. It is set only after startActivityForResult
     * returns, so a failed launch leaves the earlier value in place.
     */
    private String cropPath;

    public interface OnResultListener {
        void takePhotoFinish(String path, File file);

        void selectPictureFinish(String path, File file);

        void cropPictureFinish(String path);
    }

    /**
     * Synchronized lazy creation, so every caller shares the same cropPath.
     */
    public static synchronized CropImageUtils getInstance() {
        if (instance == null) {
            instance = new CropImageUtils();
        }
        return instance;
    }

    /**
     * 裁剪成正方形，结果写到缓存目录；没有可用的裁剪程序时什么也不做
     */
    public void cropPicture(Activity activity, String path) {
        try {
            // Both the input and the output URIs use the app's FileProvider authority, and the
            // grant flags let the crop app read and write them.
            String authority = activity.getPackageName() + ".fileprovider";
            File out = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            Uri in = FileProvider.getUriForFile(activity, authority, new File(path));
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(in, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority, out));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CROP);
            cropPath = out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, OnResultListener listener) {
        // Of the three listener methods, only cropPictureFinish is called here, and only for an OK
        // result after a path was recorded.
        if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK && cropPath != null && listener != null) {
            listener.cropPictureFinish(cropPath);
        }
    }
}
