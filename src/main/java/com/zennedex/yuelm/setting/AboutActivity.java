package com.zennedex.yuelm.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.VersionInfo;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.AppUtil;
import com.zennedex.yuelm.utils.ClickLimit;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.StringHighLightTextUtils;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.utils.VersionManager;
import com.zennedex.yuelm.weiget.RoundImageView;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class AboutActivity extends BaseFramActivity implements View.OnClickListener,OkhttpUtils.OkhttpListener {
    private MQuery mq;
    private  RoundImageView rvIcon;
    private RelativeLayout rlVersion;
    private RelativeLayout rlVersionUpdate;
    private RelativeLayout rlVersionScore;
    private TextView tvVersion,tvWechat,tvPhone,tvPrivacy;
    private TextView tvUserAgreement,tvCompany,tvAll;
    private TextView tvVersionUpdate,tvVersionScore;

    private VersionInfo versionInfo;
    /**
     * Filled only by a successful "about" response. Until then it is null, so string concatenation
     * builds the dial URI "tel:null".
     */
    private String service_phone;

    /**
     * The same number links the proxy's dispatch, the annotated handlers below and the
     * request-code check in onActivityResult.
     */
    private static final int PERMISSIONS_INSTALL_PACKAGES_CODE = 65;

    public AboutActivity() {
    }
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
    }
    @Override
    public void initData() {
        getVersion();
    }
    /**
     * Sends an empty parameter map. The flag "about" routes the reply to the first branch of
     * onAccessComplete.
     */
    private void getVersion() {  //获取关于页信息
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            mq.okRequest().setParams(map).setFlag("about")
                    .byGet("https://www.app-host.example/api/system/about_app", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the installed version name as ver_num. The flag "checkversion" routes the reply to the
     * second branch of onAccessComplete.
     */
    private void clickVersion() {  //点击查看最新版本是否更新版本检测
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ver_num",""+ AppUtil.getselfVersionName(this));
            mq.okRequest().setParams(map).setFlag("checkversion")
                    .byGet("https://www.app-host.example/api/system/check_version", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void initView() {
        // mq has to exist before getVersion or clickVersion build a request from it.
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("关于");

        rvIcon=findViewById(R.id.rvIcon);
        rlVersion = findViewById(R.id.rlVersion);
        rlVersionUpdate = findViewById(R.id.rlVersionUpdate);

        rlVersionScore = findViewById(R.id.rlVersionScore);
        tvVersion = findViewById(R.id.tvVersion);
        tvWechat = findViewById(R.id.tvWechat);
        tvPhone = findViewById(R.id.tvPhone);
        tvPrivacy=findViewById(R.id.tvPrivacy);
        tvUserAgreement=findViewById(R.id.tvUserAgreement);

        tvCompany=findViewById(R.id.tvCompany);
        tvAll=findViewById(R.id.tvAll);

        tvVersionUpdate=findViewById(R.id.tvVersionUpdate);
        tvVersionScore=findViewById(R.id.tvVersionScore);

        rlVersionUpdate.setOnClickListener(this);
        rlVersionScore.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlVersionUpdate:
                showInstallPackagesPermissRequest();
                break;
            case R.id.rlVersionScore:
                try {
                    // A market: URI needs an installed app store to resolve it. Without one,
                    // startActivity throws, and the catch below turns that into a toast.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(AboutActivity.this, "您的手机没有安装Android应用市场",
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case R.id.tvPhone:
                // Uses service_phone as last stored. ACTION_DIAL only opens the dialer with the
                // number filled in and places no call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.tvPrivacy://软件协议

                // The web view opens only when ClickLimit.canClick() returns true. The page URL
                // and heading travel as the "url" and "title" extras.
                if (ClickLimit.canClick()) {
                    Intent privacyagreementintent = new Intent(AboutActivity.this,
                            MyWebView.class);
                    privacyagreementintent.putExtra("url", "https://www.app-host.example/doc/software_service_agreement.html");
                    privacyagreementintent.putExtra("title", "软件许可及服务协议");
                    startActivity(privacyagreementintent);
                }
                break;
            case R.id.tvUserAgreement://隐私指引
                if (ClickLimit.canClick()) {
                    Intent privacyGuideIntent = new Intent(AboutActivity.this,
                            MyWebView.class);
                    privacyGuideIntent.putExtra("url", "https://www.app-host.example/doc/privacy_protect_help.html");
                    privacyGuideIntent.putExtra("title", "隐私保护指引");
                    startActivity(privacyGuideIntent);
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Requests no permission itself. It calls clickVersion at once, so every tap on
     * rlVersionUpdate sends a version check.
     */
    public void showInstallPackagesPermissRequest() {
        clickVersion();
    }

    /*
     * invoke when permission is granted
     */
    @PermissionsGranted(PERMISSIONS_INSTALL_PACKAGES_CODE)
    public void permissionInstallPackagesGranted() {
        // Reached through the proxy on a grant, or through onActivityResult with RESULT_OK. Either
        // way, it repeats the same version check.
        clickVersion();
    }

    /*
     * invoke when permission denied
     */
    @PermissionsDenied(PERMISSIONS_INSTALL_PACKAGES_CODE)
    public void permissionInstallPackagesDenied() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 65 is handled. RESULT_OK counts as a grant, and every other result code,
        // cancel included, counts as a denial, whose handler does nothing.
        switch (requestCode) {
            case PERMISSIONS_INSTALL_PACKAGES_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        permissionInstallPackagesGranted();
                        break;
                    default:
                        permissionInstallPackagesDenied();
                        break;
                }
                break;
        }

    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error,String flag){
        try {
            // flag picks the branch. An unknown flag matches neither branch and nothing happens,
            // while a null flag throws here and ends in the generic message.
            if(flag.equals("about")){ //关于信息
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONObject jsonObject = JSONObject.parseObject(object);

                    // If "data" is missing, mydata is null and the next getString throws, so the
                    // catch shows the retry message instead of half-filled views.
                    JSONObject mydata=jsonObject.getJSONObject("data");
                    String app_logo=mydata.getString("app_logo");
                    String service_wechat=mydata.getString("service_wechat");
                    String copyright_name=mydata.getString("copyright_name");
                    String copyright_time=mydata.getString("copyright_time");
                    this.service_phone=mydata.getString("service_phone");

                    ImageUtils.loadImageViewLoding(AboutActivity.this, app_logo, rvIcon, R.mipmap.ic_launcher, R.mipmap.ic_launcher);

                    tvWechat.setText("客服微信："+service_wechat);
                    tvCompany.setText(copyright_name);
                    tvAll.setText(copyright_time);
                    // Builds the label "客服电话: " plus the number, with the number itself drawn in
                    // #37ECBA.
                    tvPhone.setText(StringHighLightTextUtils.highlight("客服电话: "+service_phone,service_phone,"#37ECBA",0,0));

                    // The version shown is read from the installed app, not from the server
                    // response.
                    tvVersion.setText(""+ AppUtil.getselfVersionName(AboutActivity.this));//显示自己的版本
                }

            }else if(flag.equals("checkversion")){//检测是否需要更新
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONObject jsonObject = JSONObject.parseObject(object);
                    JSONObject mydata=jsonObject.getJSONObject("data");

                    // Serializes the data object back to text and binds it to VersionInfo, so the
                    // fields map by the JSON keys of data.
                    versionInfo = JSON.parseObject(mydata.toJSONString(),VersionInfo.class);
                    VersionManager.instance().showVersionAlertAndDownload(AboutActivity.this,versionInfo);
                }else{
                    // Assumes the failure body is JSON with errmsg. If it is null or not JSON, the
                    // parse throws and the catch shows a general failure message.
                    String errormessage=JSONObject.parseObject(object).getString("errmsg");
                    T.showMessage(AboutActivity.this, errormessage);
                }
            }
        }catch (Exception e){
            T.showMessage(AboutActivity.this, "操作失败，请重试");
        }

    }

}
