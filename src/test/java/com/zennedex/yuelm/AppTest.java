package com.zennedex.yuelm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the backend stand-in in-process, a logged-in account, waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        // ClickLimit keeps its last click in a static field: a click of the test before must not count
        java.lang.reflect.Field lastClick = com.zennedex.yuelm.utils.ClickLimit.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("yuelm.server", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    /** Points the app at a server on this machine that answers every request with this status and a body that is not JSON; stop it after use. */
    protected static HttpServer unreadableServer(int status, String body) throws java.io.IOException {
        HttpServer unreadable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unreadable.createContext("/", ex -> {
            ex.sendResponseHeaders(status, body.getBytes().length);
            ex.getResponseBody().write(body.getBytes());
            ex.close();
        });
        unreadable.start();
        System.setProperty("yuelm.server", "http://127.0.0.1:" + unreadable.getAddress().getPort() + "/");
        return unreadable;
    }

    /** An account with a fresh token, stored as the login screens store it. */
    protected JSONObject login(String phone) {
        JSONObject user = server.store.userByPhone(phone);
        if (user == null) {
            user = server.store.newUser(phone, "+86");
        }
        server.store.login(user);
        android.content.Context context = RuntimeEnvironment.getApplication();
        SPUtils.setPrefString(context, "token", user.getString("token"));
        SPUtils.setPrefInt(context, "id", user.getInteger("id"));
        SPUtils.setPrefString(context, "name", user.getString("name"));
        SPUtils.setPrefString(context, "phone", phone);
        SPUtils.setPrefString(context, "prefix_phone", "+86");
        SPUtils.setPrefInt(context, "current_role", user.getInteger("current_role"));
        return user;
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Lets the main looper run (replies from the stand-in arrive there) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", met);
    }

    /** Lets every request the app has sent come back and be handled. */
    protected static void waitForReplies() {
        waitFor(() -> com.zennedex.yuelm.network.OkhttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** T.showMessage shows its text in a custom view, ToastUtil as the toast's text: either counts. */
    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.getLatestToast() != null && (text.equals(ShadowToast.getTextOfLatestToast())
                || (ShadowToast.getLatestToast().getView() != null
                && texts(ShadowToast.getLatestToast().getView()).equals(text + "\n"))));
    }

    /** The started activity the app asked for next, waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text of all visible TextViews below a view, for "is it shown" checks. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                sb.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }
}
