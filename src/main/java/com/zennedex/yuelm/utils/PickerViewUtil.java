/*
 * Builds and shows a one-column options picker over the given activity's content view, with a
 * custom header showing the title and cancel/finish buttons. When the user taps finish, the
 * selected string goes to a shared static callback, which is chosen by comparing the title with
 * the sex and age string resources. While the picker is visible the status bar takes the bg_pop
 * color, and it returns to white when the picker is dismissed. Both the picker and the callback
 * are static, so setCallBack must be called before a selection is made, and each new call replaces
 * the previous values for every caller.
 */
package com.zennedex.yuelm.utils;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PickerViewUtil {

    /**
     * Holds the most recently built picker; the cancel and finish click handlers read this field,
     * so they act on whichever picker was built last.
     */
    private static OptionsPickerView pvOptions;

    /**
     * A single callback shared by all pickers, set through setCallBack; when it is null,
     * selections are ignored.
     */
    private static PickViewCallBack mPickViewCallBack;

    /**
     * The context must be a BaseFramActivity or the cast throws; position is the index preselected
     * in the wheel, and title is both displayed and used to route the result.
     */
    public static void initOptionPicker(final Activity context, final ArrayList<String> cardItem, final String title, final int position) {

        final WeakReference<BaseFramActivity> weakReference = new WeakReference<>((BaseFramActivity) context);

        if (weakReference.get() == null) {
            return;
        }
        // With an empty list no picker is built and nothing is shown.
        if (cardItem.size() == 0) {
            return;
        }
        pvOptions = new OptionsPickerBuilder(weakReference.get(),
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Only the first wheel is used, so options1 is the index into cardItem.
                        String tx = cardItem.get(options1);

                        if (mPickViewCallBack != null) {
                            // A title that matches neither resource string causes the selection to
                            // be dropped without any callback.
                            if (title.equals(weakReference.get().getResources().getString(R.string.sex))) {

                                //选择性别
                                mPickViewCallBack.onCheckSex(tx);
                            } else if (title.equals(weakReference.get().getResources().getString(R.string.checkAge))) {

                                mPickViewCallBack.onCheckAge(tx);
                            }
                        }


                    }
                })
                .setLayoutRes(R.layout.pickerview_custom_pick, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tvFinish);
                        final TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                        tv_title.setText(title);
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the picker without calling returnData, so the
                                // select listener never runs.
                                pvOptions.dismiss();
                            }
                        });
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData runs the select listener above with the current wheel
                                // position, and then the picker closes.
                                pvOptions.returnData();
                                pvOptions.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(14)
                .setSubCalSize(12)//确定和取消文字大小
                .setDividerColor(ContextCompat.getColor(weakReference.get(), R.color.line))
                .setTitleBgColor(ContextCompat.getColor(weakReference.get(), R.color.white))
                .setSelectOptions(position)
                .setItemVisibleCount(3)//可见条目数
                .setLineSpacingMultiplier(4.0f)
                .setTextColorCenter(ContextCompat.getColor(weakReference.get(), R.color.black4))
                .setOutSideCancelable(true)
                .setDecorView((ViewGroup) weakReference.get().getWindow().getDecorView().findViewById(android.R.id.content))
                .setTitleColor(ContextCompat.getColor(weakReference.get(), R.color.black4))
                .setCancelColor(ContextCompat.getColor(weakReference.get(), R.color.gray16))
                .setSubmitColor(ContextCompat.getColor(weakReference.get(), R.color.green5))
                .isRestoreItem(true)
                .isCenterLabel(true)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        String tx = "options1: " + options1 + "\n" + "options2: " + options2 + "\n" + "options3: " + options3;
                    }
                }).build();
        // A single list gives one column, which matches the options1-only lookup in the select
        // listener.
        pvOptions.setPicker(cardItem);//添加数据
        if (pvOptions != null) {
            // The status bar is recolored only when the picker actually opens.
            if (!pvOptions.isShowing()) {
                pvOptions.show();
                ColorStatusBar.setColorStatusBar(context, R.color.bg_pop);
            }
        }


        // Runs for cancel, finish, or a tap outside the picker (outside cancel is enabled), and
        // restores the white status bar each time.
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                ColorStatusBar.setColorStatusBar(context, R.color.white);
            }
        });
    }

    /**
     * Writes the static field, so the callback applies to every later picker, whatever instance
     * this is called on.
     */
    public void setCallBack(PickViewCallBack callBack) {
        this.mPickViewCallBack = callBack;
    }

    public interface PickViewCallBack {
        void onCheckSex(String sex);

        void onCheckAge(String age);
    }
}
