/*
 * Tests the account and security screens, reached the way a user gets there: Me tab, settings
 * icon, then the account row. Phone change runs through three screens plus an SMS code read from
 * `server.store`. Binding state is seen after a third-party login driven by the `yuelm.oauth`
 * property. Account cancellation waits out a countdown and then sends an SMS code. Refusal cases
 * use wrong numbers or wrong codes and check that neither the stored phone nor the server's
 * accounts changed. Static flags and system properties set in a test are reset in `finally`
 * blocks.
 */
package com.zennedex.yuelm.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.MyApplication;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.VerificationCodeView.VerificationCodeView;
import com.zennedex.yuelm.activity.login.LoginPhoneActivity;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account and security: phone change, third-party binding, account cancellation. */
public class AccountTest extends AppTest {

    /** Me tab, settings icon, "账户与安全". */
    private AccountActivity openAccount() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tvMe).performClick();
        // The Me tab's view, with its settings icon, appears only after the tab click is handled,
        // so the test waits for the icon before tapping it.
        waitFor(() -> main.findViewById(R.id.ivSetting) != null);
        main.findViewById(R.id.ivSetting).performClick();
        MySettingActivity settings = next(main, MySettingActivity.class);
        settings.findViewById(R.id.rlAccount).performClick();
        return next(settings, AccountActivity.class);
    }

    /**
     * Checks that the next intent started from `from` targets `cls`, then starts `cls` with that
     * intent so its extras arrive.
     */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The code widget's text field is its child at index 1. Setting its text stands in for typing
     * the full code.
     */
    private static void typeCode(Activity a, String code) {
        ((EditText) ((VerificationCodeView) a.findViewById(R.id.codeInput)).getChildAt(1)).setText(code);
    }

    /** Lets a reply that changes nothing on screen arrive. */
    private static void settle() {
        // Waits 1.5 seconds of wall-clock time. It is used where a refused reply leaves the screen
        // unchanged, so there is no view state to wait for.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Account and security shows the phone with its middle digits masked. */
    @Test
    public void maskedPhone() {
        login("13900000850");
        // The first three and last four digits stay, and the four between become asterisks:
        // 13900000850 shows as 139****0850.
        assertEquals("139****0850", ((TextView) openAccount().findViewById(R.id.tvPhone)).getText().toString());
    }

    /** The three screens with the SMS code move the account to the new number; the old one no longer reaches it. */
    @Test
    public void changePhone() {
        int id = login("13900000851").getIntValue("id");
        AccountActivity account = openAccount();
        account.findViewById(R.id.rlBindPhone).performClick();
        BindPhoneActivity old = next(account, BindPhoneActivity.class);
        // The field with id `password` takes a phone number here. Typing the current number keeps
        // the error tip hidden.
        type(old, R.id.password, "13900000851");
        assertEquals(View.GONE, old.findViewById(R.id.tvErrorTip).getVisibility());
        old.findViewById(R.id.next).performClick();
        BindNewPhoneActivity fresh = next(old, BindNewPhoneActivity.class);
        type(fresh, R.id.password, "13900000852");
        fresh.findViewById(R.id.next).performClick();
        ModifyPhoneActivity modify = next(fresh, ModifyPhoneActivity.class);
        String tip = texts(modify.getWindow().getDecorView());
        assertTrue(tip, tip.contains("验证码已通过短信发送至 +86 13900000852"));

        // The code sent by SMS is read from `server.store` and typed in. The screen finishes by
        // itself once the code is accepted.
        typeCode(modify, server.store.lastSms("13900000852"));
        waitFor(modify::isFinishing);
        assertEquals("13900000852", SPUtils.getPrefString(modify, "phone", ""));
        assertEquals(id, server.store.userByPhone("13900000852").getIntValue("id"));
        assertNull(server.store.userByPhone("13900000851"));
    }

    /** Refusals on the way: a wrong current number is flagged, a bad or taken new number goes no further, a wrong code changes nothing. */
    @Test
    public void changePhoneRefusals() {
        login("13900000853");
        // Registering 13900000854 beforehand makes it a taken number for the new-number screen.
        server.store.newUser("13900000854", "+86");
        AccountActivity account = openAccount();
        account.findViewById(R.id.rlBindPhone).performClick();
        BindPhoneActivity old = next(account, BindPhoneActivity.class);
        // A number other than the current one shows the error tip at once, and tapping next then
        // starts nothing.
        type(old, R.id.password, "13900000899");
        assertEquals(View.VISIBLE, old.findViewById(R.id.tvErrorTip).getVisibility());
        old.findViewById(R.id.next).performClick();
        assertNull(shadowOf(old).getNextStartedActivity());

        BindNewPhoneActivity fresh = start(BindNewPhoneActivity.class);
        // With only seven digits the next button is not clickable.
        type(fresh, R.id.password, "1390000");
        assertFalse(fresh.findViewById(R.id.next).isClickable());
        type(fresh, R.id.password, "13900000854");
        fresh.findViewById(R.id.next).performClick();
        TextView tip = fresh.findViewById(R.id.tvErrorTip);
        waitFor(() -> "该手机号已被绑定".equals(tip.getText().toString()) && tip.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(fresh).getNextStartedActivity());

        // Started directly with its extras, so the wrong-code case does not depend on the screens
        // above.
        Intent intent = new Intent(fresh, ModifyPhoneActivity.class).putExtra("areacode", "+86").putExtra("phone", "13900000855");
        ModifyPhoneActivity modify = start(ModifyPhoneActivity.class, intent);
        server.store.sendSms("13900000855");
        // Picks a code that differs from the one sent: 1111 when the sent code is 0000, otherwise
        // 0000.
        typeCode(modify, "0000".equals(server.store.lastSms("13900000855")) ? "1111" : "0000");
        settle();
        assertFalse(modify.isFinishing());
        // The stored phone is still the logged-in account's number, and that account still exists
        // on the server.
        assertEquals("13900000853", SPUtils.getPrefString(modify, "phone", ""));
        assertNotNull(server.store.userByPhone("13900000853"));
    }

    /** Logs in with the login screen's WeChat or QQ button as the account the sign-in stand-in names, then opens 第三方账号绑定. */
    private ThirdBindActivity oauthLoginThenBindings(int button, String account) {
        // The login flow reads this property. It is cleared in `finally` so that later tests do
        // not see it even when an assertion fails.
        System.setProperty("yuelm.oauth", account);
        try {
            LoginPhoneActivity login = start(LoginPhoneActivity.class);
            login.findViewById(button).performClick();
            assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        } finally {
            System.clearProperty("yuelm.oauth");
        }
        AccountActivity accountPage = openAccount();
        accountPage.findViewById(R.id.rlBindOther).performClick();
        return next(accountPage, ThirdBindActivity.class);
    }

    /** The third-party page shows what the login stored: a QQ account has QQ bound and not WeChat, a WeChat account the reverse. */
    @Test
    public void thirdPartyBindingState() {
        JSONObject qq = server.store.newUser("13900000856", "+86");
        qq.put("unionid", "u-856");
        qq.put("openid_qq", "q-856");
        // The first two fields of the property match the `unionid` and `openid_qq` set on the user
        // just above, so the login finds that account.
        ThirdBindActivity bind = oauthLoginThenBindings(R.id.llQQLogin, "u-856,q-856,小周,男");
        assertEquals("未绑定", ((TextView) bind.findViewById(R.id.tvWechat)).getText().toString());
        assertEquals("已绑定", ((TextView) bind.findViewById(R.id.tvQQ)).getText().toString());

        JSONObject wechat = server.store.newUser("13900000859", "+86");
        wechat.put("unionid", "u-859");
        wechat.put("openid", "w-859");
        // This account has `openid` instead of `openid_qq`, so the expected bound states swap.
        bind = oauthLoginThenBindings(R.id.llWechatLogin, "u-859,w-859,小吴,女");
        assertEquals("已绑定", ((TextView) bind.findViewById(R.id.tvWechat)).getText().toString());
        assertEquals("未绑定", ((TextView) bind.findViewById(R.id.tvQQ)).getText().toString());
    }

    /** After the notice's countdown, the SMS code cancels the account: its token and phone stop working. */
    @Test
    public void cancelAccount() {
        JSONObject user = login("13900000857");
        String token = user.getString("token");
        AccountActivity account = openAccount();
        account.findViewById(R.id.rlCancelAccount).performClick();
        cancelAccountActivity notice = next(account, cancelAccountActivity.class);
        assertTrue(shadowOf(SettingTest.webView(notice.findViewById(R.id.webview))).getLastLoadedUrl().endsWith("doc/cancel_account.html"));
        View apply = notice.findViewById(R.id.getphonecode);
        assertFalse(apply.isEnabled());
        // Runs the main looper 21 seconds ahead, past the notice's countdown. The apply button is
        // disabled until the countdown ends, then reads "申请注销".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(apply.isEnabled());
        assertEquals("申请注销", ((TextView) apply).getText().toString());
        apply.performClick();
        cancelAccountConfimActivity confirm = next(notice, cancelAccountConfimActivity.class);

        // The confirm screen sends the SMS itself once it opens, so the test waits until a code is
        // stored before typing it.
        waitFor(() -> server.store.lastSms("13900000857") != null);
        typeCode(confirm, server.store.lastSms("13900000857"));
        confirm.findViewById(R.id.getphonecode).performClick();
        waitForToast("注销成功");
        Intent login = nextStarted(confirm);
        assertEquals(LoginPhoneActivity.class.getName(), login.getComponent().getClassName());
        // After cancellation the token is cleared locally, and the server no longer knows the
        // token or the phone.
        assertEquals("", SPUtils.getPrefString(confirm, "token", ""));
        assertNull(server.store.userByToken(token));
        assertNull(server.store.userByPhone("13900000857"));
    }

    /** After cancelling, one-key login as an account whose reply lacks an integer field shows a failure message. */
    @Test
    public void cancelThenOneKeyReplyWithoutIntegerField() {
        login("13900000861");
        // Removing `age` from the stored user makes the one-key login reply lack that integer
        // field.
        server.store.newUser("13900000862", "+86").remove("age");
        cancelAccountConfimActivity confirm = start(cancelAccountConfimActivity.class);
        // With this flag and the carrier phone property set, the step after cancellation takes the
        // one-key login path as 13900000862. Both are reset in `finally` because they outlive the
        // test.
        MyApplication.isPhoneInfoStatus = true;
        System.setProperty("yuelm.carrier.phone", "13900000862");
        try {
            waitFor(() -> server.store.lastSms("13900000861") != null);
            typeCode(confirm, server.store.lastSms("13900000861"));
            confirm.findViewById(R.id.getphonecode).performClick();
            waitForToast("操作失败，请重试");
        } finally {
            MyApplication.isPhoneInfoStatus = false;
            System.clearProperty("yuelm.carrier.phone");
        }
    }

    /** A wrong cancellation code leaves the account and its token as they were. */
    @Test
    public void cancelWithWrongCodeKeepsAccount() {
        JSONObject user = login("13900000858");
        cancelAccountConfimActivity confirm = start(cancelAccountConfimActivity.class);
        waitFor(() -> server.store.lastSms("13900000858") != null);
        // As in `changePhoneRefusals`, the typed code always differs from the one sent.
        typeCode(confirm, "0000".equals(server.store.lastSms("13900000858")) ? "1111" : "0000");
        confirm.findViewById(R.id.getphonecode).performClick();
        settle();
        assertFalse(confirm.isFinishing());
        // `assertSame` checks that the token still maps to the very same stored user object.
        assertSame(user, server.store.userByToken(user.getString("token")));
    }
}
