package com.zennedex.yuelm;

import android.app.Application;
import android.content.Context;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;

/**
 * 应用入口：保存全局 Context，预取一键登录的手机号信息
 */
public class MyApplication extends Application {
    private static Context context;
    /**
     * 一键登录可用（预取手机号成功，返回码 1022）
     */
    public static boolean isPhoneInfoStatus;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                isPhoneInfoStatus = code == 1022;
            }
        });
    }

    public static Context getContext() {
        return context;
    }
}
