/*
 * Runs the launch screen: it reads a saved token, asks for coarse location and phone-state
 * permissions, starts location updates, and after a two-second delay posts a message to a handler
 * that picks one of two paths. With a non-empty token it fetches the user's profile by GET.
 * Without one, or when that fetch fails, it opens either the one-key login page or the phone login
 * screen. A one-key login passes its token to a POST login request. That reply, like the profile
 * reply, is written field by field into preferences before the main screen starts, and the last
 * location fix kept by the listener supplies the coordinates and city sent with the login request.
 */
package com.zennedex.yuelm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.zennedex.yuelm.activity.login.LoginPhoneActivity;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ConfigUtils;
import com.zennedex.yuelm.utils.NetWorkUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpalshActivity extends BaseFramActivity implements OkhttpUtils.OkhttpListener, TencentLocationListener {
    private String TAG = SpalshActivity.class.getSimpleName();
    private MQuery mq;
    /**
     * Read once in initData from preferences, and empty when none is saved. A non-empty value
     * sends the delayed message down the profile path, and the same value is the profile request's
     * only parameter.
     */
    private String token;
    /**
     * Holds the latest fix that arrived without error. It stays null until one arrives, and while
     * it is null the one-key login request leaves out its location fields.
     */
    private TencentLocation mLocation;
    private final static int PERMISSIONS_REQUEST_CODE = 0;
    /**
     * Delay in milliseconds between the routing decision and its handling, so the splash layout
     * shows for two seconds whichever path is taken.
     */
    private static final long SPLASH_DELAY_MILLIS = 2000;

    /**
     * The two what-codes posted with the delay; handleMessage maps them to the profile fetch and
     * the login choice.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_LOGIN = 1001;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * activity, and the delayed navigation steps run on that thread too.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    //Go to home page
                    gotoBaseInfo();
                    break;
                case GO_LOGIN:
                    //Go to loginpage
                    gotoLogin();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_spalsh);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The query helper must exist before the permission step, because the delayed profile
        // fetch reuses this instance.
        mq = new MQuery(this);
        token = SPUtils.getPrefString(this,"token","");
        requestPermission();
    }

    //自己登录
    private void gotoBaseInfo(){
        // Sends the saved token as a GET parameter and tags the call "userinfo". That tag tells
        // onAccessComplete to store the profile on success or fall back to gotoLogin on failure.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", token);
            mq.okRequest().setParams(map).setFlag("userinfo").byGet("https://www.sample-app.example/api/user/get_userinfo", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    //用一键登录的token登录
    private void gotoBaseInfo(String cl_token) {

        // Builds a fresh query helper and posts the one-key token tagged "login". The register_id
        // comes from preferences and is empty when unset. The three location fields are added only
        // once a fix has arrived, so a request sent before any fix carries just cl_token, platform
        // and register_id.
        try {
            //一键登录
            mq = new MQuery(this);
            HashMap<String, Object> map = new HashMap<>();
            map.put("cl_token", cl_token);
            map.put("platform", "android");
            map.put("register_id",SPUtils.getPrefString(this,"register_id",""));
            if (mLocation != null) {
                map.put("cur_longitude", mLocation.getLongitude());
                map.put("cur_latitude", mLocation.getLatitude());
                map.put("cur_city", mLocation.getCity());
            }
            mq.okRequest().setParams(map).setFlag("login").byPost("https://www.sample-app.example/api/user/login", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * The one-key page is used only when the application flag is set and mobile data is on.
     * Otherwise the phone login screen opens with "hidden" set to true and the splash finishes at
     * once.
     */
    private void gotoLogin() {
        if (MyApplication.isPhoneInfoStatus && NetWorkUtil.isMobileEnabled(this)) {
            // The theme config is set before the page is opened, so the auth page is drawn with
            // it.
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(this), null);
            openLoginActivity();
        } else {
            Intent intent = new Intent(this, LoginPhoneActivity.class);
            intent.putExtra("hidden",true);
            startActivity(intent);
            finish();
        }
    }

    private void openLoginActivity() {
        // 第一个参数为activity界面设置的是否为2代（新接口），true为2代，false为1代（老接口）
        // 第二个参数为OpenLoginAuthListener接口初始化授权页监听，接口会返回页面加载状态以及页面关闭状态
        // 第三个参数为OneKeyLoginListener 接口为点击登录按钮或者其他loading框消失的状态返回
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // The splash finishes only when the page-open listener reports code 1000; on any
                // other code it stays behind the auth page.
                if (code == 1000) {
                    finish();
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // Code 1011 only closes the auth page, and code 1000 takes the token from the
                // result JSON. Any other code shows the authorization message and does not close
                // the page.
                if (1011 == code) {
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                } else if (1000 == code) {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    // The token read here is the one-key token sent as cl_token, not the app's
                    // session token; the session token arrives later in the login reply.
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    String cl_token = jsonObject.getString("token");
                    gotoBaseInfo(cl_token);
                } else {
                    T.showMessage(SpalshActivity.this, R.string.authorization);
                }
            }
        });
    }

    /**
     * Both network calls report here and are told apart by flag. A flag other than "userinfo" or
     * "login" falls through with nothing done.
     */
    @Override
    public void onAccessComplete(boolean isSuccess, String strResult, IOException ex, String flag) {
        // Any exception thrown while parsing or storing the reply shows a failure message; a
        // stored token that could not be checked then goes to the login flow.
        try{
            if(flag.equals("userinfo")){
                // On success the fields of "data" are copied into preferences. This branch writes
                // no "token" key, so the saved token stays as it was.
                if(NetResult.isSuccess3(this,isSuccess, strResult,ex)){
                    JSONObject jsonObject = JSONObject.parseObject(strResult);
                    // If "data" is absent, the null object throws on the first read and the catch
                    // below takes over.
                    JSONObject object = jsonObject.getJSONObject("data");
                    SPUtils.setPrefInt(this,"id",object.getInteger("id"));
                    SPUtils.setPrefString(this,"name",object.getString("name"));
                    SPUtils.setPrefString(this,"phone",object.getString("phone"));
                    SPUtils.setPrefString(this,"prefix_phone",object.getString("prefix_phone"));
                    SPUtils.setPrefString(this,"wechat",object.getString("wechat"));
                    SPUtils.setPrefInt(this,"money",object.getInteger("money"));
                    SPUtils.setPrefString(this,"real_name",object.getString("real_name"));
                    SPUtils.setPrefString(this,"id_num",object.getString("id_num"));
                    SPUtils.setPrefInt(this,"sex",object.getInteger("sex"));
                    SPUtils.setPrefInt(this,"age",object.getInteger("age"));
                    SPUtils.setPrefInt(this,"status",object.getInteger("status"));
                    SPUtils.setPrefInt(this,"active_status",object.getInteger("active_status"));
                    SPUtils.setPrefInt(this,"is_vip",object.getInteger("is_vip"));
                    SPUtils.setPrefInt(this,"vip_end_time",object.getInteger("vip_end_time"));
                    SPUtils.setPrefInt(this,"reward_money",object.getInteger("reward_money"));
                    SPUtils.setPrefString(this,"signature",object.getString("signature"));

                    SPUtils.setPrefString(this,"unionid",object.getString("unionid"));
                    SPUtils.setPrefString(this,"openid",object.getString("openid"));
                    SPUtils.setPrefString(this,"openid_qq",object.getString("openid_qq"));
                    SPUtils.setPrefString(this,"country",object.getString("country"));
                    SPUtils.setPrefString(this,"province",object.getString("province"));
                    SPUtils.setPrefString(this,"city",object.getString("city"));
                    SPUtils.setPrefString(this,"region",object.getString("region"));
                    SPUtils.setPrefString(this,"headimgurl",object.getString("headimgurl"));
                    SPUtils.setPrefString(this,"qr_code",object.getString("qr_code"));
                    SPUtils.setPrefString(this,"address",object.getString("address"));
                    SPUtils.setPrefString(this,"longitude",object.getString("longitude"));
                    SPUtils.setPrefString(this,"latitude",object.getString("latitude"));
                    SPUtils.setPrefString(this,"member_id",object.getString("member_id"));
                    SPUtils.setPrefString(this,"created_at",object.getString("created_at"));
                    SPUtils.setPrefString(this,"updated_at",object.getString("updated_at"));
                    // The main screen starts only after every field has been stored. A read that
                    // throws partway leaves the earlier fields written and lands in the catch.
                    Intent intent = new Intent(this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    // A failed profile fetch sends the user to the login choice, the same as when
                    // no token was saved.
                    gotoLogin();
                }
            }else if(flag.equals("login")){
                // A failed login reply has no else branch, so nothing more happens on this screen.
                if(NetResult.isSuccess3(this,isSuccess, strResult,ex)){
                    JSONObject jsonObject = JSONObject.parseObject(strResult);
                    JSONObject object = jsonObject.getJSONObject("data");
                    SPUtils.setPrefInt(this,"id",object.getInteger("id"));
                    SPUtils.setPrefString(this,"name",object.getString("name"));
                    SPUtils.setPrefString(this,"phone",object.getString("phone"));
                    SPUtils.setPrefString(this,"prefix_phone",object.getString("prefix_phone"));
                    SPUtils.setPrefString(this,"wechat",object.getString("wechat"));
                    SPUtils.setPrefInt(this,"money",object.getInteger("money"));
                    SPUtils.setPrefInt(this,"reward_money",object.getInteger("reward_money"));
                    SPUtils.setPrefString(this,"real_name",object.getString("real_name"));
                    SPUtils.setPrefString(this,"id_num",object.getString("id_num"));
                    SPUtils.setPrefString(this,"alipay_name",object.getString("alipay_name"));
                    SPUtils.setPrefString(this,"alipay_account",object.getString("alipay_account"));
                    SPUtils.setPrefInt(this,"sex",object.getInteger("sex"));
                    SPUtils.setPrefInt(this,"age",object.getInteger("age"));
                    SPUtils.setPrefInt(this,"status",object.getInteger("status"));
                    SPUtils.setPrefInt(this,"active_status",object.getInteger("active_status"));
                    SPUtils.setPrefString(this,"unionid",object.getString("unionid"));
                    SPUtils.setPrefString(this,"openid",object.getString("openid"));
                    SPUtils.setPrefString(this,"openid_qq",object.getString("openid_qq"));
                    SPUtils.setPrefString(this,"country",object.getString("country"));
                    SPUtils.setPrefString(this,"province",object.getString("province"));
                    SPUtils.setPrefString(this,"city",object.getString("city"));
                    SPUtils.setPrefString(this,"region",object.getString("region"));
                    SPUtils.setPrefString(this,"headimgurl",object.getString("headimgurl"));
                    SPUtils.setPrefString(this,"qr_code",object.getString("qr_code"));
                    SPUtils.setPrefString(this,"address",object.getString("address"));
                    SPUtils.setPrefString(this,"longitude",object.getString("longitude"));
                    SPUtils.setPrefString(this,"latitude",object.getString("latitude"));
                    SPUtils.setPrefString(this,"member_id",object.getString("member_id"));
                    SPUtils.setPrefString(this,"created_at",object.getString("created_at"));
                    SPUtils.setPrefString(this,"updated_at",object.getString("updated_at"));
                    // Storing the new token here is what lets the next launch take the profile
                    // path instead of the login choice.
                    SPUtils.setPrefString(this,"token",object.getString("token"));
                    SPUtils.setPrefInt(this,"is_vip",object.getInteger("is_vip"));
                    SPUtils.setPrefInt(this,"vip_end_time",object.getInteger("vip_end_time"));
                    SPUtils.setPrefString(this,"signature",object.getString("signature"));
                    Intent intent = new Intent(this,MainActivity.class);
                    startActivity(intent);
                    // Only the auth page is closed here; the splash was already finished when the
                    // page-open listener reported 1000.
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                }
            }
        }catch(Exception e){
            T.showMessage(this, "操作失败，请重试");
            // Only the profile path falls back to gotoLogin; a login reply that throws just shows
            // the message.
            if(flag.equals("userinfo")){
                gotoLogin();
            }
        }
    }
    //此处注意-Android6.0后可能需要手动开户定位权限才可以正常定位
    private void requestPermission() {
        // From Android 6.0 the two permissions are checked at runtime; older versions go straight
        // to location and routing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
            };
            // 需要申请权限的列表
            List<String> mPermissionList = new ArrayList<>();
            // Only missing permissions are requested. For example, with location granted but phone
            // state not, the request holds just READ_PHONE_STATE.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }

            // When a request is made, routing is not posted here but waits for
            // onRequestPermissionsResult.
            if (mPermissionList.size() > 0) {
                String[] strings = new String[mPermissionList.size()];
                //没有获得权限，请求权限
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(strings), PERMISSIONS_REQUEST_CODE);
            } else {
                //已经获得授权
                StartLocal();
                // An empty token posts GO_LOGIN and any other value posts GO_HOME, each after the
                // two-second delay.
                if (!TextUtils.isEmpty(token)) {
                    mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                } else {
                    mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
                }
            }
        } else {
            StartLocal();
            if (!TextUtils.isEmpty(token)) {
                mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
            } else {
                mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
            }
        }
    }
    /**
     * Routing is posted whatever the user answers, so a denial still reaches the profile or login
     * path; only the location step depends on the answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Only the first result is checked, so location starts when the first permission in
            // the request was granted. When the request held just READ_PHONE_STATE, granting it
            // also starts location.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted, yay!
                StartLocal();
            }
            if (!TextUtils.isEmpty(token)) {
                mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
            } else {
                mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
            }
        }
    }

    /**
     * Registers this activity as the listener for repeated fixes at administrative-area level, one
     * every 2000 ms. These fixes supply the city and coordinates sent with the login request.
     */
    private void StartLocal() {
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
                .setInterval(2000);
        TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
        locationManager.requestLocationUpdates(request, this);
    }

    /**
     * Updates stop whenever the splash pauses, for example when another screen covers it, so
     * mLocation keeps the last fix from before that point.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
        locationManager.removeUpdates(this);
    }
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Fixes with any error are dropped, so mLocation only ever holds a successful fix and is
        // never set back to null.
        if (error == TencentLocation.ERROR_OK) {
            mLocation = location;
            setTencentLocation(location);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }


}
