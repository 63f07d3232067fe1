/*
 * Confirms account cancellation with an SMS code, then sends the user back through login. initView
 * reads the saved phone number and prefix and requests a code at once; the code input makes the
 * confirm button clickable once complete, and that button posts the cancellation. Every server
 * reply returns to onAccessComplete, which branches on the request flag: "phonecode" starts the
 * resend countdown, "modifyphone" overwrites the stored token and calls gotoLogin, and "login"
 * saves the returned profile and opens MainActivity. gotoLogin picks either the one-key login flow
 * or the phone login screen, and a successful one-key login hands its token to gotoBaseInfo, which
 * issues the "login" request.
 */
package com.zennedex.yuelm.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.MyApplication;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.VerificationCodeView.VerificationCodeView;
import com.zennedex.yuelm.activity.login.LoginPhoneActivity;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ConfigUtils;
import com.zennedex.yuelm.utils.NetWorkUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.utils.TimeCountButton;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class cancelAccountConfimActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {
    private MQuery mq;
    private TextView tvPhoneNumberTip;
    private Button btnCode;
    private String phone;
    private VerificationCodeView codeInput;
    private String areacode;
    /**
     * Holds the digits entered in codeInput; it stays null until the input first reports
     * completion, and cancelAccout sends it as the code.
     */
    private String mContent;
    /**
     * Attached to btnCode only after a code request succeeds, so it must exist before getCode
     * runs, which initView ensures by creating it first.
     */
    private TimeCountButton time;
    private Button getphonecode;


    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_canel_confim);
    }

    @Override
    public void initData() {
        // Relies on initView having already assigned codeInput and getphonecode; if this ran
        // first, these calls would hit null views.
        codeInput.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete(String content) {
                mContent = content;

                // deleteContent below leaves both this button state and mContent unchanged, so the
                // last complete code stays ready to send.
                getphonecode.setBackgroundResource(R.drawable.changitem_green);
                getphonecode.setClickable(true);
                getphonecode.setTextColor(Color.parseColor("#FFFFFF"));

            }

            @Override
            public void deleteContent() {
            }
        });
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, IOException e, String flag) {
        // Any exception here, including a null or non-JSON result or a missing field, ends
        // handling with a general failure message, and nothing further happens.
        try {
            // The flag set when each request was built picks the branch: getCode uses "phonecode",
            // cancelAccout uses "modifyphone" and gotoBaseInfo uses "login"; any other flag falls
            // through without effect.
            if (flag.equals("phonecode")) {
                if (NetResult.isSuccess3(cancelAccountConfimActivity.this, isSuccess, result, e)){
                    time.setbutton(btnCode, "重发验证码", true, true);
                    time.start();
                } else {
                    // On failure the reply's own errmsg text is shown as is, rather than a fixed
                    // message.
                    JSONObject jobj = JSONObject.parseObject(result);
                    String errmsg = jobj.getString("errmsg");
                    T.showMessage(this, errmsg);
                }
            }else if (flag.equals("modifyphone")) {
                // A failed cancellation has no else branch here, so the screen stays open for
                // another attempt.
                if (NetResult.isSuccess3(cancelAccountConfimActivity.this, isSuccess, result, e)){
                    T.showMessage(this, "注销成功");
                    // The saved token is overwritten before gotoLogin, so requests that read it
                    // from preferences, such as cancelAccout, no longer send the old one.
                    SPUtils.setPrefString(this,"token","");
                    gotoLogin();
                }
            } else if (flag.equals("login")) {
                if (NetResult.isSuccess3(this, isSuccess, result, e)) {
                    // Fields are copied into preferences one at a time, so an exception partway
                    // leaves the earlier fields saved and the later ones as they were.
                    JSONObject jobj = JSONObject.parseObject(result);
                    JSONObject jobjdata = jobj.getJSONObject("data");
                    SPUtils.setPrefInt(this,"id",jobjdata.getInteger("id"));
                    SPUtils.setPrefString(this,"name",jobjdata.getString("name"));
                    SPUtils.setPrefString(this,"phone",jobjdata.getString("phone"));
                    SPUtils.setPrefString(this,"prefix_phone",jobjdata.getString("prefix_phone"));
                    SPUtils.setPrefString(this,"wechat",jobjdata.getString("wechat"));
                    SPUtils.setPrefInt(this,"money",jobjdata.getInteger("money"));
                    SPUtils.setPrefString(this,"real_name",jobjdata.getString("real_name"));
                    SPUtils.setPrefString(this,"id_num",jobjdata.getString("id_num"));
                    SPUtils.setPrefInt(this,"sex",jobjdata.getInteger("sex"));
                    SPUtils.setPrefInt(this,"age",jobjdata.getInteger("age"));
                    SPUtils.setPrefInt(this,"status",jobjdata.getInteger("status"));
                    SPUtils.setPrefInt(this,"active_status",jobjdata.getInteger("active_status"));
                    SPUtils.setPrefString(this,"unionid",jobjdata.getString("unionid"));
                    SPUtils.setPrefString(this,"openid",jobjdata.getString("openid"));
                    SPUtils.setPrefString(this,"openid_qq",jobjdata.getString("openid_qq"));
                    SPUtils.setPrefString(this,"country",jobjdata.getString("country"));
                    SPUtils.setPrefString(this,"province",jobjdata.getString("province"));
                    SPUtils.setPrefString(this,"city",jobjdata.getString("city"));
                    SPUtils.setPrefString(this,"region",jobjdata.getString("region"));
                    SPUtils.setPrefString(this,"headimgurl",jobjdata.getString("headimgurl"));
                    SPUtils.setPrefString(this,"qr_code",jobjdata.getString("qr_code"));
                    SPUtils.setPrefString(this,"address",jobjdata.getString("address"));
                    SPUtils.setPrefString(this,"longitude",jobjdata.getString("longitude"));
                    SPUtils.setPrefString(this,"latitude",jobjdata.getString("latitude"));
                    SPUtils.setPrefString(this,"member_id",jobjdata.getString("member_id"));
                    SPUtils.setPrefString(this,"created_at",jobjdata.getString("created_at"));
                    SPUtils.setPrefString(this,"updated_at",jobjdata.getString("updated_at"));
                    SPUtils.setPrefString(this,"token",jobjdata.getString("token"));
                    SPUtils.setPrefInt(this,"is_vip",jobjdata.getInteger("is_vip"));
                    SPUtils.setPrefInt(this,"vip_end_time",jobjdata.getInteger("vip_end_time"));
                    SPUtils.setPrefInt(this,"reward_money",jobjdata.getInteger("reward_money"));
                    SPUtils.setPrefString(this,"signature",jobjdata.getString("signature"));

                    // MainActivity is started before the one-key auth screen is dismissed; this
                    // activity is finished from the open-auth listener, not here.
                    startActivity(new Intent(this, MainActivity.class));
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                }
            }
        } catch (Exception e1) {
            T.showMessage(this, "操作失败，请重试");
        }
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("注销账户");
        tvPhoneNumberTip = findViewById(R.id.tvPhoneNumberTip);
        btnCode = findViewById(R.id.btnCode);
        codeInput = findViewById(R.id.codeInput);
        getphonecode = findViewById(R.id.getphonecode);

        time = new TimeCountButton(20000,1000);

        // Both values come from preferences written at an earlier login and are sent with every
        // code and cancellation request.
        phone = SPUtils.getPrefString(this,"phone","");
        areacode = SPUtils.getPrefString(this,"prefix_phone","");
        if (areacode != null && phone != null) {

            tvPhoneNumberTip.setText("验证码已通过短信发送至 " + areacode + " " + phone);
        }

        btnCode.setOnClickListener(this);
        getphonecode.setOnClickListener(this);
        // A code is requested as soon as the screen is built, so the user gets an SMS without
        // pressing btnCode, which only resends.
        getCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getphonecode:
                cancelAccout();
                break;
            case R.id.btnCode:
                getCode();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Sends the saved token, the phone, the prefix and the entered code, with type 2 where getCode
     * sends 3; the reply comes back to onAccessComplete under the "modifyphone" flag.
     */
    private void cancelAccout() {
        try {
            HashMap<String, Object> mapParams = new HashMap<>();
            mapParams.put("token", SPUtils.getPrefString(this, "token", ""));
            mapParams.put("phone", phone);
            mapParams.put("type", 2);
            mapParams.put("code", mContent);
            mapParams.put("prefix_phone", areacode);
            mq.okRequest()
                    .setParams(mapParams)
                    .setFlag("modifyphone")
                    .byPost("https://www.app.example/api/user/handle_account", this);
        } catch (Exception e) {
            // A failure while building or sending the request is only logged, so the user sees no
            // message.
            e.printStackTrace();
        }
    }

    private void getCode() {
        try {
            HashMap<String, Object> mapParams = new HashMap<>();
            mapParams.put("phone", phone);
            mapParams.put("type", 3);
            mapParams.put("prefix_phone", areacode);
            mq.okRequest()
                    .setParams(mapParams)
                    .setFlag("phonecode")
                    .byPost("https://www.app.example/api/user/apply", this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到登录注册页面
     */
    private void gotoLogin() {

        // The one-key flow is used only when MyApplication.isPhoneInfoStatus is set and mobile
        // data is enabled; otherwise the phone login screen opens with the hidden extra and this
        // activity finishes at once.
        if (MyApplication.isPhoneInfoStatus && NetWorkUtil.isMobileEnabled(this)) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(this), null);
            openLoginActivity();
        } else {
            Intent mIntent = new Intent(this, LoginPhoneActivity.class);
            mIntent.putExtra("hidden", true);
            startActivity(mIntent);
            finish();
        }
    }

    /**
     * 调起闪验页面
     */
    private void openLoginActivity() {
        // The first listener reacts to the status of opening the auth screen, the second to the
        // login attempt made on it.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // On status 1000 the cancellation, account, settings and main screens are closed
                // by class and this one finishes; any other status leaves them all open.
                if (code == 1000) {
                    BaseFramActivity.closeActivity(cancelAccountActivity.class);
                    BaseFramActivity.closeActivity(AccountActivity.class);
                    BaseFramActivity.closeActivity(MySettingActivity.class);
                    BaseFramActivity.closeActivity(MainActivity.class);
                    finish();
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // 1011 dismisses the auth screen; 1000 reads the token field from the result JSON
                // and passes it to gotoBaseInfo; any other code shows the authorization message
                // and leaves the auth screen up.
                if (1011 == code) {
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                } else if (1000 == code) {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    String token = jsonObject.getString("token");
                    gotoBaseInfo(token);
                } else {
                    T.showMessage(cancelAccountConfimActivity.this, R.string.authorization);
                }
            }
        });
    }

    private void gotoBaseInfo(String token) {
        try {
            // A fresh MQuery replaces the field; the reply still reaches onAccessComplete under
            // the "login" flag because this activity is passed as the listener.
            mq = new MQuery(this);
            HashMap<String, Object> mapParams = new HashMap<>();
            mapParams.put("cl_token", token);
            mapParams.put("platform", "android");
            mapParams.put("register_id", SPUtils.getPrefString(this, "register_id", ""));
            // Location fields are added only when a location is available; otherwise the login
            // request is sent without them.
            if (getTencentLocation() != null) {
                mapParams.put("cur_longitude", getTencentLocation().getLongitude());//当前经度
                mapParams.put("cur_latitude", getTencentLocation().getLatitude());//当前纬度
                mapParams.put("cur_city", getTencentLocation().getCity());//当前城市
            }
            mq.okRequest()
                    .setParams(mapParams)
                    .setFlag("login")
                    .byPost("https://www.app.example/api/user/login",this);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
