/*
 * Runs the settings screen. It shows the combined size of the cache and files folders, opens the
 * sub-setting screens and web pages, clears caches on a worker thread and reports back through
 * cleancachehandler. Logout shows the rlLoading overlay and sends a logout GET with the stored
 * token. On success it blanks the token, and gotoLogin opens either the one-key login auth page or
 * LoginPhoneActivity. A token from the one-key page is posted by gotoBaseInfo, and the "login"
 * reply copies the user fields into preferences. Both replies meet in onAccessComplete, and while
 * the overlay is up the back key is swallowed.
 */
package com.zennedex.yuelm.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.MyApplication;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.login.LoginPhoneActivity;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ClickLimit;
import com.zennedex.yuelm.utils.ConfigUtils;
import com.zennedex.yuelm.utils.DataCleanManager;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.NetWorkUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 设置界面
 */
public class MySettingActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {
    /**
     * Query helper created in initView and replaced in gotoBaseInfo. It is used for view binding
     * and for every request this screen sends.
     */
    private MQuery mq;
    /**
     * Full-screen loading overlay. It is shown during logout and the one-key login flow, and
     * onKeyDown consumes the back key while it is visible.
     */
    private RelativeLayout rlLoading;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mysetting);
    }

    @Override
    public void initData() {
        // mq is assigned only in initView and gotoBaseInfo, so this relies on initView having run
        // first.
        String cache = getCache();
        mq.id(R.id.tvMemory).text(cache);
    }

    /**
     * Adds the byte sizes of getCacheDir() and getFilesDir() and formats the total with
     * DataCleanManager.FormetFileSize. Any exception while measuring returns the initial empty
     * label instead of failing the screen.
     */
    private String getCache() {
        String cache = "";
        try {
            long cacheSize = DataCleanManager.getFileSizes(this.getCacheDir());
            long filesSize = DataCleanManager.getFileSizes(this.getFilesDir());
            cache = DataCleanManager.FormetFileSize(cacheSize + filesSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cache;
    }

    @Override
    public void initView() {
        // Every click target registered below is routed to this activity's onClick, which
        // dispatches on the view id.
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("设置");
        mq.id(R.id.rlAccount).clicked(this);
        mq.id(R.id.rlPrivacy).clicked(this);
        mq.id(R.id.rlGeneral).clicked(this);
        mq.id(R.id.rlSetGeneral).clicked(this);
        mq.id(R.id.rlUserAgreement).clicked(this);
        mq.id(R.id.rlPrivacyAgreement).clicked(this);
        mq.id(R.id.tvLogout).clicked(this);
        mq.id(R.id.rlAbout).clicked(this);
        mq.id(R.id.rlClean).clicked(this);

        rlLoading = findViewById(R.id.rlLoading);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed in this switch are ignored.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.rlAccount:
                startActivity(new Intent(this, AccountActivity.class));
                break;

            case R.id.rlPrivacy:
                startActivity(new Intent(this, PrivacySettingActivity.class));
                break;

            case R.id.rlGeneral://通知设置
                startActivity(new Intent(this, SetGeneralSettingActivity.class));
                break;

            case R.id.rlSetGeneral:
                startActivity(new Intent(this, GeneralSettingActivity.class));
                break;

            case R.id.rlUserAgreement:
                // The agreement page opens only when ClickLimit.canClick() returns true; otherwise
                // the tap does nothing.
                if (ClickLimit.canClick()) {
                    // MyWebView receives the page address under the "url" extra and its heading
                    // under "title"; the privacy row below uses the same keys.
                    Intent intent = new Intent(this, MyWebView.class);
                    intent.putExtra("url", "https://www.app.example/doc/user_agreement.html");
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
                }
                break;

            case R.id.rlPrivacyAgreement:
                if (ClickLimit.canClick()) {
                    Intent privacyagreementintent = new Intent(this, MyWebView.class);
                    privacyagreementintent.putExtra("url", "https://www.app.example/doc/privacy_policy.html");
                    privacyagreementintent.putExtra("title", "隐私协议");
                    startActivity(privacyagreementintent);
                }
                break;

            case R.id.rlAbout:
                startActivity(new Intent(this, AboutActivity.class));
                break;

            case R.id.rlClean://清空缓存
                // Nothing is deleted here; clean() runs only after the user confirms in the
                // dialog.
                showCleanDialog();
                break;

            case R.id.tvLogout:
                showConfirmDialog();
                break;
        }
    }

    /**
     * Builds a confirm dialog from dialog_comfirm. Neither back nor an outside touch closes it, so
     * only its two buttons do. Confirm dismisses the dialog first and then calls clean().
     */
    private void showCleanDialog() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_comfirm, null, false);
        Button next = view.findViewById(R.id.next);
        Button cancel = view.findViewById(R.id.cancel);
        TextView title = view.findViewById(R.id.title);
        TextView titleTip = view.findViewById(R.id.titleTip);

        titleTip.setVisibility(View.VISIBLE);
        title.setText("是否清理缓存");
        titleTip.setText("真的要清除缓存吗?");
        next.setText("确定");

        final MaterialDialog dialog = builder.cancelable(false).customView(view, false).build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);
        // The window attributes are changed after build() and applied before show(), so the dialog
        // first appears at the fixed width.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = DensityUtil.dip2px(300);
        // The dialog is a fixed 300dp wide and its height follows the content.
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(p);
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // clean() returns at once because the deletions run on their own thread, so dismissing
        // first leaves no dialog waiting on them.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                clean();
            }
        });
    }

    /**
     * Uses the same layout, sizing and non-cancelable setup as showCleanDialog, with logout
     * wording. Confirm dismisses the dialog and calls LogOut().
     */
    private void showConfirmDialog() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_comfirm, null, false);
        Button next = view.findViewById(R.id.next);
        Button cancel = view.findViewById(R.id.cancel);
        TextView title = view.findViewById(R.id.title);
        TextView titleTip = view.findViewById(R.id.titleTip);

        titleTip.setVisibility(View.VISIBLE);
        title.setText("退出登录");
        titleTip.setText("真的要退出登录吗?");
        next.setText("确定");

        final MaterialDialog dialog = builder.cancelable(false).customView(view, false).build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = DensityUtil.dip2px(300);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(p);
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                LogOut();
            }
        });
    }

    /**
     * Glide's clearDiskCache must not run on the main thread, so it and the DataCleanManager
     * deletions run on a new thread. The result is then posted to cleancachehandler.
     */
    private void clean() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(MySettingActivity.this).clearDiskCache();//清理磁盘缓存
                DataCleanManager.cleanInternalCache(MySettingActivity.this);
                DataCleanManager.cleanFiles(MySettingActivity.this);
                DataCleanManager.cleanExternalCache(MySettingActivity.this);
                // Views cannot be touched from this worker thread, so the UI update is handed to
                // cleancachehandler, which acts only on what equal to 2.
                Message message = new Message();
                message.what = 2;
                cleancachehandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * The overlay goes up before the request. A failed logout or the one-key login callbacks hide
     * it again.
     */
    private void LogOut() {
        // Raised before the request so the back key stays blocked until a callback hides the
        // overlay.
        rlLoading.setVisibility(View.VISIBLE);
        try {
            HashMap<String, Object> map = new HashMap<>();
            // Sends the stored token, or the default empty string when none is stored.
            map.put("token", SPUtils.getPrefString(this,"token",""));
            // The reply arrives in onAccessComplete tagged "logout".
            mq.okRequest().setParams(map).setFlag("logout").byGet("https://www.app.example/api/user/logout", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * One callback serves both the logout and the one-key login responses, told apart by flag. Any
     * exception ends handling with the overlay hidden and an error message.
     */
    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            // flag is the tag set on the request: "logout" from LogOut and "login" from
            // gotoBaseInfo. A null flag throws here and lands in the catch.
            if (flag.equals("logout")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    // The stored token is blanked before gotoLogin() chooses the next login
                    // screen.
                    SPUtils.setPrefString(this,"token","");
                    gotoLogin();
                } else {
                    // Lifts the overlay and shows the server's errmsg. If the body is not JSON,
                    // parsing throws and the catch shows the general message instead.
                    rlLoading.setVisibility(View.GONE);
                    T.showMessage(this, JSONObject.parseObject(object).getString("errmsg"));
                }
            } else if (flag.equals("login")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    // Copies the user fields of the reply's data object into preferences under
                    // matching keys, including the new token that later requests read.
                    JSONObject data = JSONObject.parseObject(object).getJSONObject("data");
                    SPUtils.setPrefInt(this,"id",data.getInteger("id"));
                    SPUtils.setPrefString(this,"name",data.getString("name"));
                    SPUtils.setPrefString(this,"phone",data.getString("phone"));
                    SPUtils.setPrefString(this,"prefix_phone",data.getString("prefix_phone"));
                    SPUtils.setPrefString(this,"wechat",data.getString("wechat"));
                    SPUtils.setPrefInt(this,"money",data.getInteger("money"));
                    SPUtils.setPrefString(this,"real_name",data.getString("real_name"));
                    SPUtils.setPrefString(this,"id_num",data.getString("id_num"));
                    SPUtils.setPrefInt(this,"sex",data.getInteger("sex"));
                    SPUtils.setPrefInt(this,"age",data.getInteger("age"));
                    SPUtils.setPrefInt(this,"status",data.getInteger("status"));
                    SPUtils.setPrefInt(this,"active_status",data.getInteger("active_status"));
                    SPUtils.setPrefString(this,"unionid",data.getString("unionid"));
                    SPUtils.setPrefString(this,"openid",data.getString("openid"));
                    SPUtils.setPrefString(this,"openid_qq",data.getString("openid_qq"));
                    SPUtils.setPrefString(this,"country",data.getString("country"));
                    SPUtils.setPrefString(this,"province",data.getString("province"));
                    SPUtils.setPrefString(this,"city",data.getString("city"));
                    SPUtils.setPrefString(this,"region",data.getString("region"));
                    SPUtils.setPrefString(this,"headimgurl",data.getString("headimgurl"));
                    SPUtils.setPrefString(this,"qr_code",data.getString("qr_code"));
                    SPUtils.setPrefString(this,"address",data.getString("address"));
                    SPUtils.setPrefString(this,"longitude",data.getString("longitude"));
                    SPUtils.setPrefString(this,"latitude",data.getString("latitude"));
                    SPUtils.setPrefString(this,"member_id",data.getString("member_id"));
                    SPUtils.setPrefString(this,"created_at",data.getString("created_at"));
                    SPUtils.setPrefString(this,"updated_at",data.getString("updated_at"));
                    SPUtils.setPrefString(this,"token",data.getString("token"));
                    SPUtils.setPrefInt(this,"is_vip",data.getInteger("is_vip"));
                    SPUtils.setPrefInt(this,"vip_end_time",data.getInteger("vip_end_time"));
                    SPUtils.setPrefInt(this,"reward_money",data.getInteger("reward_money"));
                    SPUtils.setPrefString(this,"signature",data.getString("signature"));

                    // After the profile is stored, MainActivity is started and the one-key auth
                    // page is closed. A failed login reply takes no further action in this branch.
                    startActivity(new Intent(this, MainActivity.class));
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                }
            }
        } catch (Exception e) {
            // Covers malformed bodies and missing fields as well, and lifts the overlay so the
            // back key works again.
            rlLoading.setVisibility(View.GONE);
            T.showMessage(this, "操作失败，请重试");
        }
    }

    /**
     * Created during construction on the main thread with no Looper argument, so handleMessage
     * runs on that thread and may update views.
     */
    Handler cleancachehandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                T.showMessage(MySettingActivity.this, "缓存已清空");
                // Shows a fixed 0Kb label instead of measuring again with getCache().
                mq.id(R.id.tvMemory).text("0Kb");
            }
        }
    };

    /**
     * Opens the one-key auth page when MyApplication.isPhoneInfoStatus is true and mobile data is
     * enabled. Otherwise it opens LoginPhoneActivity directly and closes this screen and
     * MainActivity.install.
     */
    private void gotoLogin() {
        if (MyApplication.isPhoneInfoStatus && NetWorkUtil.isMobileEnabled(MySettingActivity.this)) {
            // The auth page theme is set before openLoginActivity() opens the page.
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(this),null);
            openLoginActivity();
        } else {
            Intent intent = new Intent(MySettingActivity.this, LoginPhoneActivity.class);
            intent.putExtra("hidden", true);
            startActivity(intent);
            // MainActivity.install is a static reference and is null-checked before it is finished
            // together with this screen.
            if (MainActivity.install != null) {
                MainActivity.install.finish();
            }
            finish();
        }
    }

    /**
     * 打开授权登录页面
     */
    private void openLoginActivity() {
        // The first listener gets the result of opening the auth page, whatever the code. It hides
        // the overlay, opens phone login if the page did not open (code other than 1000), and
        // finishes this screen, MainActivity.install and, through closeAllActivity, the rest. The
        // second listener gets what the user does on that page.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                rlLoading.setVisibility(View.GONE);
                if (code != 1000) {
                    Intent intent = new Intent(MySettingActivity.this, LoginPhoneActivity.class);
                    intent.putExtra("hidden", true);
                    startActivity(intent);
                }
                if (MainActivity.install != null) {
                    MainActivity.install.finish();
                }
                finish();
                closeAllActivity();
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                if (1011 == code) {//用户点击授权页返回
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                } else if (1000 == code) {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    String token = jsonObject.getString("token");
                    gotoBaseInfo(token);
                } else {
                    rlLoading.setVisibility(View.GONE);
                    T.showMessage(MySettingActivity.this, R.string.authorization);
                }
            }
        });
    }

    /**
     * Posts the one-key token with the platform and stored register_id. When getTencentLocation()
     * returns a location, its longitude, latitude and city are added. The reply comes back to
     * onAccessComplete tagged "login".
     */
    private void gotoBaseInfo(String token) {
        try {
            // Replaces the mq field, so it no longer holds the instance made in initView.
            mq = new MQuery(this);
            HashMap<String, Object> map = new HashMap<>();
            map.put("cl_token", token);
            map.put("platform","android");
            map.put("register_id",SPUtils.getPrefString(this,"register_id",""));
            if (getTencentLocation() != null) {
                map.put("cur_longitude",getTencentLocation().getLongitude());
                map.put("cur_latitude",getTencentLocation().getLatitude());
                map.put("cur_city",getTencentLocation().getCity());
            }
            mq.okRequest().setParams(map).setFlag("login").byPost("https://www.app.example/api/user/login", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the overlay is visible the back key is consumed, so the screen cannot be left
        // while a logout or login request is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK && rlLoading.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
