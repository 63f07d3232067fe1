package com.zennedex.yuelm;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.activity.login.LoginPhoneActivity;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    /** The splash as a tap on the icon starts it, waited out; the screen it opens next. */
    Intent afterSplash() {
        SpalshActivity splash = start(SpalshActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return nextStarted(splash);
    }

    /** With a stored token the splash checks it by get_userinfo, stores the profile and opens MainActivity. */
    @Test
    public void storedTokenGoesStraightToMain() {
        JSONObject user = login("13900000201");
        user.put("headimgurl", server.url() + "img/head.png");
        user.put("city", "杭州市");
        user.put("region", "西湖区");
        Intent next = afterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        android.content.Context context = MyApplication.getContext();
        assertEquals(server.url() + "img/head.png", SPUtils.getPrefString(context, "headimgurl", ""));
        assertEquals("杭州市", SPUtils.getPrefString(context, "city", ""));
        assertEquals("西湖区", SPUtils.getPrefString(context, "region", ""));
    }

    /** Without a token, with one the backend refuses, or with one whose profile lacks an integer field, the splash lands on the phone login page without a back button. */
    @Test
    public void noOrStaleTokenGoesToPhoneLogin() {
        JSONObject broken = login("13900000219");
        broken.remove("vip_end_time");
        Intent next = null;
        for (String token : new String[]{"", "stale-token", broken.getString("token")}) {
            SPUtils.setPrefString(MyApplication.getContext(), "token", token);
            next = afterSplash();
            assertEquals(LoginPhoneActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("hidden", false));
        }
        LoginPhoneActivity login = start(LoginPhoneActivity.class, next);
        assertEquals(View.GONE, login.findViewById(R.id.back).getVisibility());
    }
}
