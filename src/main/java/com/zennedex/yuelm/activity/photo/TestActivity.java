/*
 * A test screen that looks up one text view, iv_add, and fills options1Items with four height
 * labels when the activity is created. showPop shows a popup from the pop_jubao layout below
 * iv_add and dims the window behind it. The popup's dismiss listener puts the window brightness
 * back. The click listener set in initView has an empty body.
 */
package com.zennedex.yuelm.activity.photo;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xrichtext.XRichText;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.permission.CheckPermission;
import com.zennedex.yuelm.weiget.GzbRecyclerBottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseFramActivity {
    private CheckPermission checkPermission;
    private MQuery mq;
    private GzbRecyclerBottomSheetDialog mChangeAvatarDialog;
    private TextView iv_add;
    private PopupWindow mPopupWindow;



    /**
     * The layout must be set before findViewById, or the lookup finds no view. options1Items is
     * already a non-null list here because field initializers run when the object is constructed.
     */
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test);
        iv_add = (TextView) findViewById(R.id.iv_add);

        options1Items.add("165cm");
        options1Items.add("166cm");
        options1Items.add("167cm");
        options1Items.add("168cm");


    }


    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }




    /**
     * The dimming is done by setting the window attribute alpha to 0.7. The dismiss listener sets
     * it back to 1, so any way the popup closes restores full brightness.
     */
    private void showPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_jubao, null);
        // The last argument, true, makes the popup focusable, so it takes key and touch input
        // while it is shown.
        final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);

        //背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        // Returning false leaves each touch unconsumed, so the popup handles it in the normal way.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        //设置消失监听
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f; //0.0-1.0，0为完全透明
                getWindow().setAttributes(lp);
            }
        });
        popWindow.showAsDropDown(iv_add);

    }


    TextView tv;
    TextView tv2;
    OptionsPickerBuilder pvCustomOptions;

    private TimePickerView pvCustomLunar;
    private LinearLayout news_parse_web;
    private OptionsPickerView pvOptions;




    private List<String> hobbyList = new ArrayList<>();
    /**
     * Holds "165cm" to "168cm" in that order after createActivity runs.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();


    ImageView iv;







    private XRichText richText;
    private String txt = "<div>\n" +
            "<a style=\"font-size: 3s0px\" href=\"https://blog.example/\">示例作者</a>\n" +
            "</div>\n" +
            "<img src=\"https://blog.example/upload/file/qrcode_demo.jpg\">\n" ;


    private File imgFile;
    private Bitmap bm;
    private String newpic;
    private Button btn_tb;
    private RelativeLayout rl;
    private static FragmentManager fmanger;







    private Dialog mdialog;










    BottomSheetBehavior behavior;









}
