/*
 * Requests an SMS code for the phone number and area prefix passed in the launching intent, then
 * submits the code typed into the code view either as a plain SMS login or as a third-party
 * registration bound to that phone. initView reads the intent extras and, when phone and prefix
 * are both present, asks for the code at once; initData then hooks the code view, so it needs
 * initView to have run first, because codeInput and mq are created there. Both requests report
 * back through onAccessComplete, which tells them apart by flag: "phonecode" starts the resend
 * countdown or shows an error, while "loginbyphonecode" caches the returned profile in preferences
 * and opens the main screen.
 */
package com.zennedex.yuelm.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.MainActivity;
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

public class PhoneCodeActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {
    private MQuery mq;
    private VerificationCodeView codeInput;
    private String phone;
    private String prefix_phone;
    private TimeCountButton time;
    private Button getPhoneCode;

    /**
     * Third-party login type from the intent; -1 when the extra is absent. It is sent unchanged as
     * "type" only on the third-party path.
     */
    private int mLoginType;
    private String unionid;
    private String openid;
    private String nickname;
    private String user_sex;
    /**
     * Picks the code type in getCode and the endpoint in the input listener; it stays false unless
     * the intent sets it.
     */
    private boolean thridLogin = false;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_code_phone);

    }


    @Override
    public void initData() {

        // The view hands over the whole code once input is complete, so exactly one login request
        // goes out for each completed entry.
        codeInput.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete(String content) {
                if (thridLogin) {
                    LoginByThrid(content);
                } else {
                    LoginByCode(content);
                }
            }

            @Override
            public void deleteContent() {

            }
        });
    }

    /**
     * Registers a third-party account against the phone, sending the identity fields received from
     * ThridBindPhoneActivity together with the code. It reuses the "loginbyphonecode" flag, so its
     * reply is handled like an SMS login.
     */
    private void LoginByThrid(String code) {
        try {
            HashMap<String, Object> hs = new HashMap<>();

            hs.put("type", mLoginType);
            hs.put("platform", "android");
            hs.put("phone", this.phone);
            hs.put("prefix_phone", this.prefix_phone);
            hs.put("code", code);
            hs.put("unionid", unionid);
            hs.put("openid", openid);
            hs.put("nickname", nickname);
            // Any text containing "男" maps to 1; anything else, null included, maps to 2. For
            // example, a null sex extra sends sex=2.
            if (user_sex != null && user_sex.contains("男")) {
                hs.put("sex", 1);
            } else {
                hs.put("sex", 2);
            }

            // Location fields are added only when a location is available; otherwise the request
            // goes out without them.
            if (getTencentLocation() != null) {
                hs.put("cur_longitude", getTencentLocation().getLongitude());
                hs.put("cur_latitude", getTencentLocation().getLatitude());
                hs.put("cur_city",getTencentLocation().getCity());
            }

            // Falls back to the default when no register_id has been stored.
            hs.put("register_id", SPUtils.getPrefString(this, "register_id", ""));
            mq.okRequest().setParams(hs).setFlag("loginbyphonecode").byPost("https://www.app-service.example/api/user/wechat_qq_register", this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);

        // Built with a 60000 ms span and a 1000 ms step, which is sixty steps. It is bound to the
        // button only after a code request succeeds.
        time = new TimeCountButton(60000, 1000);
        getPhoneCode = (Button) findViewById(R.id.getphonecode);
        getPhoneCode.setOnClickListener(this);

        codeInput = (VerificationCodeView) findViewById(R.id.codeInput);

        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            prefix_phone = intent.getStringExtra("prefix_phone");
            mLoginType = intent.getIntExtra("type", -1);
            unionid = intent.getStringExtra("unionid");
            openid = intent.getStringExtra("openid");
            nickname = intent.getStringExtra("nickname");
            user_sex = intent.getStringExtra("sex");
            thridLogin = intent.getBooleanExtra("thridLogin", false);

            // Sends the code request automatically only when both values arrived; otherwise the
            // user has to tap the get-code button.
            if (phone != null && prefix_phone != null)
                getCode();
        }

    }

    /**
     * Type 3 asks for a code for third-party binding and type 1 for a plain login. The same method
     * runs again for each tap on the get-code button.
     */
    private void getCode() {
        try {
            HashMap<String, Object> hs = new HashMap<>();
            hs.put("phone", phone);
            hs.put("prefix_phone", prefix_phone);
            if (thridLogin) {
                hs.put("type", 3);
            } else {
                hs.put("type", 1);
            }
            mq.okRequest().setParams(hs).setFlag("phonecode").byPost("https://www.app-service.example/api/user/apply", this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain SMS login with phone, prefix and the entered code. On success it shares the
     * profile-caching branch below.
     */
    private void LoginByCode(String code) {
        try {
            HashMap<String, Object> hs = new HashMap<>();
            hs.put("phone", phone);
            hs.put("code", code);
            hs.put("platform", "android");
            hs.put("prefix_phone", prefix_phone);
            hs.put("register_id", SPUtils.getPrefString(this, "register_id", ""));
            mq.okRequest().setParams(hs).setFlag("loginbyphonecode").byPost("https://www.app-service.example/api/user/login_sms", this);

        } catch (Exception e) {
            e.printStackTrace();
        }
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

            default:
                break;
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            if (flag.equals("phonecode")) {
                // On success the countdown is attached to the get-code button and started.
                if (NetResult.isSuccess3(this, success, object, error)) {
                    time.setbutton(getPhoneCode);
                    time.start();
                } else {
                    // Only errcode 10007 shows the server's own errmsg. If the body is absent, not
                    // JSON, or has no errcode, the exception goes to the catch below, which shows
                    // a general failure message.
                    JSONObject json = JSONObject.parseObject(object);
                    if (json.getInteger("errcode") == 10007) {
                        T.showMessage(this, json.getString("errmsg"));
                    } else {
                        T.showMessage(this, R.string.codefail);
                    }
                }
            } else if (flag.equals("loginbyphonecode")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    // Caches the returned profile in preferences. Each getInteger result is
                    // unboxed, so a missing integer field throws. The keys written before it stay
                    // saved, the navigation below is skipped and the catch shows a message.
                    JSONObject json = JSONObject.parseObject(object);
                    JSONObject dataObj = json.getJSONObject("data");
                    SPUtils.setPrefInt(this, "id", dataObj.getInteger("id"));
                    SPUtils.setPrefString(this, "name", dataObj.getString("name"));
                    SPUtils.setPrefString(this, "phone", dataObj.getString("phone"));
                    SPUtils.setPrefString(this, "prefix_phone", dataObj.getString("prefix_phone"));
                    SPUtils.setPrefString(this, "wechat", dataObj.getString("wechat"));
                    SPUtils.setPrefInt(this, "money", dataObj.getInteger("money"));
                    SPUtils.setPrefString(this, "real_name", dataObj.getString("real_name"));
                    SPUtils.setPrefString(this, "id_num", dataObj.getString("id_num"));
                    SPUtils.setPrefInt(this, "sex", dataObj.getInteger("sex"));
                    SPUtils.setPrefInt(this, "age", dataObj.getInteger("age"));
                    SPUtils.setPrefInt(this, "status", dataObj.getInteger("status"));
                    SPUtils.setPrefInt(this, "active_status", dataObj.getInteger("active_status"));
                    SPUtils.setPrefString(this, "unionid", dataObj.getString("unionid"));
                    SPUtils.setPrefString(this, "openid", dataObj.getString("openid"));
                    SPUtils.setPrefString(this, "openid_qq", dataObj.getString("openid_qq"));

                    SPUtils.setPrefString(this, "country", dataObj.getString("country"));
                    SPUtils.setPrefString(this, "province", dataObj.getString("province"));
                    SPUtils.setPrefString(this, "city", dataObj.getString("city"));
                    SPUtils.setPrefString(this, "region", dataObj.getString("region"));
                    SPUtils.setPrefString(this, "headimgurl", dataObj.getString("headimgurl"));
                    SPUtils.setPrefString(this, "qr_code", dataObj.getString("qr_code"));
                    SPUtils.setPrefString(this, "address", dataObj.getString("address"));
                    SPUtils.setPrefString(this, "longitude", dataObj.getString("longitude"));
                    SPUtils.setPrefString(this, "latitude", dataObj.getString("latitude"));
                    SPUtils.setPrefString(this, "member_id", dataObj.getString("member_id"));

                    SPUtils.setPrefString(this, "created_at", dataObj.getString("created_at"));
                    SPUtils.setPrefString(this, "updated_at", dataObj.getString("updated_at"));

                    SPUtils.setPrefString(this, "token", dataObj.getString("token"));
                    SPUtils.setPrefInt(this, "is_vip", dataObj.getInteger("is_vip"));
                    SPUtils.setPrefInt(this, "vip_end_time", dataObj.getInteger("vip_end_time"));
                    SPUtils.setPrefInt(this, "reward_money", dataObj.getInteger("reward_money"));
                    SPUtils.setPrefString(this, "signature", dataObj.getString("signature"));

                    // MainActivity opens first. Then the login screens are closed,
                    // ThridBindPhoneActivity only when it is open, and this screen finishes, so
                    // back does not return to the login flow.
                    startActivity(new Intent(this, MainActivity.class));
                    closeActivity(LoginPhoneActivity.class);
                    if (getActivity(ThridBindPhoneActivity.class) != null) {
                        closeActivity(ThridBindPhoneActivity.class);
                    }
                    finish();
                }

            }

        } catch (Exception ex) {
            // Reached by any exception in either branch, including parse failures and missing
            // fields.
            T.showMessage(this, "操作失败，请重试");
        }
    }
}
