/*
 * Popup window that fills the screen width, takes its height from its content view, and dims the
 * host activity's window while it is open. The first constructor always dims and the second dims
 * only when asked. Dimming happens at construction, not at show, by setting the activity window's
 * alpha to 0.7 and adding FLAG_DIM_BEHIND; the dismiss listener puts alpha back to 1.
 */
package com.zennedex.yuelm.weiget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindowUtils extends PopupWindow{

    private View view;
    private Activity activity;

    public PopupWindowUtils(Activity activity, View view) {
        this.activity = activity;
        this.view= view;

        //设置内容View
        setContentView(this.view);
        //设置宽和高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置点击部分区域时消失
        setFocusable(true);

        // bg_alpha is fixed at 0.7, so the test below always takes the else branch and adds
        // FLAG_DIM_BEHIND.
        float bg_alpha = 0.7f;
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // The alpha applies to the whole activity window, so its content stays 70 percent opaque
        // until the popup is dismissed.
        layoutParams.alpha = bg_alpha;
        if (bg_alpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(layoutParams);

        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = PopupWindowUtils.this.activity.getWindow().getAttributes();
                params.alpha = 1;
                PopupWindowUtils.this.activity.getWindow().setAttributes(params);
                // This listener also clears FLAG_DIM_BEHIND, whereas the one in the second
                // constructor only restores alpha.
                PopupWindowUtils.this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
        // A non-null background, here an empty BitmapDrawable, lets the focusable popup close on
        // outside taps and on the back key on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 带背景变暗
     * @param Dark 是否背景变暗
     */
    public PopupWindowUtils(Activity activity, View view,boolean Dark) {
        this.activity = activity;
        this.view= view;

        //设置内容View
        setContentView(this.view);
        //设置宽和高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置点击部分区域时消失
        setFocusable(true);

        // When Dark is false, the activity window is left untouched, yet dismiss still sets its
        // alpha to 1.
        if (Dark){
            float bg_alpha = 0.7f;
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.alpha = bg_alpha;
            if (bg_alpha == 1) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            activity.getWindow().setAttributes(layoutParams);
        }

        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = PopupWindowUtils.this.activity.getWindow().getAttributes();
                params.alpha = 1;
                // Resets alpha only; the FLAG_DIM_BEHIND added above stays set on the activity
                // window.
                PopupWindowUtils.this.activity.getWindow().setAttributes(params);
            }
        });
        setBackgroundDrawable(new BitmapDrawable());
    }

}
