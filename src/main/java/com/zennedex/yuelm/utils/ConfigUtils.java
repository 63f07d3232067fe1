/*
 * Builds the ShanYanUIConfig for the phone-number one-click login page. Besides fixed styling for
 * the number, login button and privacy line, it adds three inflated views: a hidden loading view,
 * a centred background behind the number, and an R.id.moreLogin view whose click opens
 * LoginPhoneActivity.
 */
package com.zennedex.yuelm.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.login.LoginPhoneActivity;

public class ConfigUtils {

    /**
     * Inflates fresh views on each call, so every returned config has its own view instances. The
     * click listener keeps a reference to context so it can start LoginPhoneActivity.
     */
    public static ShanYanUIConfig getCJSConfig(Context context) {

        Drawable logBtnImgPath = context.getResources().getDrawable(R.drawable.changitem_green);
        Drawable backgruond = context.getResources().getDrawable(R.color.white);
        //自定义加载视图
        RelativeLayout view_dialog = (RelativeLayout)LayoutInflater.from(context).inflate(
                R.layout.shanyan_demo_dialog_layout,null);
        RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        view_dialog.setLayoutParams(dialogParams);
        // Starts hidden and is handed to the builder below as the loading view.
        view_dialog.setVisibility(View.GONE);

        //添加授权页面号码背景视图
        LayoutInflater numberinflater = LayoutInflater.from(context);
        RelativeLayout numberLayout  = (RelativeLayout)numberinflater.inflate(R.layout.shanyan_demo_phobackground, null);
        RelativeLayout.LayoutParams numberParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 250 dp bottom margin plus horizontal centring places the number background; dp values
        // are converted to pixels for the current density.
        numberParams.setMargins(0,0,0, AbScreenUtils.dp2px(context,250));
        numberParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        numberLayout .setLayoutParams(numberParams);

        RelativeLayout moreLoginLayout = (RelativeLayout)LayoutInflater.
                from(context).inflate(R.layout.more_login, null);
        TextView moreLogin = (TextView) moreLoginLayout.findViewById(R.id.moreLogin);
        RelativeLayout.LayoutParams moreLoginParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        moreLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        moreLoginParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Anchored to the parent top, pushed 320 dp down and stretched to full width.
        moreLoginParams.setMargins(0,AbScreenUtils.dp2px(context,320),0,0);
        moreLoginLayout.setLayoutParams(moreLoginParams);
        moreLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the phone-number login screen as the alternative to one-click login.
                context.startActivity(new Intent(context, LoginPhoneActivity.class));
            }
        });

        // Sizes and offsets here go to the SDK builder unchanged. Only the login button width is
        // derived, as AbScreenUtils.getScreenWidth(context, true) minus 150. Both custom views are
        // added with the same flags. The privacy line joins the two agreements with the given
        // connecting texts.
        return new ShanYanUIConfig.Builder()
                .setActivityTranslateAnim("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim")  //移动授权页的进场和退场动画 （非自定义页面）
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavReturnImgHidden(true)
                .setAuthBGImgPath(backgruond)
                .setLogoHidden(false)
                .setDialogDimAmount(0)
                .setFullScreen(false)
                .setStatusBarHidden(false)
                .setLogoImgPath(null)
                .setLogoHeight(60)
                .setLogoWidth(60)
                .setNumberColor(Color.parseColor("#404656"))
                .setNumberSize(28)
                .setNumberBold(true)
                .setNumFieldOffsetY(140)
                .setNumFieldHeight(50)
                .setLightColor(false)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(logBtnImgPath)
                .setLogBtnTextSize(16)
                .setLogBtnHeight(50)
                .setLogBtnOffsetY(240)
                .setLogBtnWidth(AbScreenUtils.getScreenWidth(context,true)-150)
                .setAppPrivacyOne("用户协议","https://www.sample-app.example/doc/user_agreement.html")
                .setAppPrivacyTwo("隐私政策","https://www.sample-app.example/doc/privacy_policy.html")
                .setAppPrivacyColor(Color.parseColor("#404656"),Color.parseColor("#37ECBA"))
                .setPrivacyText("登录即同意","和","以及","、","")
                .setPrivacyOffsetBottomY(30)
                .setPrivacyOffsetX(50)
                .setPrivacyState(true)
                .setPrivacyTextSize(12)
                .setPrivacyOffsetX(26)
                .setSloganTextColor(Color.parseColor("#C5C6CB"))
                .setCheckBoxHidden(true)
                .setShanYanSloganHidden(true)
                .addCustomView(numberLayout, false, false, null)
                .addCustomView(moreLoginLayout, false, false, null)
                .setLoadingView(view_dialog)
                .build();
    }
}
