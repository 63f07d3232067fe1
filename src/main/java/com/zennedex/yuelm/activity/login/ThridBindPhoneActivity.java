/*
 * Collects a phone number and area code from a user coming from a third-party login, then passes
 * them to PhoneCodeActivity with thridLogin set to true, along with the third-party identity
 * extras this screen received. The login button starts disabled and gray, and a text watcher turns
 * it green and clickable once the phone field has text. The area code comes from a bottom sheet
 * with three fixed prefixes. It registers as a network listener but sends no request itself, so
 * its callback is empty.
 */
package com.zennedex.yuelm.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ClickLimit;
import com.zennedex.yuelm.utils.IsMobileUtil;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.weiget.EditTextWithDel;
import com.zennedex.yuelm.weiget.GzbRecyclerBottomSheetDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThridBindPhoneActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {
    private MQuery mq;
    private TextView areacode;
    private GzbRecyclerBottomSheetDialog mChangeAvatarDialog;
    /**
     * Despite its name, this field holds the phone number that Login validates and forwards.
     */
    private EditTextWithDel password;

    private int mLoginType;
    private String unionid;
    private String openid;
    private String nickname;
    private String user_sex;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone_thrid_bind);

    }


    @Override
    public void initData() {

        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The button state follows whether the field is empty. For example, deleting the
                // last digit makes it gray and unclickable again.
                if (s.length() == 0 || password.getText().toString().length() == 0) {
                    mq.id(R.id.login).clickable(false);
                    mq.id(R.id.login).background(R.drawable.changitem_gray);
                    mq.id(R.id.login).textColor(ContextCompat.getColor(ThridBindPhoneActivity.this, R.color.gray3));
                } else {
                    mq.id(R.id.login).background(R.drawable.changitem_green);
                    mq.id(R.id.login).textColor(ContextCompat.getColor(ThridBindPhoneActivity.this, R.color.white));
                    mq.id(R.id.login).clickable(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.agreement).clicked(this);
        mq.id(R.id.privacyagreement).clicked(this);
        // The button stays disabled until the watcher in initData sees text.
        mq.id(R.id.login).clickable(false);
        mq.id(R.id.login).clicked(this);
        mq.id(R.id.llAreacode).clicked(this);
        password = (EditTextWithDel) findViewById(R.id.password);
        areacode = (TextView) findViewById(R.id.areacode);

        Intent intent = getIntent();
        if (intent != null) {
            // These extras are not used here. Login copies them unchanged into the intent for
            // PhoneCodeActivity.
            mLoginType = intent.getIntExtra("type", -1);
            unionid = intent.getStringExtra("unionid");
            openid = intent.getStringExtra("openid");
            user_sex = intent.getStringExtra("sex");
            nickname = intent.getStringExtra("nickname");
        }


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llAreacode:
                initChangeAvatarDialog();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.agreement:
                // The agreement page opens only when ClickLimit.canClick() allows it, which guards
                // against repeated taps.
                if (ClickLimit.canClick()) {
                    Intent intent = new Intent(this, MyWebView.class);
                    intent.putExtra("url", "https://www.app-service.example/doc/user_agreement.html");
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
                }
                break;
            case R.id.privacyagreement:
                if (ClickLimit.canClick()) {
                    Intent privacyagreementintent = new Intent(this, MyWebView.class);
                    privacyagreementintent.putExtra("url", "https://www.app-service.example/doc/privacy_policy.html");
                    privacyagreementintent.putExtra("title", "隐私协议");
                    startActivity(privacyagreementintent);
                }
                break;
            case R.id.login:
                Login();
                break;

            default:
                break;
        }
    }

    /**
     * Goes ahead only when IsMobileUtil accepts the digits; otherwise a toast asks for a correct
     * number. The area code's current text is sent as prefix_phone, and thridLogin=true makes the
     * next screen use the third-party endpoints.
     */
    private void Login() {
        if (IsMobileUtil.isMobileNO(password.getText().toString())) {
            Intent intent = new Intent(this, PhoneCodeActivity.class);
            intent.putExtra("phone", password.getText().toString());
            intent.putExtra("prefix_phone", areacode.getText().toString());
            intent.putExtra("type", mLoginType);
            intent.putExtra("unionid", unionid);
            intent.putExtra("openid", openid);
            intent.putExtra("nickname", nickname);
            intent.putExtra("sex", user_sex);
            intent.putExtra("thridLogin", true);
            startActivity(intent);
        } else {
            T.showMessage(this, "请输入正确的手机号码！");
        }
    }


    //选择区号
    private void initChangeAvatarDialog() {
        // Each call builds a new list and a new dialog, with separator items between the three
        // prefixes.
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new ArrayList<>();

        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem("+86", R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // The listener reads mChangeAvatarDialog when clicked, so it dismisses the
                // instance created later in this method.
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();
                }
                mq.id(R.id.areacode).text("+86");

            }
        }));
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());

        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem("+853", R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();
                }
                mq.id(R.id.areacode).text("+853");
            }
        }));
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());

        // The label has a leading space, but the value written to the area code is "+852" without
        // it.
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(" +852", R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();
                }
                mq.id(R.id.areacode).text("+852");
            }
        }));


        // The dialog is created after the item listeners, which is fine because they reach it only
        // when clicked. It is shown as soon as its adapter is set.
        mChangeAvatarDialog = new GzbRecyclerBottomSheetDialog(this);
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter(this, menuList);
        mChangeAvatarDialog.setAdapter(adapter);
        if (mChangeAvatarDialog != null && !mChangeAvatarDialog.isShowing()) {
            mChangeAvatarDialog.show();
        }
    }

    /**
     * No request is sent from this screen, so there is nothing to handle.
     */
    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {

    }


}
