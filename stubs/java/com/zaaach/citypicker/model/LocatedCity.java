package com.zaaach.citypicker.model;

/** 定位得到的城市，显示在列表顶部；名称为空表示尚未定位 */
public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        // This stub passes an empty pinyin, while the library's LocatedCity passes 定位城市.
        super(name, province, "", code);
    }
}
