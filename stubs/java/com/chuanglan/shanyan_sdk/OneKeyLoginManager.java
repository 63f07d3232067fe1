// Stand-in for the one-key carrier login service: ready only when system property yuelm.carrier.phone names a number.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * 一键登录：取号成功（1022）只在设了本机号码时；授权页打开（1000）后即以该号码同意授权，
 * 回 1000 和 {"token":"cl:号码"}，后台替身把这个 token 读作该号码。回调都在主线程。
 */
public class OneKeyLoginManager {

    private static final OneKeyLoginManager sInstance = new OneKeyLoginManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static OneKeyLoginManager getInstance() {
        return sInstance;
    }

    private static String phone() {
        String phone = System.getProperty("yuelm.carrier.phone");
        return phone != null && phone.trim().matches("\\d{5,15}") ? phone.trim() : null;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final boolean ready = phone() != null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(ready ? 1022 : 1023, ready ? "预取号成功" : "无本机号码");
            }
        });
    }

    /** 授权页不显示界面，配置不用。 */
    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    public void openLoginAuth(boolean autoFinish, final OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        final String phone = phone();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (phone == null) {
                    openListener.getOpenLoginAuthStatus(1023, "无本机号码，授权页未打开");
                    return;
                }
                openListener.getOpenLoginAuthStatus(1000, "授权页打开成功");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"cl:" + phone + "\"}");
                    }
                });
            }
        });
    }

    /**
     * Does nothing in this stub, since no authorization page is ever opened, unlike the SDK, which
     * closes its authorization activity here.
     */
    public void finishAuthActivity() {
    }

    /**
     * Ignored in this stub, unlike the SDK, which shows or hides the loading view on its
     * authorization page.
     */
    public void setLoadingVisibility(boolean visible) {
    }
}
