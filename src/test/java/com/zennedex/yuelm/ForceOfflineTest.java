/*
 * Checks the forced-offline flow. A logged-in MainActivity gets the force_offline broadcast and
 * shows a dialog, and its re-login button must clear the stored token and start the phone login
 * screen with the hidden extra set. OneKeyLoginTest also uses reLogin to press the same dialog.
 */
package com.zennedex.yuelm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zennedex.yuelm.activity.login.LoginPhoneActivity;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForceOfflineTest extends AppTest {

    /** Taps "重新登录" on the forced-offline dialog, once it shows its message. */
    static void reLogin() {
        // The dialog is taken as the one shown most recently, so callers must let the broadcast be
        // handled first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您的账号已经在另外一台设备上登录"));
        dialog.findViewById(R.id.next).performClick();
    }

    /** The forced-offline broadcast shows the dialog; re-login clears the token and opens the phone login page. */
    @Test
    public void forcedOfflineClearsTokenAndLogsInAgain() {
        login("13900000207");
        MainActivity main = start(MainActivity.class);
        main.sendBroadcast(new Intent("com.zennedex.yuelm.force_offline"));
        // Running the main looper delivers the broadcast, so the dialog exists before reLogin
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        reLogin();
        assertEquals("", SPUtils.getPrefString(main, "token", ""));
        Intent next = nextStarted(main);
        assertEquals(LoginPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("hidden", false));
    }
}
