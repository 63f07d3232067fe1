package com.zennedex.yuelm.setting;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.suke.widget.SwitchButton;
import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.MyApplication;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.login.LoginPhoneActivity;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTest {

    /** Opens settings the way the app does: Me tab, settings icon. */
    private MySettingActivity openSettings(String phone) {
        if (phone != null) {
            login(phone);
        }
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tvMe).performClick();
        waitFor(() -> main.findViewById(R.id.ivSetting) != null);
        main.findViewById(R.id.ivSetting).performClick();
        Intent next = nextStarted(main);
        assertEquals(MySettingActivity.class.getName(), next.getComponent().getClassName());
        return start(MySettingActivity.class, next);
    }

    /** The screen a row of a settings screen opens. */
    private <T extends android.app.Activity> T open(android.app.Activity from, int row, Class<T> cls) {
        from.findViewById(row).performClick();
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
    }

    private static String memory(MySettingActivity s) {
        return ((TextView) s.findViewById(R.id.tvMemory)).getText().toString();
    }

    /** The settings icon of the Me tab opens settings, which show the cache size. */
    @Test
    public void settingsShowCacheSize() throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.bin").toPath(), new byte[2048]);
        assertTrue(memory(openSettings("13900000801")).endsWith("KB"));
    }

    /** Clearing, once confirmed, empties the caches and shows "0Kb". */
    @Test
    public void clearCache() throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.bin").toPath(), new byte[2048]);
        MySettingActivity settings = openSettings("13900000813");
        settings.findViewById(R.id.rlClean).performClick();
        confirm();
        waitForToast("缓存已清空");
        assertEquals("0Kb", memory(settings));
        assertEquals(0, settings.getCacheDir().listFiles().length);
    }

    /** Logout ends the token and opens the login screen. */
    @Test
    public void logoutEndsToken() {
        MySettingActivity settings = openSettings("13900000802");
        String token = SPUtils.getPrefString(settings, "token", "");
        settings.findViewById(R.id.tvLogout).performClick();
        confirm();
        Intent next = nextStarted(settings);
        assertEquals(LoginPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("hidden", false));
        assertEquals("", SPUtils.getPrefString(settings, "token", ""));
        assertNull(server.store.userByToken(token));
        assertTrue(settings.isFinishing());
    }

    /** A refused logout takes the loading overlay down again and says why. */
    @Test
    public void refusedLogoutFreesScreen() {
        MySettingActivity settings = openSettings("13900000821");
        server.store.logout(SPUtils.getPrefString(settings, "token", ""));
        settings.findViewById(R.id.tvLogout).performClick();
        confirm();
        waitForToast("登录已失效，请重新登录");
        assertEquals(View.GONE, settings.findViewById(R.id.rlLoading).getVisibility());
    }

    /** Logout with one-key login offered: when the auth page does not open, the phone login page opens. */
    @Test
    public void logoutWithoutAuthPageOpensPhoneLogin() {
        MySettingActivity settings = openSettings("13900000822");
        MyApplication.isPhoneInfoStatus = true;
        try {
            settings.findViewById(R.id.tvLogout).performClick();
            confirm();
            assertEquals(LoginPhoneActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        } finally {
            MyApplication.isPhoneInfoStatus = false;
        }
    }

    /** Logout, then one-key login as an account whose reply lacks an integer field: a failure message shows. */
    @Test
    public void oneKeyReplyWithoutIntegerFieldIsReported() {
        server.store.newUser("13900000823", "+86").remove("age");
        MySettingActivity settings = openSettings("13900000824");
        MyApplication.isPhoneInfoStatus = true;
        System.setProperty("yuelm.carrier.phone", "13900000823");
        try {
            settings.findViewById(R.id.tvLogout).performClick();
            confirm();
            waitForToast("操作失败，请重试");
        } finally {
            MyApplication.isPhoneInfoStatus = false;
            System.clearProperty("yuelm.carrier.phone");
        }
    }

    /** The agreement rows open the web view on the agreement pages. */
    @Test
    public void agreementsOpenWebView() {
        MySettingActivity settings = openSettings("13900000805");
        settings.findViewById(R.id.rlUserAgreement).performClick();
        Intent next = nextStarted(settings);
        assertEquals(MyWebView.class.getName(), next.getComponent().getClassName());
        assertEquals("用户协议", next.getStringExtra("title"));
        MyWebView web = start(MyWebView.class, next);
        assertTrue(texts(web.getWindow().getDecorView()).contains("用户协议"));
        assertEquals(server.url() + "doc/user_agreement.html", shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /** The WebView below a view. */
    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** What a list shows once it has at least n rows (the empty view counts as one). */
    private static String shown(RecyclerView list, int n) {
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 8000);
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= n;
        });
        return texts(list);
    }

    /** Runs the looper on for a while (the switch animates before it reports). */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Flips the first switch of a switch page, then opens the page again: the new state is shown. */
    private void toggleFirstAndReopen(int row, Class<? extends android.app.Activity> cls, String listed, int scsId) {
        MySettingActivity settings = openSettings(null);
        android.app.Activity page = open(settings, row, cls);
        RecyclerView list = page.findViewById(R.id.recycler);
        assertTrue(shown(list, 1).contains(listed));
        SwitchButton first = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.switchButton);
        boolean was = first.isChecked();
        first.toggle();
        settle();
        waitForToast("设置成功");
        int id = SPUtils.getPrefInt(page, "id", 0);
        assertEquals(was ? 0 : 1, server.store.userById(id).getJSONObject("settings").getIntValue(String.valueOf(scsId)));

        RecyclerView again = open(settings, row, cls).findViewById(R.id.recycler);
        shown(again, 1);
        assertEquals(!was, ((SwitchButton) again.getLayoutManager().findViewByPosition(0).findViewById(R.id.switchButton)).isChecked());
    }

    /** The privacy switches are listed; a toggle is stored and shown again. */
    @Test
    public void privacySwitch() {
        int id = login("13900000806").getIntValue("id");
        toggleFirstAndReopen(R.id.rlPrivacy, PrivacySettingActivity.class, "在附近列表中显示我", 1);
        // A row rebound to the other (on) item and straight back reports nothing: the first stays off.
        RecyclerView list = open(openSettings(null), R.id.rlPrivacy, PrivacySettingActivity.class).findViewById(R.id.recycler);
        shown(list, 2);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().bindViewHolder(row, 1);
        list.getAdapter().bindViewHolder(row, 0);
        settle();
        waitForReplies();
        assertEquals(0, server.store.userById(id).getJSONObject("settings").getIntValue("1"));
    }

    /** The notification switches with their tips; a toggle is stored and shown again. */
    @Test
    public void notificationSwitch() {
        login("13900000807");
        toggleFirstAndReopen(R.id.rlGeneral, SetGeneralSettingActivity.class, "订单状态变化时提醒", 3);
    }

    /** The general switches; a toggle is stored and shown again. */
    @Test
    public void generalSwitch() {
        login("13900000808");
        toggleFirstAndReopen(R.id.rlSetGeneral, GeneralSettingActivity.class, "自动播放视频", 5);
    }

    /** The blacklist lists a blocked user; removing them empties the list and the stand-in's blacklist. */
    @Test
    public void blacklistRemove() {
        int me = login("13900000809").getIntValue("id");
        int other = server.store.newUser("13900000810", "+86").getIntValue("id");
        server.store.set(server.store.blacklist, me).add(other);
        PrivacySettingActivity privacy = open(openSettings(null), R.id.rlPrivacy, PrivacySettingActivity.class);
        BlackListActivity black = open(privacy, R.id.rlBlacklist, BlackListActivity.class);
        RecyclerView list = black.findViewById(R.id.recycler);
        assertTrue(shown(list, 1).contains("用户0810"));

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvTime).performClick();
        waitForToast("移除成功");
        assertTrue(shown(list, 1).contains("此处空空如也"));
        assertFalse(server.store.set(server.store.blacklist, me).contains(other));
    }

    /** About shows the stand-in's data and the installed version; the check says it is up to date. */
    @Test
    public void aboutAndUpToDate() {
        AboutActivity about = open(openSettings("13900000811"), R.id.rlAbout, AboutActivity.class);
        waitFor(() -> texts(about.getWindow().getDecorView()).contains("客服微信：yuelm_kf"));
        String shown = texts(about.getWindow().getDecorView());
        assertTrue(shown.contains("悦邻") && shown.contains("客服电话: 4000000000") && shown.contains("1.0"));

        about.findViewById(R.id.rlVersionUpdate).performClick();
        waitForToast("已是最新版本");
    }

    /** A newer version on the stand-in brings the new-version dialog; "立即更新" opens its package page. */
    @Test
    public void newVersionPrompt() {
        JSONObject version = server.store.data().getJSONObject("version");
        String current = version.getString("ver_num");
        version.put("ver_num", "9.9.9");
        try {
            AboutActivity about = open(openSettings("13900000812"), R.id.rlAbout, AboutActivity.class);
            about.findViewById(R.id.rlVersionUpdate).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            String dialog = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(dialog.contains("有新版本可使用") && dialog.contains(version.getString("remark")));
            confirm();
            Intent browse = nextStarted(about);
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals(version.getString("package_url"), browse.getDataString());
        } finally {
            version.put("ver_num", current);
        }
    }
}
