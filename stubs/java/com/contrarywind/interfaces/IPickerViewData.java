package com.contrarywind.interfaces;

/** 滚轮条目显示的文字 */
public interface IPickerViewData {
    String getPickerViewText();
}
