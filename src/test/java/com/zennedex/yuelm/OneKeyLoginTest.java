package com.zennedex.yuelm;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The carrier names this device's number before the app starts, so one-key login is offered. */
public class OneKeyLoginTest extends AppTest {

    @BeforeClass
    public static void carrierKnowsNumber() {
        System.setProperty("yuelm.carrier.phone", "13900000202");
    }

    @AfterClass
    public static void noCarrierNumber() {
        System.clearProperty("yuelm.carrier.phone");
    }

    /** Without a token the splash signs in by one-key login and opens MainActivity. */
    @Test
    public void splashLogsInByOneKey() {
        SpalshActivity splash = start(SpalshActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        JSONObject user = server.store.userByPhone("13900000202");
        assertEquals(user.getString("token"), SPUtils.getPrefString(splash, "token", ""));
    }

    /** With one-key login, re-login after the forced-offline dialog signs in again with a new token. */
    @Test
    public void forcedOfflineLogsInAgainByOneKey() {
        String old = login("13900000202").getString("token");
        MyWebView screen = start(MyWebView.class);
        screen.sendBroadcast(new Intent("com.zennedex.yuelm.force_offline"));
        shadowOf(Looper.getMainLooper()).idle();
        ForceOfflineTest.reLogin();
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        String token = SPUtils.getPrefString(screen, "token", "");
        assertEquals(server.store.userByPhone("13900000202").getString("token"), token);
        assertNotEquals(old, token);
    }

    /** Forced-offline re-login by one-key as an account whose reply lacks an integer field: a failure message shows. */
    @Test
    public void oneKeyReplyWithoutIntegerFieldIsReported() {
        server.store.newUser("13900000209", "+86").remove("vip_end_time");
        login("13900000202");
        MyWebView screen = start(MyWebView.class);
        System.setProperty("yuelm.carrier.phone", "13900000209");
        try {
            screen.sendBroadcast(new Intent("com.zennedex.yuelm.force_offline"));
            shadowOf(Looper.getMainLooper()).idle();
            ForceOfflineTest.reLogin();
            waitForToast("操作失败，请重试");
        } finally {
            System.setProperty("yuelm.carrier.phone", "13900000202");
        }
    }
}
