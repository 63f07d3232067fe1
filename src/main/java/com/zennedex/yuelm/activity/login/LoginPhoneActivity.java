/*
 * Runs the phone-number login screen and the WeChat or QQ login that starts from it. A valid
 * number typed into the password field is handed to PhoneCodeActivity together with the area code
 * shown in areacode, and the login button is clickable only while that field is non-empty. A
 * third-party login passes through two SDK callbacks: umAuthListener asks for the user's platform
 * profile, then umInfoListener copies it into the instance fields and calls weixinLogin, which
 * posts the unionid to the server. onAccessComplete then either saves the returned account into
 * preferences and opens MainActivity, or, on a non-zero errcode, opens ThridBindPhoneActivity with
 * the collected profile and mLoginType.
 */
package com.zennedex.yuelm.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ClickLimit;
import com.zennedex.yuelm.utils.IsMobileUtil;
import com.zennedex.yuelm.utils.L;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.weiget.EditTextWithDel;
import com.zennedex.yuelm.weiget.GzbRecyclerBottomSheetDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginPhoneActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {
    private MQuery mq;
    private TextView areacode;
    private GzbRecyclerBottomSheetDialog mChangeAvatarDialog;
    private EditTextWithDel password;
    private boolean hidden;
    /**
     * 微信或者QQ登录时openid
     */
    String openid = null;
    /**
     * 微信登录时unionid
     */
    String unionid = null;
    /**
     * 微信、QQ登录时用户昵称
     */
    String nickname = null;
    /**
     * 微信、QQ登录时用户性别
     */
    String user_sex = null;
    /**
     * 微信、QQ登录时用户省
     */
    String province = null;
    /**
     * 微信、QQ登录时用户市
     */
    String city = null;
    /**
     * 微信、QQ登录时用户地址（省+市）
     */
    String user_address = null;
    /**
     * qq登录时用户头像
     */
    String figureurl_qq_2 = null;
    /**
     * 微信登录时用户昵称
     */
    String weixin_screen_name = null;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone_login);
    }


    /**
     * Reads the password field, so it relies on initView having assigned it first; called earlier,
     * registering the watcher would fail with a NullPointerException.
     */
    @Override
    public void initData() {

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both checks read the text of the same field, so the button is enabled exactly
                // when the field holds at least one character; deleting the last digit turns it
                // gray and unclickable again.
                if (s.length() != 0 && password.getText().toString().length() != 0) {
                    mq.id(R.id.login).background(R.drawable.changitem_green);
                    mq.id(R.id.login).textColor(ContextCompat.getColor(LoginPhoneActivity.this, R.color.white));
                    mq.id(R.id.login).clickable(true);
                } else {
                    mq.id(R.id.login).clickable(false);
                    mq.id(R.id.login).background(R.drawable.changitem_gray);
                    mq.id(R.id.login).textColor(ContextCompat.getColor(LoginPhoneActivity.this, R.color.gray3));
                }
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
        // Starts disabled so an empty field cannot submit; the TextWatcher in initData re-enables
        // it after the first character is typed.
        mq.id(R.id.login).clickable(false);
        mq.id(R.id.login).clicked(this);
        mq.id(R.id.llAreacode).clicked(this);
        mq.id(R.id.llWechatLogin).clicked(this);
        mq.id(R.id.llQQLogin).clicked(this);
        // Must exist before the WeChat or QQ buttons can be tapped, because onClick and
        // onActivityResult both call it without a null check.
        mShareAPI = UMShareAPI.get(this);
        password = (EditTextWithDel) findViewById(R.id.password);
        areacode = (TextView) findViewById(R.id.areacode);
        // Defaults to false when the extra is absent, so the back button shows unless the caller
        // asks to hide it.
        hidden = getIntent().getBooleanExtra("hidden", false);
        if (hidden) {
            mq.id(R.id.back).visibility(View.GONE);
        } else {
            mq.id(R.id.back).visibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAreacode:
                initChangeAvatarDialog();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.agreement:
                // Opens the page only when ClickLimit.canClick allows it; otherwise the tap is
                // dropped.
                if (ClickLimit.canClick()) {
                    Intent intent = new Intent(this, MyWebView.class);
                    intent.putExtra("url", "https://www.app.example/doc/user_agreement.html");
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
                }
                break;
            case R.id.privacyagreement:
                if (ClickLimit.canClick()) {
                    Intent privacyagreementintent = new Intent(this, MyWebView.class);
                    privacyagreementintent.putExtra("url", "https://www.app.example/doc/privacy_policy.html");
                    privacyagreementintent.putExtra("title", "隐私协议");
                    startActivity(privacyagreementintent);
                }
                break;
            case R.id.login:
                Login();
                break;
            case R.id.llWechatLogin:
                // Set before authorization starts because the bind screen later receives it as the
                // type extra: 1 for WeChat, 2 for QQ.
                mLoginType = 1;
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.llQQLogin:
                mLoginType = 2;
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
        }
    }


    /**
     * Checks the text of the password field with IsMobileUtil.isMobileNO; on success it is sent to
     * PhoneCodeActivity as phone, and this screen stays open underneath because finish is not
     * called.
     */
    private void Login() {
        if (!IsMobileUtil.isMobileNO(password.getText().toString())) {
            T.showMessage(this, "请输入正确的手机号码!");
        } else {
            Intent intent = new Intent(this, PhoneCodeActivity.class);
            intent.putExtra("phone", password.getText().toString());
            // Sends whatever the areacode view currently shows, which the area-code sheet
            // overwrites with +86, +853 or +852.
            intent.putExtra("prefix_phone", areacode.getText().toString());
            startActivity(intent);
        }
    }

    /**
     * Posts the unionid with the thirdlogin flag so onAccessComplete can pick out the reply. Any
     * exception while building the request is printed and swallowed, in which case no request is
     * sent and the user sees nothing.
     */
    private void weixinLogin(String unionid, String city) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("unionid", unionid);

            // Location fields are optional: when getTencentLocation returns null the request
            // carries only unionid.
            if (null != getTencentLocation()) {
                map.put("cur_longitude", getTencentLocation().getLongitude());
                map.put("cur_latitude", getTencentLocation().getLatitude());
                map.put("cur_city", getTencentLocation().getCity());
            }

            mq
                    .okRequest()
                    .setParams(map)
                    .setFlag("thirdlogin")
                    .byPost("https://www.app.example/api/user/wechat_qq_login", this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh bottom sheet on every tap, with three area codes separated by divider items;
     * each item dismisses the sheet and writes its code into areacode.
     */
    private void initChangeAvatarDialog() {
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new ArrayList<>();
        // The listeners read mChangeAvatarDialog when tapped rather than when created, so they
        // dismiss the sheet assigned just below.
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem("+86", R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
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
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(" +852", R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();
                }
                mq.id(R.id.areacode).text("+852");
            }
        }));


        mChangeAvatarDialog = new GzbRecyclerBottomSheetDialog(this);
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter(this, menuList);
        mChangeAvatarDialog.setAdapter(adapter);
        if ((mChangeAvatarDialog != null) && !(mChangeAvatarDialog.isShowing())) {
            mChangeAvatarDialog.show();
        }
    }


    /**
     * 授权。如果授权成功，则获取用户信息
     */
    public UMShareAPI mShareAPI;
    /**
     * Static, so the value is shared by all instances of this activity and kept between them; it
     * stays -1 until a WeChat or QQ button is tapped and is forwarded unchanged to the bind
     * screen.
     */
    private static int mLoginType = -1;

    /**
     * Step one of third-party login: on successful authorization it requests the user's platform
     * info, which is delivered to umInfoListener.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            L.i("Authorize succeed");
            // Authorization alone does not deliver the profile; this second request sends the user
            // data for the same platform to umInfoListener.
            mShareAPI.getPlatformInfo(LoginPhoneActivity.this, platform, umInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            L.i("Authorize fail");
            T.showMessage(LoginPhoneActivity.this, "授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            L.i("Authorize cancel");
            T.showMessage(LoginPhoneActivity.this, "授权取消");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };

    /**
     * 获取用户信息回调的Listenter
     */
    private UMAuthListener umInfoListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调，返回信息在map里面
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // A null map is ignored silently: no request is sent and no message is shown.
            if (data != null) {
                Log.d("auth callbacl", "getting data");
                L.i(data.toString());
                StringBuilder sb = new StringBuilder();
                Set<String> keys = data.keySet();
                // Each recognised key overwrites its instance field, and keys missing from this
                // reply leave values from any earlier attempt in place; these fields are what the
                // bind screen later receives.
                for (String key : keys) {
                    sb.append(key + "=" + data.get(key).toString() + "\r\n");
                    if (key.equals("openid")) {
                        openid = data.get(key).toString();
                    }
                    if (key.equals("unionid")) {
                        unionid = data.get(key).toString();
                    }
                    if (key.equals("screen_name")) {
                        nickname = data.get(key).toString();
                    }
                    if (key.equals("gender")) {
                        user_sex = data.get(key).toString();
                    }
                    if (key.equals("city")) {
                        city = data.get(key).toString();
                    }
                    if (key.equals("province")) {
                        province = data.get(key).toString();
                    }
                    // Recomputed on every key, so after the loop it combines the final province
                    // and city values whatever order the keys arrive in.
                    user_address = province + city;
                    if (key.equals("profile_image_url")) {
                        figureurl_qq_2 = data.get(key).toString();
                    }
                    if (key.equals("name")) {
                        weixin_screen_name = data.get(key).toString();
                    }
                }
                // Both branches make the same call, so QQ and WeChat profiles are both sent to the
                // server by unionid alone.
                if (platform.toString().equals("QQ")) {
                    weixinLogin(unionid, city);
                } else {
                    weixinLogin(unionid, city);
                }
            }

        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            L.i("Authorize fail");
            T.showMessage(LoginPhoneActivity.this, "授权失败");
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            L.i("Authorize cancel");
            T.showMessage(LoginPhoneActivity.this, "授权取消");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK so that authorizations started with doOauthVerify
        // can report back to umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Only the "thirdlogin" reply is handled. Any exception, such as malformed JSON or a missing
     * field, is caught and the user stays on this screen with a failure message.
     */
    @Override
    public void onAccessComplete(boolean success, String object, IOException e, String flag) {
        try {
            if (flag.equals("thirdlogin")) {
                // Only a reply that NetResult.isSuccess3 accepts is treated as a logged-in
                // account; every other reply goes to the errcode branch below.
                if (NetResult.isSuccess3(this, success, object, e)) {
                    JSONObject jsonObject = JSONObject.parseObject(object);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Copies the account record into preferences, including the token; integer
                    // fields go through setPrefInt and the rest are stored as strings.
                    SPUtils.setPrefInt(this, "id", data.getInteger("id"));
                    SPUtils.setPrefString(this, "name", data.getString("name"));
                    SPUtils.setPrefString(this, "phone", data.getString("phone"));
                    SPUtils.setPrefString(this, "prefix_phone", data.getString("prefix_phone"));
                    SPUtils.setPrefString(this, "wechat", data.getString("wechat"));
                    SPUtils.setPrefInt(this, "money", data.getInteger("money"));
                    SPUtils.setPrefString(this, "real_name", data.getString("real_name"));
                    SPUtils.setPrefString(this, "id_num", data.getString("id_num"));
                    SPUtils.setPrefInt(this, "sex", data.getInteger("sex"));
                    SPUtils.setPrefInt(this, "age", data.getInteger("age"));
                    SPUtils.setPrefInt(this, "status", data.getInteger("status"));
                    SPUtils.setPrefInt(this, "active_status", data.getInteger("active_status"));
                    SPUtils.setPrefString(this, "unionid", data.getString("unionid"));
                    SPUtils.setPrefString(this, "openid", data.getString("openid"));
                    SPUtils.setPrefString(this, "openid_qq", data.getString("openid_qq"));
                    SPUtils.setPrefString(this, "country", data.getString("country"));
                    SPUtils.setPrefString(this, "province", data.getString("province"));
                    SPUtils.setPrefString(this, "city", data.getString("city"));
                    SPUtils.setPrefString(this, "region", data.getString("region"));
                    SPUtils.setPrefString(this, "headimgurl", data.getString("headimgurl"));
                    SPUtils.setPrefString(this, "qr_code", data.getString("qr_code"));
                    SPUtils.setPrefString(this, "address", data.getString("address"));
                    SPUtils.setPrefString(this, "longitude", data.getString("longitude"));
                    SPUtils.setPrefString(this, "latitude", data.getString("latitude"));
                    SPUtils.setPrefString(this, "member_id", data.getString("member_id"));
                    SPUtils.setPrefString(this, "created_at", data.getString("created_at"));
                    SPUtils.setPrefString(this, "updated_at", data.getString("updated_at"));
                    SPUtils.setPrefString(this, "token", data.getString("token"));
                    SPUtils.setPrefInt(this, "is_vip", data.getInteger("is_vip"));
                    SPUtils.setPrefInt(this, "vip_end_time", data.getInteger("vip_end_time"));
                    SPUtils.setPrefInt(this, "reward_money", data.getInteger("reward_money"));
                    SPUtils.setPrefString(this, "signature", data.getString("signature"));
                    // finish removes the login screen, so pressing back in MainActivity does not
                    // return here.
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    //判断errcode,如果不等于0,跳转绑定手机号
                    JSONObject jsonObject = JSONObject.parseObject(object);
                    // A non-zero errcode sends the user to bind a phone number, carrying the
                    // collected profile and mLoginType; a zero errcode on this branch leaves the
                    // user on this screen with no message.
                    if (jsonObject.getInteger("errcode") != 0) {
                        Intent intent = new Intent(this, ThridBindPhoneActivity.class);
                        intent.putExtra("type", mLoginType);
                        intent.putExtra("unionid", unionid);
                        intent.putExtra("openid", openid);
                        intent.putExtra("nickname", nickname);
                        intent.putExtra("sex", user_sex);
                        startActivity(intent);
                    }
                }
            }

        } catch (Exception ex) {
            T.showMessage(this, "操作失败，请重试");
        }

    }

}
