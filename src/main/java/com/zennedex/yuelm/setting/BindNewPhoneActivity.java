/*
 * Runs the first step of binding a new phone. The user types a number into the field named
 * password and picks an area code from a bottom sheet. The next button is clickable only while
 * IsMobileUtil accepts the typed number. Tapping next posts the phone, type 2 and the area code
 * under flag "phonecode". On success, onAccessComplete hides the error tip and opens
 * ModifyPhoneActivity with the area code and phone as extras. Otherwise it shows the server's
 * errmsg in tvErrorTip.
 */
package com.zennedex.yuelm.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.IsMobileUtil;
import com.zennedex.yuelm.weiget.EditTextWithDel;
import com.zennedex.yuelm.weiget.GzbRecyclerBottomSheetDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BindNewPhoneActivity extends BaseFramActivity implements View.OnClickListener,OkhttpUtils.OkhttpListener {
    private TextView next,areacode;
    private EditTextWithDel password;
    private LinearLayout llAreacode;
    private MQuery mq;
    private TextView tvErrorTip;
    private GzbRecyclerBottomSheetDialog mChangeAvatarDialog;

    public BindNewPhoneActivity() {
    }
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_new_phone);

    }

    @Override
    public void initData() {
        // password is assigned in initView, so attaching the watcher here relies on initView
        // having run first.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit. Only a number that passes IsMobileUtil.isMobileNO makes
                // next green and clickable. Until the first edit, next stays unclickable, as
                // initView leaves it.
                if(IsMobileUtil.isMobileNO(password.getText().toString())){
                    next.setBackgroundResource(R.drawable.changitem_green);
                    next.setTextColor(ContextCompat.getColor(BindNewPhoneActivity.this, R.color.white));
                    next.setClickable(true);
                }else {
                    next.setClickable(false);
                    next.setBackgroundResource(R.drawable.changitem_btn_gray);
                    next.setTextColor(ContextCompat.getColor(BindNewPhoneActivity.this, R.color.gray3));
                }
            }
        });
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("手机绑定");
        llAreacode= findViewById(R.id.llAreacode);
        password = findViewById(R.id.password);
        next = findViewById(R.id.next);
        tvErrorTip=findViewById(R.id.tvErrorTip);
        areacode = findViewById(R.id.areacode);
        mq.id(R.id.back).clicked(this);

        mq.id(R.id.llAreacode).clicked(this);

        next.setOnClickListener(this);
        // setOnClickListener marks a view clickable, so this call has to come after it to leave
        // next disabled at start.
        next.setClickable(false);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llAreacode:
                initChangeAvatarDialog();
                break;
            case R.id.next:
                getPhoneCode();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
    private void getPhoneCode() {  //获取验证码
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The field named password holds the phone number sent to the server.
            map.put("phone",password.getText().toString());
            map.put("type",2);

            // Sent exactly as areacode displays it, plus sign included, for example "+86".
            map.put("prefix_phone",areacode.getText().toString());//国家区号
            mq.okRequest().setParams(map).setFlag("phonecode")
                    .byPost("https://www.app-host.example/api/user/apply", this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each tap builds a new menu and a new dialog. Three code items are divided by separators, and
     * each one closes the sheet and writes its code into areacode.
     */
    private void initChangeAvatarDialog() {
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new ArrayList<>();
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem("+86", R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The listener reads the field when tapped. By then it holds the dialog assigned
                // below, because items can only be tapped after show().
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();
                }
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
        mChangeAvatarDialog = new GzbRecyclerBottomSheetDialog(BindNewPhoneActivity.this);
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter<>(BindNewPhoneActivity.this, menuList);
        mChangeAvatarDialog.setAdapter(adapter);
        if (mChangeAvatarDialog != null && !mChangeAvatarDialog.isShowing()) {
            mChangeAvatarDialog.show();
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error,String flag){
        try {
            if(flag.equals("phonecode")){//验证码请求结果
                if (NetResult.isSuccess3(this, success, object, error)) {

                    // Hides any tip left from an earlier failed attempt.
                    tvErrorTip.setVisibility(View.GONE);

                    // The extras are read from the views when the reply arrives. Any edit made
                    // while the request was in flight is what gets passed on.
                    Intent intent=new Intent(BindNewPhoneActivity.this, ModifyPhoneActivity.class);
                    intent.putExtra("areacode",areacode.getText().toString());
                    intent.putExtra("phone",password.getText().toString());
                    startActivity(intent);
                } else {
                    // The tip is shown before parsing, so if errmsg cannot be read, the catch's
                    // text still appears in a visible tip.
                    tvErrorTip.setVisibility(View.VISIBLE);
                    // If the body is null or not JSON, the parse throws and the catch puts a general
                    // failure text in the tip.
                    String errormessage=JSONObject.parseObject(object).getString("errmsg");
                    tvErrorTip.setText(errormessage);
                }
            }
        }catch (Exception e){
            // Changes only the text. Visibility stays as the branch last set it.
            tvErrorTip.setText("操作失败，请重试");
        }

    }

}
