/*
 * Drives the login screens against the server field and checks which activity each screen starts,
 * the token and profile stored in preferences, and the users and SMS codes the backend's store
 * records. The phone path goes from LoginPhoneActivity to PhoneCodeActivity to MainActivity. The
 * WeChat path reads the authorization answer from the yuelm.oauth property, and is bound to a
 * phone when the account is unknown. Typing a full code is enough to trigger verification.
 */
package com.zennedex.yuelm.activity.login;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.VerificationCodeView.VerificationCodeView;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @After
    public void noOauthAccount() {
        // Clearing the property after each test keeps one test's authorization answer out of the
        // next; without it, the WeChat tap in badInputIsRefused fails authorization as that test
        // expects.
        System.clearProperty("yuelm.oauth");
    }

    /**
     * The code box's second child is the EditText that takes the digits; the whole code is set at
     * once, and no confirm tap follows in any caller.
     */
    private static void typeCode(PhoneCodeActivity code, String digits) {
        VerificationCodeView box = code.findViewById(R.id.codeInput);
        ((EditText) box.getChildAt(1)).setText(digits);
    }

    /** A phone number and the SMS code the stand-in sent log in and land on MainActivity. */
    @Test
    public void phoneAndSmsCodeLogIn() {
        LoginPhoneActivity login = start(LoginPhoneActivity.class);
        // A nonzero value is seeded so that the later check for 0 proves the login reply overwrote
        // it.
        SPUtils.setPrefInt(login, "vip_end_time", 1900000000);
        ((EditText) login.findViewById(R.id.password)).setText("13900000203");
        login.findViewById(R.id.login).performClick();
        Intent toCode = nextStarted(login);
        assertEquals(PhoneCodeActivity.class.getName(), toCode.getComponent().getClassName());

        PhoneCodeActivity code = start(PhoneCodeActivity.class, toCode);
        // The code is sent only after PhoneCodeActivity opens, so the test waits until the store
        // records it before typing it.
        waitFor(() -> server.store.lastSms("13900000203") != null);
        typeCode(code, server.store.lastSms("13900000203"));
        Intent toMain = nextStarted(code);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(server.store.userByPhone("13900000203").getString("token"), SPUtils.getPrefString(code, "token", ""));
        // The seeded 1900000000 was replaced by the 0 from the login reply.
        assertEquals(0, SPUtils.getPrefInt(code, "vip_end_time", -1));
    }

    /** Refusals: a bad number on both phone screens, a failed authorization, a wrong SMS code. */
    @Test
    public void badInputIsRefused() {
        LoginPhoneActivity login = start(LoginPhoneActivity.class);
        ((EditText) login.findViewById(R.id.password)).setText("1234567");
        login.findViewById(R.id.login).performClick();
        // A 7-digit number is refused on the login screen.
        waitForToast("请输入正确的手机号码!");
        login.findViewById(R.id.llWechatLogin).performClick();
        // With no yuelm.oauth property set, the WeChat tap gets a failed authorization and starts
        // nothing.
        waitForToast("授权失败");
        assertNull(shadowOf(login).getNextStartedActivity());

        ThridBindPhoneActivity bind = start(ThridBindPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.password)).setText("23900000204");
        bind.findViewById(R.id.login).performClick();
        waitForToast("请输入正确的手机号码！");
        assertNull(shadowOf(bind).getNextStartedActivity());

        // Built by hand with the same phone and prefix_phone extras, so the wrong-code case needs
        // no trip through the login screen.
        Intent intent = new Intent(login, PhoneCodeActivity.class).putExtra("phone", "13900000204").putExtra("prefix_phone", "+86");
        PhoneCodeActivity code = start(PhoneCodeActivity.class, intent);
        waitFor(() -> server.store.lastSms("13900000204") != null);
        String right = server.store.lastSms("13900000204");
        // Always types a code that differs from the one sent: 1111 when the right code is 0000,
        // otherwise 0000.
        typeCode(code, right.equals("0000") ? "1111" : "0000");
        // The condition only lets one second of wall time pass, so a late reply would have had
        // time to start MainActivity or store a token before the asserts below.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(code).getNextStartedActivity());
        assertEquals("", SPUtils.getPrefString(code, "token", ""));
        assertNull(server.store.userByPhone("13900000204"));
    }

    /** An SMS login whose reply lacks an integer field shows a failure message. */
    @Test
    public void replyWithoutIntegerFieldIsReported() {
        // Removing age from the object newUser returns changes what the backend answers, as this
        // test relies on, so the reply lacks that integer field.
        server.store.newUser("13900000218", "+86").remove("age");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneCodeActivity.class).putExtra("phone", "13900000218").putExtra("prefix_phone", "+86");
        PhoneCodeActivity code = start(PhoneCodeActivity.class, intent);
        waitFor(() -> server.store.lastSms("13900000218") != null);
        typeCode(code, server.store.lastSms("13900000218"));
        waitForToast("操作失败，请重试");
    }

    /** WeChat login of an account the backend knows lands on MainActivity with its token. */
    @Test
    public void wechatLogIn() {
        JSONObject user = server.store.newUser("13900000205", "+86");
        user.put("unionid", "wx-known");
        // Comma-separated unionid, openid, name and sex; the asserts in the binding test show 男
        // arriving as sex 1.
        System.setProperty("yuelm.oauth", "wx-known,wx-open,老王,男");
        LoginPhoneActivity login = start(LoginPhoneActivity.class);
        login.findViewById(R.id.llWechatLogin).performClick();
        // A unionid the store already has skips phone binding and leads straight to MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(user.getString("token"), SPUtils.getPrefString(login, "token", ""));
    }

    /** WeChat login of an unknown account goes through phone binding and registers it. */
    @Test
    public void wechatAccountBindsPhoneAndRegisters() {
        System.setProperty("yuelm.oauth", "wx-new,wx-open-new,小李,男");
        LoginPhoneActivity login = start(LoginPhoneActivity.class);
        login.findViewById(R.id.llWechatLogin).performClick();
        Intent toBind = nextStarted(login);
        assertEquals(ThridBindPhoneActivity.class.getName(), toBind.getComponent().getClassName());

        ThridBindPhoneActivity bind = start(ThridBindPhoneActivity.class, toBind);
        ((EditText) bind.findViewById(R.id.password)).setText("13900000206");
        bind.findViewById(R.id.login).performClick();
        // After a valid number, the bind screen goes directly to the SMS code screen with the
        // phone already set.
        PhoneCodeActivity code = start(PhoneCodeActivity.class, nextStarted(bind));
        waitFor(() -> server.store.lastSms("13900000206") != null);
        typeCode(code, server.store.lastSms("13900000206"));
        assertEquals(MainActivity.class.getName(), nextStarted(code).getComponent().getClassName());
        JSONObject user = server.store.userByPhone("13900000206");
        assertEquals("wx-new", user.getString("unionid"));
        assertEquals("wx-open-new", user.getString("openid"));
        assertEquals("小李", user.getString("name"));
        // The 男 from the authorization answer is stored as sex 1.
        assertEquals(1, user.getIntValue("sex"));
        assertEquals(user.getString("token"), SPUtils.getPrefString(code, "token", ""));
    }

    /** The agreement links open MyWebView on the backend's page with its title; a quick second tap is ignored. */
    @Test
    public void agreementLinksOpenWebPages() throws InterruptedException {
        LoginPhoneActivity login = start(LoginPhoneActivity.class);
        // A full second passes before the first tap and again before the third, while the privacy
        // tap right after the first link starts nothing.
        Thread.sleep(1000);
        login.findViewById(R.id.agreement).performClick();
        Intent toWeb = nextStarted(login);
        login.findViewById(R.id.privacyagreement).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(MyWebView.class.getName(), toWeb.getComponent().getClassName());
        assertEquals("用户协议", toWeb.getStringExtra("title"));

        MyWebView web = start(MyWebView.class, toWeb);
        assertTrue(texts(web.getWindow().getDecorView()).contains("用户协议"));
        // MyWebView's webview container holds a ViewGroup whose last child is the WebView that was
        // loaded.
        ViewGroup box = (ViewGroup) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
        WebView page = (WebView) box.getChildAt(box.getChildCount() - 1);
        // The page url is the backend's url joined with the document path.
        assertEquals(server.url() + "doc/user_agreement.html", shadowOf(page).getLastLoadedUrl());

        Thread.sleep(1000);
        login.findViewById(R.id.privacyagreement).performClick();
        Intent toPrivacy = nextStarted(login);
        assertEquals("隐私协议", toPrivacy.getStringExtra("title"));
        assertTrue(toPrivacy.getStringExtra("url").endsWith("/doc/privacy_policy.html"));
    }
}
