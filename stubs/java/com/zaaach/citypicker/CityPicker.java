/*
 * Shows the city list as a plain full-screen Dialog with a ListView, built from a fixed table of
 * 45 cities, where the library shows a DialogFragment with a letter index bar and a city database.
 * Typing rebuilds the rows through fill, which keeps the row text list and rowCities
 * index-aligned, with null for header rows. A click looks up the City at the same position.
 */
package com.zaaach.citypicker;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏城市选择：顶部“取消”和搜索框，列表依次为定位城市、热门城市、按拼音首字母分组的城市。
 * 选中城市回调 onPick 并关闭；取消回调 onCancel；点未定位的定位城市回调 onLocate。
 */
public class CityPicker {
    /** 城市名,省份,拼音 */
    private static final String[] CITIES = {
            "安庆,安徽,anqing", "北京,北京,beijing", "保定,河北,baoding", "长沙,湖南,changsha",
            "成都,四川,chengdu", "重庆,重庆,chongqing", "长春,吉林,changchun", "大连,辽宁,dalian",
            "东莞,广东,dongguan", "佛山,广东,foshan", "福州,福建,fuzhou", "广州,广东,guangzhou",
            "贵阳,贵州,guiyang", "杭州,浙江,hangzhou", "合肥,安徽,hefei", "哈尔滨,黑龙江,haerbin",
            "海口,海南,haikou", "济南,山东,jinan", "昆明,云南,kunming", "兰州,甘肃,lanzhou",
            "洛阳,河南,luoyang", "南京,江苏,nanjing", "南昌,江西,nanchang", "南宁,广西,nanning",
            "宁波,浙江,ningbo", "青岛,山东,qingdao", "泉州,福建,quanzhou", "上海,上海,shanghai",
            "深圳,广东,shenzhen", "苏州,江苏,suzhou", "沈阳,辽宁,shenyang", "石家庄,河北,shijiazhuang",
            "天津,天津,tianjin", "太原,山西,taiyuan", "武汉,湖北,wuhan", "无锡,江苏,wuxi",
            "温州,浙江,wenzhou", "乌鲁木齐,新疆,wulumuqi", "西安,陕西,xian", "厦门,福建,xiamen",
            "徐州,江苏,xuzhou", "银川,宁夏,yinchuan", "烟台,山东,yantai", "郑州,河南,zhengzhou",
            "珠海,广东,zhuhai"};
    private static final String[] HOT = {"北京", "上海", "广州", "深圳", "杭州", "南京", "成都", "武汉"};

    private final Activity activity;
    private LocatedCity locatedCity;
    private List<HotCity> hotCities;
    private OnPickListener listener;

    private CityPicker(Activity activity) {
        this.activity = activity;
    }

    public static CityPicker from(Activity activity) {
        return new CityPicker(activity);
    }

    /** 不做动画，参数只为兼容调用 */
    public CityPicker enableAnimation(boolean enable) {
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        this.locatedCity = city;
        return this;
    }

    /** null 时用默认热门城市 */
    public CityPicker setHotCities(List<HotCity> hotCities) {
        this.hotCities = hotCities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(activity);
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setPadding(0, 0, pad, 0);
        bar.addView(cancel);
        final EditText search = new EditText(activity);
        search.setHint("输入城市名或拼音");
        search.setSingleLine();
        bar.addView(search, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        final List<String> rows = new ArrayList<>();
        final List<City> rowCities = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(root);

        fill(rows, rowCities, "");
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                fill(rows, rowCities, s.toString().trim());
                adapter.notifyDataSetChanged();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City city = rowCities.get(position);
                if (city == null) {
                    return;
                }
                // Only an empty name counts as unlocated. Unlike the library, this stub has no
                // call to feed a located city back into an open picker, so the row keeps its text
                // until the picker is shown again.
                if (city instanceof LocatedCity && (city.getName() == null || city.getName().isEmpty())) {
                    if (listener != null) {
                        listener.onLocate();
                    }
                    return;
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onPick(position, city);
                }
            }
        });
        dialog.show();
    }

    /** 按关键字（城市名或拼音）重建列表行；分组标题行对应 null */
    private void fill(List<String> rows, List<City> rowCities, String key) {
        rows.clear();
        rowCities.clear();
        if (key.isEmpty()) {
            rows.add("当前定位");
            rowCities.add(null);
            LocatedCity located = locatedCity != null ? locatedCity : new LocatedCity("", "", "");
            rows.add(located.getName() == null || located.getName().isEmpty() ? "定位城市（点击定位）" : located.getName());
            rowCities.add(located);
            rows.add("热门城市");
            rowCities.add(null);
            if (hotCities != null) {
                for (HotCity hot : hotCities) {
                    rows.add(hot.getName());
                    rowCities.add(hot);
                }
            } else {
                for (String name : HOT) {
                    City city = find(name);
                    rows.add(name);
                    rowCities.add(new HotCity(name, city.getProvince(), ""));
                }
            }
        }
        String letter = "";
        String lower = key.toLowerCase();
        for (String line : CITIES) {
            String[] f = line.split(",");
            if (!key.isEmpty() && !f[0].contains(key) && !f[2].startsWith(lower)) {
                continue;
            }
            String first = f[2].substring(0, 1).toUpperCase();
            if (!first.equals(letter)) {
                letter = first;
                rows.add(letter);
                rowCities.add(null);
            }
            rows.add(f[0]);
            // City codes are always empty here, unlike the library, whose cities carry real codes.
            rowCities.add(new City(f[0], f[1], f[2], ""));
        }
    }

    private static City find(String name) {
        for (String line : CITIES) {
            String[] f = line.split(",");
            if (f[0].equals(name)) {
                return new City(f[0], f[1], f[2], "");
            }
        }
        return null;
    }
}
