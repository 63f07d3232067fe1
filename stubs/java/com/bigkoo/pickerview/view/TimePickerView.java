package com.bigkoo.pickerview.view;

/** 时间选择器：调用方只把它当作字段类型 */
public class TimePickerView {
}
