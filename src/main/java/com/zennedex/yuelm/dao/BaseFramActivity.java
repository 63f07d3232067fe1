/*
 * Base activity for the app's screens. onCreate applies the status bar, runs the subclass hooks
 * createActivity, initView and initData in that order, registers the instance in GUIConcrete under
 * its class name, and listens for the force-offline broadcast. That broadcast opens a re-login
 * dialog that clears the stored token and goes through gotoLogin to either one-key login or the
 * phone login screen. A successful one-key login posts the token with flag "login", and
 * onAccessComplete copies the returned user fields into SPUtils preferences before opening
 * MainActivity. The last known location sits in a static field that every instance shares.
 */
package com.zennedex.yuelm.dao;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.github.zackratos.ultimatebar.UltimateBar;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.MyApplication;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.login.LoginPhoneActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ConfigUtils;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.L;
import com.zennedex.yuelm.utils.NetWorkUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;
import com.tencent.map.geolocation.TencentLocation;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 描述：BaseActivity类，主要用于初始化一些公用功能
 */
public abstract class BaseFramActivity extends FragmentActivity implements GUIObserver, OkhttpUtils.OkhttpListener {
    /**
     * Registered at the end of onCreate; onDestroy unregisters it only when it has been set.
     */
    private ForceOffLineReceiver forceOffLineReceiver;
    private static final String TAG = "BaseFramActivity";
    /**
     * Static, so a location set by any activity is visible to every other activity through
     * getTencentLocation until it is replaced.
     */
    static TencentLocation tencentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hook called before super.onCreate, before any layout exists; it is empty here.
        setEventBus();
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate but before createActivity, so the subclass layout is drawn
        // under the configured bar.
        setStatusBar();
        // The subclass sets its layout here; initView runs afterwards, so views looked up there
        // already exist.
        createActivity(savedInstanceState);
        Activity act = null;
        try {
            // Looks up an earlier registered instance of the same class; the result is only
            // logged, and a failed cast is ignored.
            act = (Activity) GUIConcrete.getObserver(getClass());
        } catch (Exception e) {
        }
        // Replaces any earlier entry for this class, so the registry holds at most one instance
        // per class.
        GUIConcrete.addObserver(this);
        L.i(TAG, "closeActivity:111" + act);
        initView();
        initData();
        // Registered after initData, so a force-offline broadcast is handled only once the screen
        // is set up.
        forceOffLineReceiver = new BaseFramActivity.ForceOffLineReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zennedex.yuelm.force_offline");
        registerReceiver(forceOffLineReceiver, intentFilter);
    }


    /**
     * 初始化布局
     *
     * @param savedInstanceState
     */
    public abstract void createActivity(Bundle savedInstanceState);

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化其他数据
     */
    public abstract void initData();

    @Override
    protected void onDestroy() {
        L.i(TAG, "onDestroy:" + getClass().getName());
        // Removal is by class name, so it drops whichever instance of this class is registered at
        // that moment, which may be a newer one.
        GUIConcrete.removeObserver(getClass());
        if (forceOffLineReceiver != null) {
            unregisterReceiver(forceOffLineReceiver);
        }
        super.onDestroy();
    }

    /**
     * Only empties the registry; no activity is finished, and later lookups by class return null.
     */
    public static void closeAllActivity() {
        GUIConcrete.removeAll();
    }

    /**
     * Finishes the registered instance of the given class and drops its entry; returns false when
     * none is registered or the entry is not an Activity.
     */
    public static boolean closeActivity(Class clas) {
        L.i(TAG, "closeActivity:" + clas.getName());
        boolean result = false;
        Activity activity = null;
        try {
            activity = (Activity) GUIConcrete.getObserver(clas);
        } catch (Exception e) {

        }
        if (activity != null) {
            activity.finish();
            GUIConcrete.removeObserver(clas);
            result = true;
        }
        return result;
    }

    /**
     * Returns the registered instance for the class, or null when it is absent or not an Activity.
     */
    public static Activity getActivity(Class clas) {
        Activity activity = null;
        try {
            activity = (Activity) GUIConcrete.getObserver(clas);
        } catch (Exception e) {

        }
        return activity;
    }

    /**
     * Both observer callbacks are empty here; subclasses override them, and GUIConcrete.notifyData
     * reaches them through OnDataUpdate.
     */
    @Override
    public void notifyData(Object data) {

    }

    /**
     * Checks against the application context and returns false while that context is unavailable.
     */
    public boolean isPermissionGranted(String permission) {
        return MyApplication.getContext() != null &&
                ActivityCompat.checkSelfPermission(MyApplication.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void OnDataUpdate(Object data) {

    }

    protected void setStatusBar() {
        // Colours the status bar white and leaves the navigation bar unchanged.
        UltimateBar.newColorBuilder()
                .statusColor(ContextCompat.getColor(this, R.color.white))
                .applyNav(false)
                .build(this).apply();
        // The fullscreen layout flag lets content draw under the status bar, and the light flag
        // asks for dark status icons so they stay visible on white; this call replaces any earlier
        // system UI flags on the decor view.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    protected void setEventBus() {
    }

    /**
     * 设置状态栏为透明色
     *
     * @param activity
     */

    public static void setTransparent(Activity activity) {
        // Below KitKat nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            transparentStatusBar(activity);
        }
    }


    /**
     * 设置状态栏透明
     */

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void transparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lollipop and later can set the bar colour directly; setStatusBarColor takes effect
            // only with the draw-system-bar-backgrounds flag added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
// 两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.BLACK);
            } else {

                // KitKat has no status bar colour call, so the translucent status flag is used
                // instead.
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static TencentLocation getTencentLocation() {

        // Null until some activity calls setTencentLocation.
        return tencentLocation;
    }

    public void setTencentLocation(TencentLocation tencentLocation) {
        // Values are saved as strings, for example latitude 31.23 becomes "31.23" and a null city
        // becomes "null"; a null location skips the preferences but still clears the static field.
        if (tencentLocation != null) {
            SPUtils.setPrefString(this, "latitude", tencentLocation.getLatitude() + "");
            SPUtils.setPrefString(this, "longitude", tencentLocation.getLongitude() + "");
            SPUtils.setPrefString(this, "localcity", tencentLocation.getCity() + "");
        }
        // Writes the static field through the instance, so the value is shared by all activities.
        this.tencentLocation = tencentLocation;
    }

    class ForceOffLineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the action registered in onCreate.
            if (intent.getAction().equals("com.zennedex.yuelm.force_offline")) {
                showOfflineDialog();
            }
        }
    }

    /**
     * Builds a confirm dialog from dialog_comfirm that tells the user the account has logged in on
     * another device and offers re-login.
     */
    private void showOfflineDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_comfirm, null, false);
        Button next = inflate.findViewById(R.id.next);
        Button cancel = inflate.findViewById(R.id.cancel);
        TextView title = inflate.findViewById(R.id.title);
        TextView titleTip = inflate.findViewById(R.id.titleTip);
        titleTip.setVisibility(View.VISIBLE);
        next.setText("重新登录");
        title.setText("重新登录");
        titleTip.setText("您的账号已经在另外一台设备上登录");
        // Not cancelable and not closed by an outside touch, so the user must press one of the two
        // buttons.
        MaterialDialog dialog = builder.cancelable(false).customView(inflate, false).build();


        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Fixed width of 300 dp converted to pixels, with height fitting the content; the
        // attributes take effect only once they are set back on the window.
        p.width = DensityUtil.dip2px(300);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(p);

        if (dialog != null && !dialog.isShowing())
            dialog.show();

        // Cancel only closes the dialog and leaves the stored token in place.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // The token is cleared before leaving so the old session is no longer used.
                SPUtils.setPrefString(BaseFramActivity.this, "token", "");
                gotoLogin();
            }
        });

    }

    private void gotoLogin() {
        // One-key login needs the phone info flag in MyApplication and mobile data switched on;
        // otherwise the phone number login screen opens.
        if (MyApplication.isPhoneInfoStatus && NetWorkUtil.isMobileEnabled(this)) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(this), null);
            openLoginActivity();
        } else {
            // Passes hidden as true and finishes this activity after starting the login screen.
            Intent intent = new Intent(this, LoginPhoneActivity.class);
            intent.putExtra("hidden",true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 打开一键登录页面
     */
    private void openLoginActivity() {
        // The first listener reports whether the auth page opened; the second reports the login
        // result.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Any code other than 1000 falls back to the phone login screen; in both cases the
                // main screen and this activity are then closed and the registry is emptied.
                if (code != 1000) {
                    Intent intent = new Intent(BaseFramActivity.this, LoginPhoneActivity.class);
                    intent.putExtra("hidden",true);
                    startActivity(intent);
                }
                if (MainActivity.install != null) {
                    MainActivity.install.closeActivity();
                    MainActivity.install.finish();
                }
                finish();
                closeAllActivity();
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // Code 1011 closes the auth page; 1000 carries JSON with a token that is sent to
                // the server; any other code shows the authorization message.
                if (1011 == code) {
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                } else if (1000 == code) {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    // The result must be JSON with a token field; a parse failure here is not
                    // caught.
                    String token = JSONObject.parseObject(result).getString("token");
                    gotoBaseInfo(token);
                } else {
                    T.showMessage(BaseFramActivity.this,R.string.authorization);
                }
            }
        });
    }

    /**
     * Posts the token with the platform, the stored register id and, when known, the current
     * location; the login flag routes the reply to onAccessComplete.
     */
    private void gotoBaseInfo(String token) {
        try {
            MQuery mq = new MQuery(this);
            HashMap<String, Object> map = new HashMap<>();
            map.put("cl_token", token);
            map.put("platform", "android");
            map.put("register_id", SPUtils.getPrefString(this, "register_id", ""));
            // The location fields are left out, not sent empty, when no location has been set.
            if (getTencentLocation() != null) {
                map.put("cur_longitude", getTencentLocation().getLongitude());
                map.put("cur_latitude", getTencentLocation().getLatitude());
                map.put("cur_city", getTencentLocation().getCity());
            }
            mq.okRequest().setParams(map).setFlag("login").byPost("https://www.app-server.example/api/user/login", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            // The flag selects the handler; a successful logout clears the token and runs
            // gotoLogin, as the re-login dialog does.
            if (flag.equals("logout")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    SPUtils.setPrefString(this, "token", "");
                    gotoLogin();
                }
            } else if (flag.equals("login")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    // Expects data to hold the user object; each field is copied into preferences
                    // under the same key, overwriting the latitude and longitude saved by
                    // setTencentLocation.
                    JSONObject jsonObject = JSONObject.parseObject(object);
                    JSONObject user = jsonObject.getJSONObject("data");
                    SPUtils.setPrefInt(this, "id", user.getInteger("id"));
                    SPUtils.setPrefString(this, "name", user.getString("name"));
                    SPUtils.setPrefString(this, "phone", user.getString("phone"));
                    SPUtils.setPrefString(this, "prefix_phone", user.getString("prefix_phone"));
                    SPUtils.setPrefString(this, "wechat", user.getString("wechat"));
                    SPUtils.setPrefInt(this, "money", user.getInteger("money"));
                    SPUtils.setPrefString(this, "real_name", user.getString("real_name"));
                    SPUtils.setPrefString(this, "id_num", user.getString("id_num"));
                    SPUtils.setPrefInt(this, "sex", user.getInteger("sex"));
                    SPUtils.setPrefInt(this, "age", user.getInteger("age"));
                    SPUtils.setPrefInt(this, "status", user.getInteger("status"));
                    SPUtils.setPrefInt(this, "active_status", user.getInteger("active_status"));
                    SPUtils.setPrefString(this, "unionid", user.getString("unionid"));
                    SPUtils.setPrefString(this, "openid", user.getString("openid"));
                    SPUtils.setPrefString(this, "openid_qq", user.getString("openid_qq"));
                    SPUtils.setPrefString(this, "country", user.getString("country"));
                    SPUtils.setPrefString(this, "province", user.getString("province"));
                    SPUtils.setPrefString(this, "city", user.getString("city"));
                    SPUtils.setPrefString(this, "region", user.getString("region"));
                    SPUtils.setPrefString(this, "headimgurl", user.getString("headimgurl"));
                    SPUtils.setPrefString(this, "qr_code", user.getString("qr_code"));
                    SPUtils.setPrefString(this, "address", user.getString("address"));
                    SPUtils.setPrefString(this, "longitude", user.getString("longitude"));
                    SPUtils.setPrefString(this, "latitude", user.getString("latitude"));
                    SPUtils.setPrefString(this, "member_id", user.getString("member_id"));
                    SPUtils.setPrefString(this, "created_at", user.getString("created_at"));
                    SPUtils.setPrefString(this, "updated_at", user.getString("updated_at"));
                    // The server token replaces the one cleared before login.
                    SPUtils.setPrefString(this, "token", user.getString("token"));
                    SPUtils.setPrefInt(this, "is_vip", user.getInteger("is_vip"));
                    SPUtils.setPrefInt(this, "vip_end_time", user.getInteger("vip_end_time"));
                    SPUtils.setPrefInt(this, "reward_money", user.getInteger("reward_money"));
                    SPUtils.setPrefString(this, "signature", user.getString("signature"));
                    // MainActivity starts before the auth page is closed.
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing data object or a null flag, ends in this generic
            // failure toast.
            T.showMessage(this, "操作失败，请重试");
        }
    }


}
