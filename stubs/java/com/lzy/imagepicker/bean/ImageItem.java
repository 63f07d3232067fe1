package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** 选中的一张图片：path 为本地文件路径 */
public class ImageItem implements Serializable {
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
