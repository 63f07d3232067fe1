/*
 * Robolectric tests for the profile screens reached from the me tab: BasicInfoActivity (nickname,
 * WeChat id, age and sex) and CertificationActivity (real-name check). openFromMeTab switches
 * MainActivity to the me tab, clicks a row and starts the screen from the captured intent. It
 * keeps that intent in opened so a test can later pass the screen's result back to MainActivity.
 * edit and pick drive the two input styles the rows use: a dialog with a text field, and a number
 * picker in the screen's own layout. Tests then check the user record that login returned, which
 * holds what the server saved.
 */
package com.zennedex.yuelm.activity.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {
    /**
     * Holds the intent of the screen last opened by openFromMeTab. realNameCheck reads it to route
     * CertificationActivity's result to MainActivity.
     */
    private Intent opened;

    /** The screen a view of the me tab opens, started as the app starts it. */
    private <T extends Activity> T openFromMeTab(MainActivity main, int id, Class<T> cls) {
        main.findViewById(R.id.tvMe).performClick();
        // Idling the main looper lets the tab switch finish, so the me tab's rows exist before one
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        opened = nextStarted(main);
        return start(cls, opened);
    }

    private static void edit(Activity screen, int row, String text) {
        screen.findViewById(row).performClick();
        // The row's edit dialog is the latest dialog. Its nick field and next button serve both
        // the nickname and the WeChat id rows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nick)).setText(text);
        dialog.findViewById(R.id.next).performClick();
    }

    private static void pick(Activity screen, int row, int index) {
        // The picker sits in the screen's own layout, and setValue selects by index rather than by
        // the shown value.
        screen.findViewById(row).performClick();
        ((NumberPicker) screen.findViewById(R.id.options1)).setValue(index);
        screen.findViewById(R.id.tvFinish).performClick();
    }

    /** Nickname, WeChat id, age and sex edited on 个人资料 and saved. */
    @Test
    public void basicInfoSaves() {
        JSONObject user = login("13900000711");
        BasicInfoActivity info = openFromMeTab(start(MainActivity.class), R.id.ivBaseInfo, BasicInfoActivity.class);
        edit(info, R.id.rlName, "阿七");
        edit(info, R.id.rlWechat, "wx_a7");
        // Picker index 12 is saved as age 30, and sex index 1 as sex 2, as the assertions below
        // check.
        pick(info, R.id.rlAge, 12);
        pick(info, R.id.rlSex, 1);
        info.findViewById(R.id.right).performClick();
        waitForToast("保存成功");
        assertTrue(info.isFinishing());
        // user is the server's record of the account, so the saved fields appear on it directly.
        assertEquals("阿七", user.getString("name"));
        assertEquals("wx_a7", user.getString("wechat"));
        assertEquals(30, user.getIntValue("age"));
        assertEquals(2, user.getIntValue("sex"));
        assertEquals("阿七", SPUtils.getPrefString(info, "name", ""));
    }

    /** A good name and id certify the account; the me tab then shows the tag. */
    @Test
    public void realNameCheck() {
        JSONObject user = login("13900000712");
        MainActivity main = start(MainActivity.class);
        CertificationActivity cert = openFromMeTab(main, R.id.rlCertification, CertificationActivity.class);
        // The tag is checked hidden first, so its later appearance comes from the certification
        // result and not from the start state.
        assertEquals(View.GONE, main.findViewById(R.id.tvTag).getVisibility());
        ((EditText) cert.findViewById(R.id.edName)).setText("李七");
        ((EditText) cert.findViewById(R.id.edIdcard)).setText("11010119900307123X");
        cert.findViewById(R.id.tvCertification).performClick();
        waitForToast("认证成功");
        assertEquals("李七", user.getString("real_name"));
        assertEquals("11010119900307123X", user.getString("id_num"));

        // Robolectric delivers no results between activities, so the certification screen's result
        // code and intent are passed to MainActivity by hand; that is what shows tvTag.
        shadowOf(main).receiveResult(opened, shadowOf(cert).getResultCode(), shadowOf(cert).getResultIntent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvTag).getVisibility());
        CertificationActivity again = start(CertificationActivity.class);
        // A new start for the certified account shows the name masked to its last character and
        // hides the submit button.
        assertEquals("*七", ((EditText) again.findViewById(R.id.edName)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.tvCertification).getVisibility());
    }

    /** Refusals: empty nickname, nothing changed, a missing name and a malformed id; nothing is sent. */
    @Test
    public void refusedInput() {
        JSONObject user = login("13900000713");
        BasicInfoActivity info = start(BasicInfoActivity.class);
        edit(info, R.id.rlName, "");
        waitForToast(info.getString(R.string.nullnick));
        // Toasts are reset between steps because the next expected text matches the toast already
        // shown.
        ShadowToast.reset();
        info.findViewById(R.id.right).performClick();
        waitForToast("个人资料无改变");
        ShadowToast.reset();
        // Setting the name back to its current value still counts as no change.
        edit(info, R.id.rlName, user.getString("name"));
        info.findViewById(R.id.right).performClick();
        waitForToast("个人资料无改变");

        CertificationActivity cert = start(CertificationActivity.class);
        ((EditText) cert.findViewById(R.id.edIdcard)).setText("11010119900307123X");
        cert.findViewById(R.id.tvCertification).performClick();
        waitForToast("请输入姓名");
        ((EditText) cert.findViewById(R.id.edName)).setText("李七");
        // Each id is refused: one has 16 characters, one starts with 0, and one has month 13 in
        // its date part.
        for (String bad : new String[]{"1101011990030712", "01010119900307123X", "11010119901307123X"}) {
            ((EditText) cert.findViewById(R.id.edIdcard)).setText(bad);
            cert.findViewById(R.id.tvCertification).performClick();
            waitForToast("请输入正确的身份证号码");
            ShadowToast.reset();
        }
        // real_name stays empty, so no refused attempt reached the server.
        assertEquals("", user.getString("real_name"));
    }
}
