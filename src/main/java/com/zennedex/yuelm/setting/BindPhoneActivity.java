/*
 * Screen where the user retypes their current phone number before going on to
 * BindNewPhoneActivity. initView finds the views and wires the click handlers. initData attaches a
 * text watcher that compares the input with the saved "phone" preference, then sets the error tip
 * and the look of the next button. onClick runs the same check before starting the next screen.
 * The area-code row opens a bottom sheet whose items write the chosen prefix into the areacode
 * label.
 */
package com.zennedex.yuelm.setting;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.IsMobileUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.weiget.EditTextWithDel;
import com.zennedex.yuelm.weiget.GzbRecyclerBottomSheetDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 手机绑定
 */


public class BindPhoneActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener{

    private MQuery mq;
    private LinearLayout llAreacode;
    /**
     * Input for the current phone number. Both the text watcher and the next click read it.
     */
    private EditTextWithDel password;
    /**
     * Next button. Its background and text colour are changed by the text watcher, and its click
     * is handled in onClick.
     */
    private TextView next;
    private TextView tvErrorTip;

    //弹出底部拉框
    private GzbRecyclerBottomSheetDialog mChangeAvatarDialog;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_phone);//布局
    }

    @Override
    public void initData() {
        // Needs initView to have run first, because password, tvErrorTip and next are assigned
        // there and are used on every change.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty input is shown in normal weight, and any typed text in bold, so the weight
                // follows the input rather than the check result.
                if (password.getText().toString().equals("")) {
                    password.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                } else {
                    password.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                }
                // The tip is shown unless the text is a valid mobile number and also equals the
                // stored "phone" value. For example, with "13800000000" stored, typing
                // "1380000000" shows the tip, while typing the full eleven digits hides it.
                if (!IsMobileUtil.isMobileNO(password.getText().toString()) || !password.getText().toString().equals(SPUtils.getPrefString(BindPhoneActivity.this, "phone", ""))) {
                    tvErrorTip.setVisibility(View.VISIBLE);
                    // While the tip is visible the button still turns green once anything is
                    // typed. A green button therefore does not mean the number matched, and
                    // onClick checks again before moving on.
                    if (password.getText().toString().length() > 0) {
                        next.setBackgroundResource(R.drawable.changitem_green);
                        next.setTextColor(ContextCompat.getColor(BindPhoneActivity.this, R.color.white));
                    } else {
                        next.setBackgroundResource(R.drawable.changitem_btn_gray);
                        next.setTextColor(ContextCompat.getColor(BindPhoneActivity.this, R.color.gray3));
                    }

                } else {
                    // Both conditions hold here, so the tip hides and the button takes the same
                    // green style used for non-empty input.
                    tvErrorTip.setVisibility(View.GONE);
                    next.setBackgroundResource(R.drawable.changitem_green);
                    next.setTextColor(ContextCompat.getColor(BindPhoneActivity.this, R.color.white));
                }
            }
        });


    }


    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("手机绑定");
        llAreacode = findViewById(R.id.llAreacode);
        password = findViewById(R.id.password);
        next = findViewById(R.id.next);
        tvErrorTip = findViewById(R.id.tvErrorTip);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.llAreacode).clicked(this);
        next.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llAreacode:
                initChangeAvatarDialog();
                break;

            // Opens the next step only when the typed number is the current one, the check the
            // tip shows. The typed number is not put in the intent.
            case R.id.next:
                if (IsMobileUtil.isMobileNO(password.getText().toString()) && password.getText().toString().equals(SPUtils.getPrefString(this, "phone", ""))) {
                    startActivity(new Intent(this, BindNewPhoneActivity.class));
                }
                break;

            case R.id.back:
                finish();
                break;
        }

    }

    //底部拉框，选择区号
    private void initChangeAvatarDialog() {
        // Builds three prefix items with divider items between them, in the order they appear in
        // the sheet.
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new ArrayList<>();

        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem("+86", R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The listener runs only after the sheet is shown. mChangeAvatarDialog is assigned
                // further down in this method, so it is set by the time an item is tapped.
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();


                }

                // Only the areacode label changes. The prefix is not saved, and it is not passed
                // to the next screen.
                mq.id(R.id.areacode).text("+86");

            }
        }));
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem("+853", R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();

                }

                mq.id(R.id.areacode).text("+853");

            }
        }));


        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(" +852", R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();

                }
                mq.id(R.id.areacode).text("+852");
            }
        }));


        // A new dialog is created on every tap of the area-code row and replaces the field, so the
        // item listeners above always act on the newest sheet.
        mChangeAvatarDialog = new GzbRecyclerBottomSheetDialog(this);
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter<>(this, menuList);
        mChangeAvatarDialog.setAdapter(adapter);
        if (mChangeAvatarDialog != null && !mChangeAvatarDialog.isShowing()) {
            mChangeAvatarDialog.show();
        }
    }


    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {

    }
}
