package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * 条件选择器：一个盖在 decorView 上的半透明层，底部是调用方的自定义布局。
 * 布局中 id 为 options1/options2/options3 的 WheelView 为三级联动滚轮，下级条目随上级选中项变化。
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final FrameLayout overlay;
    private final View content;
    private final WheelView[] wheels = new WheelView[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private boolean showing;
    private OnDismissListener dismissListener;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        overlay = new FrameLayout(context);
        overlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setBackgroundColor(0x60000000);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OptionsPickerView.this.builder.outSideCancelable) {
                    dismiss();
                }
            }
        });
        content = LayoutInflater.from(context).inflate(builder.layoutRes, overlay, false);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        content.setClickable(true);
        overlay.addView(content, lp);
        String[] names = {"options1", "options2", "options3"};
        for (int i = 0; i < 3; i++) {
            int id = context.getResources().getIdentifier(names[i], "id", context.getPackageName());
            wheels[i] = id == 0 ? null : (WheelView) content.findViewById(id);
            if (wheels[i] != null) {
                wheels[i].setWrapSelectorWheel(builder.cyclic[i]);
                final int level = i;
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        onWheelChanged(level);
                    }
                });
            }
        }
        if (builder.customListener != null) {
            builder.customListener.customLayout(content);
        }
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.items1 = options1Items;
        this.items2 = options2Items;
        this.items3 = options3Items;
        int[] sel = builder.selectOptions;
        setSelectOptions(sel[0], sel[1], sel[2]);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] sel = builder.selectOptions;
        sel[0] = option1;
        sel[1] = option2;
        sel[2] = option3;
        if (items1 == null) {
            return;
        }
        fill(0, items1, option1);
        refreshLower(option2, option3);
    }

    private void fill(int level, List<?> items, int current) {
        WheelView wheel = wheels[level];
        if (wheel == null) {
            return;
        }
        wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
        if (items != null) {
            wheel.setItems(items, current);
        }
    }

    private int current(int level) {
        return wheels[level] == null ? 0 : wheels[level].getCurrentItem();
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** 按上级当前项重新装填下级滚轮 */
    private void refreshLower(int option2, int option3) {
        int first = current(0);
        fill(1, items2 == null ? null : at(items2, first), option2);
        List<List<T>> third = at(items3, first);
        fill(2, items3 == null ? null : at(third, current(1)), option3);
    }

    private void onWheelChanged(int level) {
        if (level == 0) {
            refreshLower(builder.restoreItem ? 0 : current(1), builder.restoreItem ? 0 : current(2));
        } else if (level == 1) {
            fill(2, items3 == null ? null : at(at(items3, current(0)), current(1)), builder.restoreItem ? 0 : current(2));
        }
        if (builder.changeListener != null) {
            builder.changeListener.onOptionsSelectChanged(current(0), current(1), current(2));
        }
    }

    /** 把当前选中位置交给 OnOptionsSelectListener */
    public void returnData() {
        if (builder.selectListener != null) {
            builder.selectListener.onOptionsSelect(current(0), current(1), current(2), content);
        }
    }

    public void show() {
        // Without a decor view this stub never shows anything, unlike the library, which uses the
        // activity window's decor view. It also adds the overlay with no entry animation, where
        // the library slides the content in.
        if (showing || builder.decorView == null) {
            return;
        }
        builder.decorView.addView(overlay);
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        // This stub removes the overlay and calls the dismiss listener at once, unlike the
        // library, which first plays an exit animation and removes the view only when that
        // animation ends.
        builder.decorView.removeView(overlay);
        showing = false;
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
