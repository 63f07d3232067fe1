package com.lzy.imagepicker.view;

/** 裁剪框形状，只有矩形 */
public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}
