/*
 * Last step of changing the phone number. It shows where the SMS code was sent, lets the user ask
 * for a new code, and submits the entered code. areacode and phone come from the starting intent
 * and go into both requests. A countdown starts on the resend button when the view is set up, and
 * again after each successful resend. When the code view reports a complete entry, ModifyPhone
 * posts it flagged "modifyphone". On success, the returned phone and the area code are stored in
 * preferences and the screens of the flow are closed.
 */
package com.zennedex.yuelm.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.VerificationCodeView.VerificationCodeView;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.utils.TimeCountButton;

import java.io.IOException;
import java.util.HashMap;

/**
 *
 * 修改手机号
 */


public class ModifyPhoneActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener{

    private MQuery mq;
    private VerificationCodeView codeInput;
    private TimeCountButton time;
    private Button getPhoneCode;
    private TextView tvPhoneNumberTip;
    /**
     * Read from the intent in initData. If either is null only the tip text is skipped; both
     * values are still put into the requests.
     */
    private String phone;
    private String areacode;
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_phone);//布局
    }

    @Override
    public void initData() {

        // Needs initView to have run, because tvPhoneNumberTip and codeInput are used right after.
        areacode = getIntent().getStringExtra("areacode");
        phone = getIntent().getStringExtra("phone");
        if (areacode != null && phone != null) {
            tvPhoneNumberTip.setText("验证码已通过短信发送至 " + areacode + " " + phone);
        }


        // Submission starts from here, with no button press: each complete entry sends one
        // request.
        codeInput.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete(String content) {
                //输入完毕
                ModifyPhone(content);
            }
            @Override
            public void deleteContent() {
            }
        });


    }

    /**
     * Sends the token, the code and the number with type 1, unlike getCode, which sends no token.
     */
    private void ModifyPhone(String content) {

        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("token",  SPUtils.getPrefString(this, "token", ""));
            map.put("phone", phone);
            map.put("type",  1);
            map.put("code", content);
            map.put("prefix_phone", areacode);
            mq.okRequest().setParams(map).setFlag("modifyphone").byPost("https://www.app.example/api/user/handle_account", ModifyPhoneActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("手机绑定");
        mq.id(R.id.back).clicked(this);
        // Built with 20000 ms and 1000 ms. It is started below without any code request from this
        // screen.
        time = new TimeCountButton(20000L, 1000L);
        getPhoneCode = findViewById(R.id.getphonecode);


        tvPhoneNumberTip = findViewById(R.id.tvPhoneNumberTip);
        getPhoneCode.setOnClickListener(this);

        codeInput = findViewById(R.id.codeInput);

        // The button is attached to the timer before start is called.
        time.setbutton(getPhoneCode);

        time.start();


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getphonecode:
                getCode();
                break;
            case R.id.back:
                finish();

                break;
        }
    }


    private void getCode() {

        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // No token is sent with this request, and type is 2 rather than the 1 used in
            // ModifyPhone.
            map.put("phone", phone);
            map.put("type",  2);
            map.put("prefix_phone", areacode);
            mq.okRequest().setParams(map).setFlag("phonecode").byPost("https://www.app.example/api/user/apply", ModifyPhoneActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            if (flag.equals("phonecode")) {
                if (NetResult.isSuccess3(this, success, object, error)) {


                    // The same timer object is given the button again and restarted only after a
                    // successful resend.
                    time.setbutton(getPhoneCode);
                    time.start();
                } else {
                    // A body that doesn't parse ends in the catch below, which shows a general
                    // failure message.
                    String errmsg = JSONObject.parseObject(object).getString("errmsg");
                    T.showMessage(this, errmsg);
                }
            } else if (flag.equals("modifyphone")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    // The phone returned by the server is what gets stored. A missing or empty
                    // value leaves the saved preference unchanged.
                    String phone = JSONObject.parseObject(object).getJSONObject("data").getString("phone");
                    if (phone != null && !phone.equals("")) {
                        SPUtils.setPrefString(this, "phone", phone);
                    }
                    // The area code from the intent is stored under "prefix_phone" only when it is
                    // non-empty.
                    if (areacode != null && !areacode.equals("")) {
                        SPUtils.setPrefString(this, "prefix_phone", areacode);
                    }
                    // Passes the two earlier screens' classes to closeActivity, then finishes this
                    // one.
                    closeActivity(BindNewPhoneActivity.class);
                    closeActivity(BindPhoneActivity.class);
                    finish();

                }

            }
        } catch (Exception e) {
            // Also covers a reply whose "data" object is missing, since that throws while reading
            // phone.
            T.showMessage(this, "操作失败，请重试");
        }
    }
}
