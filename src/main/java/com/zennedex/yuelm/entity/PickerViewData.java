package com.zennedex.yuelm.entity;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One option of a picker wheel; the wheel shows its content.
 */
public class PickerViewData implements IPickerViewData {

    private String content;

    public PickerViewData(String content) {
        this.content = content;
    }

    @Override
    public String getPickerViewText() {
        return content;
    }
}
