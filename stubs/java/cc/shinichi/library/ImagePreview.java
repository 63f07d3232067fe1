package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.view.ImagePreviewActivity;

/**
 * 大图预览：start() 打开全屏翻页的 ImagePreviewActivity，从 index 张开始；每次 start 后设置清空。
 * 不提供下载按钮，也没有缩放动画。
 */
public class ImagePreview {
    private static final ImagePreview instance = new ImagePreview();

    private Context context;
    private List<String> imageList = new ArrayList<>();
    private int index;

    public static ImagePreview getInstance() {
        return instance;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setImage(String image) {
        imageList = new ArrayList<>();
        imageList.add(image);
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList == null ? new ArrayList<String>() : imageList;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    /** 没有下载按钮 */
    public ImagePreview setShowDownButton(boolean show) {
        return this;
    }

    /** 没有缩放动画 */
    public ImagePreview setZoomTransitionDuration(int duration) {
        return this;
    }

    public void start() {
        // Without a context or an image, this stub just clears its settings and returns, whereas
        // the library's start() throws IllegalArgumentException asking for setContext or an image
        // list first.
        if (context == null || imageList.isEmpty()) {
            reset();
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGES, new ArrayList<>(imageList));
        intent.putExtra(ImagePreviewActivity.EXTRA_INDEX, index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        reset();
    }

    private void reset() {
        context = null;
        imageList = new ArrayList<>();
        index = 0;
    }
}
