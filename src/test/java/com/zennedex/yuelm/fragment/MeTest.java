package com.zennedex.yuelm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.SpalshActivity;
import com.zennedex.yuelm.Views;
import com.zennedex.yuelm.activity.me.ProviderMeActivity;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTest {

    /** The me tab of MainActivity, as a tap on "我的" shows it. */
    private View meTab(MainActivity main) {
        // Idling the main looper lets the tab switch finish, so the fragment tagged "me" exists
        // and has a view.
        main.findViewById(R.id.tvMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("me").getView();
    }

    /** The splash caches the profile; the me tab shows name, age, VIP, signature and certification. */
    @Test
    public void meTabShowsProfile() {
        JSONObject user = login("13900000701");
        // The profile fields are set on the account before the splash starts, so the profile the
        // splash caches already holds them.
        user.put("name", "小七");
        user.put("sex", 2);
        user.put("age", 28);
        user.put("is_vip", 1);
        user.put("signature", "天天开心");
        user.put("real_name", "张三");
        user.put("id_num", "110101199003071234");
        SpalshActivity splash = start(SpalshActivity.class);
        // Three seconds of idling let the splash finish its delay and start MainActivity. That
        // intent is passed to start so the main screen begins the way the app opens it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View me = meTab(start(MainActivity.class, nextStarted(splash)));

        String shown = texts(me);
        // The whole shown text is the failure message, so a missing field is easy to spot.
        assertTrue(shown, shown.contains("小七") && shown.contains("28") && shown.contains("天天开心") && shown.contains("切换成服务者"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.tvTag).getVisibility());
        GradientDrawable vip = (GradientDrawable) me.findViewById(R.id.llVip).getBackground();
        // The VIP badge background must be the solid color 0xFFF5B800.
        assertEquals(0xFFF5B800, vip.getColor().getDefaultColor());
    }

    /** 从相册选择 opens the picker; a photo from the system album is cropped square, uploaded multipart and becomes the avatar. */
    @Test
    public void newAvatarUploads() throws Exception {
        JSONObject user = login("13900000702");
        MainActivity main = start(MainActivity.class);
        meTab(main).findViewById(R.id.ivHead).performClick();
        Views.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.modify_img_choose_from_albums));
        Intent pick = nextStarted(main);
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());

        ComponentName album = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(album);
        IntentFilter images = new IntentFilter(Intent.ACTION_GET_CONTENT);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addCategory(Intent.CATEGORY_OPENABLE);
        images.addDataType("image/*");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(album, images);
        ImageGridActivity grid = start(ImageGridActivity.class, pick);
        // the cells: 拍照, 系统相册, then the device's photos
        Views.first(grid.getWindow().getDecorView(), GridView.class).performItemClick(null, 1, 1);
        Intent toAlbum = shadowOf(grid).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, toAlbum.getAction());
        File photo = new File(main.getCacheDir(), "album.jpg");
        // Writes an 800 by 600 JPEG that the album returns. Since 800 is not 600, the upload can
        // only come out square if it was cropped.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(grid).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker answers with RESULT_CODE_ITEMS, and that result is forwarded to MainActivity
        // with the original pick intent.
        assertEquals(ImagePicker.RESULT_CODE_ITEMS, shadowOf(grid).getResultCode());

        shadowOf(main).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, shadowOf(grid).getResultIntent());
        waitForToast("上传成功");
        String url = user.getString("headimgurl");
        assertFalse(url.isEmpty());
        assertEquals(url, SPUtils.getPrefString(main, "headimgurl", ""));
        // The stored upload is keyed by the part of the URL from "uploads/" on. At 500 by 500, the
        // bytes show the 800 by 600 photo was cropped to a square.
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(server.store.uploads.get(url.substring(url.indexOf("uploads/")))));
        assertEquals(500, uploaded.getWidth());
        assertEquals(500, uploaded.getHeight());
    }

    /** A signature over 20 characters is refused; a good one is saved and shown. */
    @Test
    public void signatureEdit() {
        JSONObject user = login("13900000703");
        View me = meTab(start(MainActivity.class));
        me.findViewById(R.id.llSigntrue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.nick);
        // The text is 21 characters, one over the limit of 20. It must be refused with the
        // overlength toast, and the signature on the account must stay "".
        edit.setText("一二三四五六七八九十一二三四五六七八九十多");
        dialog.findViewById(R.id.next).performClick();
        waitForToast(me.getContext().getString(R.string.overlength));
        assertEquals("", user.getString("signature"));

        edit.setText("好好生活");
        dialog.findViewById(R.id.next).performClick();
        waitForToast("设置成功");
        assertEquals("好好生活", user.getString("signature"));
        assertEquals("好好生活", ((TextView) me.findViewById(R.id.tvSignatrue)).getText().toString());
    }

    /** Switching role restarts the main screen, whose me tab then opens the provider variant. */
    @Test
    public void switchRole() {
        JSONObject user = login("13900000704");
        MainActivity main = start(MainActivity.class);
        // The switch restarts MainActivity, finishes the current one and sets current_role to 2 on
        // the account.
        meTab(main).findViewById(R.id.llSwitchRole).performClick();
        Intent restart = nextStarted(main);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(2, user.getIntValue("current_role"));

        MainActivity again = start(MainActivity.class, restart);
        again.findViewById(R.id.tvMe).performClick();
        // In the provider role, the tap on 我的 starts a separate activity, ProviderMeActivity,
        // instead of showing a tab.
        Intent provider = nextStarted(again);
        ProviderMeActivity host = start(ProviderMeActivity.class, provider);
        View me = host.findViewById(R.id.fl_container);
        String shown = texts(me);
        assertTrue(shown, shown.contains("切换成需求者"));
        assertEquals("我的", ((TextView) me.findViewById(R.id.title)).getText().toString());
        // The back button in the provider variant finishes its host activity.
        me.findViewById(R.id.back).performClick();
        assertTrue(host.isFinishing());
    }
}
