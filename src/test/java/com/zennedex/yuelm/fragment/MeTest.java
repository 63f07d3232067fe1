package com.zennedex.yuelm.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTest {

    /** The me tab of MainActivity, as a tap on "我的" shows it. */
    private View meTab(MainActivity main) {
        main.findViewById(R.id.tvMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("me").getView();
    }

    /** Job 50: the splash caches the profile; the me tab shows name, age, VIP, signature and certification. */
    @Test
    public void meTabShowsProfile() {
        JSONObject user = login("13900000701");
        user.put("name", "小七");
        user.put("sex", 2);
        user.put("age", 28);
        user.put("is_vip", 1);
        user.put("signature", "天天开心");
        user.put("real_name", "张三");
        user.put("id_num", "110101199003071234");
        SpalshActivity splash = start(SpalshActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View me = meTab(start(MainActivity.class, nextStarted(splash)));

        String shown = texts(me);
        assertTrue(shown, shown.contains("小七") && shown.contains("28") && shown.contains("天天开心") && shown.contains("切换成服务者"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.tvTag).getVisibility());
        GradientDrawable vip = (GradientDrawable) me.findViewById(R.id.llVip).getBackground();
        assertEquals(0xFFF5B800, vip.getColor().getDefaultColor());
    }

    /** Job 51: 从相册选择 opens the picker; its result uploads multipart and becomes the avatar. */
    @Test
    public void newAvatarUploads() throws Exception {
        JSONObject user = login("13900000702");
        MainActivity main = start(MainActivity.class);
        meTab(main).findViewById(R.id.ivHead).performClick();
        Views.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.modify_img_choose_from_albums));
        Intent pick = nextStarted(main);
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());

        File photo = new File(main.getCacheDir(), "CROP_avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(photo.getPath()));
        shadowOf(main).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        waitForToast("上传成功");
        String url = user.getString("headimgurl");
        assertFalse(url.isEmpty());
        assertEquals(url, SPUtils.getPrefString(main, "headimgurl", ""));
        assertTrue(server.store.uploads.get(url.substring(url.indexOf("uploads/"))).length > 0);
    }

    /** Job 52: a signature over 20 characters is refused; a good one is saved and shown. */
    @Test
    public void signatureEdit() {
        JSONObject user = login("13900000703");
        View me = meTab(start(MainActivity.class));
        me.findViewById(R.id.llSigntrue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.nick);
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

    /** Job 39: switching role restarts the main screen, whose me tab then opens the provider variant. */
    @Test
    public void switchRole() {
        JSONObject user = login("13900000704");
        MainActivity main = start(MainActivity.class);
        meTab(main).findViewById(R.id.llSwitchRole).performClick();
        Intent restart = nextStarted(main);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(2, user.getIntValue("current_role"));

        MainActivity again = start(MainActivity.class, restart);
        again.findViewById(R.id.tvMe).performClick();
        Intent provider = nextStarted(again);
        ProviderMeActivity host = start(ProviderMeActivity.class, provider);
        View me = host.findViewById(R.id.fl_container);
        String shown = texts(me);
        assertTrue(shown, shown.contains("切换成需求者"));
        me.findViewById(R.id.back).performClick();
        assertTrue(host.isFinishing());
    }
}
