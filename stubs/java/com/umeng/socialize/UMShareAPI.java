// Stand-in for the WeChat/QQ sign-in service: answers with the account in system property yuelm.oauth ("unionid,openid,name,gender"), else an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI sInstance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 2, listener);
    }

    /** 没有跳到别的应用，无结果要转交。 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        listener.onStart(platform);
        String value = System.getProperty("yuelm.oauth");
        final String[] p = value == null ? new String[0] : value.split(",", -1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (p.length < 4 || p[0].trim().isEmpty()) {
                    listener.onError(platform, action, new Throwable(platform + " 授权失败：没有可用账号"));
                    return;
                }
                // Only these five keys are filled; the real SDK's map also carries tokens, uid and
                // an icon URL, which are absent here.
                Map<String, String> data = new HashMap<>();
                data.put("unionid", p[0].trim());
                data.put("openid", p[1].trim());
                data.put("name", p[2].trim());
                data.put("screen_name", p[2].trim());
                data.put("gender", p[3].trim());
                listener.onComplete(platform, action, data);
            }
        });
    }
}
