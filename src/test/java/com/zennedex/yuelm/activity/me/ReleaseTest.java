/*
 * Robolectric tests for ReleaseActivity, the screen that publishes a service, reached the way a
 * new account reaches it through the home feed and its own page. openRelease makes that walk and
 * waits for the category list. Each test then fills the form, returns the picker's and the place
 * search's results by hand, and submits through upload, which spaces taps a second apart. A
 * publish is checked both in the server's publish rows and on the home feed, including that the
 * photos are served back byte for byte.
 */
package com.zennedex.yuelm.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.screen.SearchLocalActivity;
import com.zennedex.yuelm.Views;
import com.zennedex.yuelm.utils.Pkey;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import server.Seed;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone-sized screen keeps the feed's second child laid out, which both openRelease and the
 * feed check read.
 */
@Config(qualifiers = "w360dp-h800dp")
public class ReleaseTest extends AppTest {

    /**
     * A new account's way to its own page: a card of the home feed opens its publisher's page, whose 访客 grid
     * holds the account's own avatar first; that opens the own page, where "赚钱" opens the publish screen.
     */
    private ReleaseActivity openRelease(String phone) {
        login(phone);
        SPUtils.setPrefInt(RuntimeEnvironment.getApplication(), Pkey.is_guide, 1);
        MainActivity main = start(MainActivity.class);
        RecyclerView feed = main.findViewById(R.id.recycler);
        // Any ￥ in the feed means service rows have loaded before child 1 is clicked.
        waitFor(() -> Views.shown(feed).contains("￥"));
        feed.getChildAt(1).findViewById(R.id.ly).performClick();
        OtherPagerActivity publisher = start(OtherPagerActivity.class, nextStarted(main));
        GridView visitors = publisher.findViewById(R.id.vistor_grid);
        waitFor(() -> visitors.getAdapter() != null && visitors.getCount() > 0);
        visitors.performItemClick(null, 0, 0);
        OtherPagerActivity page = start(OtherPagerActivity.class, nextStarted(publisher));
        TextView earn = page.findViewById(R.id.tvAppoint);
        // This must be the account's own page, where the action reads 赚钱 rather than 约TA.
        assertEquals("赚钱", earn.getText().toString());
        earn.performClick();
        ReleaseActivity release = start(ReleaseActivity.class, nextStarted(page));
        RecyclerView types = release.findViewById(R.id.recycleView);
        // Waiting for the category list lets tests tap a category by its name.
        waitFor(() -> types.getChildCount() > 0);
        return release;
    }

    /** Category, content, price 35.8, unit and two photos are published and shown on the home feed. */
    @Test
    public void publishShowsOnHomeFeed() throws Exception {
        ReleaseActivity release = openRelease("13900000501");
        Views.tap(release.findViewById(R.id.recycleView), "维修");
        ((EditText) release.findViewById(R.id.etContent)).setText("上门修水管");
        ((EditText) release.findViewById(R.id.etMoney)).setText("35.8");
        Views.tap(release.findViewById(R.id.unitRecycler), "小时");
        ((RecyclerView) release.findViewById(R.id.rv_photo_picker)).getChildAt(0).performClick();
        Views.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent pick = nextStarted(release);
        ArrayList<ImageItem> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = new File(release.getCacheDir(), "pick" + i + ".jpg");
            // Real 8x8 JPEGs are written, and the feed later serves the second one back unchanged.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
            photos.add(new ImageItem(f.getPath()));
        }
        shadowOf(release).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, photos));
        upload(release);
        waitForToast("发布成功");
        assertTrue(release.isFinishing());
        List<JSONObject> published = Seed.rows(server, "publish");
        // 35.8 is stored as 3580, the price in hundredths.
        assertEquals(3580, published.get(published.size() - 1).getIntValue("price"));

        SPUtils.setPrefInt(release, Pkey.is_guide, 1);
        MainActivity main = start(MainActivity.class);
        RecyclerView feed = main.findViewById(R.id.recycler);
        waitFor(() -> Views.shown(feed).contains("上门修水管"));
        String row = texts(feed.getChildAt(1));
        // The feed shows 3580 as ￥35/小时, with the fraction dropped, and shows the category as the
        // #维修 tag.
        assertTrue(row, row.contains("#维修") && row.contains("￥35/小时"));
        GridView photoGrid = Views.first(feed.getChildAt(1), GridView.class);
        assertEquals(2, photoGrid.getCount());
        // The grid's second item is the URL of the second upload, and fetching it must return the
        // bytes of pick1.jpg.
        try (InputStream served = new URL((String) photoGrid.getAdapter().getItem(1)).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(photos.get(1).path)), served.readAllBytes());
        }
    }

    /** 所在位置 locates, the nearby list (city first) or a keyword search picks a place, and the tag shows "city · place". */
    @Test
    public void tagPlaceFillsTag() {
        // The yuelm.location property is set before the release screen starts. The finally block
        // clears it and the screen's stored location, so later tests do not inherit this place.
        System.setProperty("yuelm.location", "22.2271,113.5065,珠海");
        ReleaseActivity release = openRelease("13900000502");
        try {
            release.findViewById(R.id.rlLocal).performClick();
            Intent toSearch = nextStarted(release);
            SearchLocalActivity search = start(SearchLocalActivity.class, toSearch);
            RecyclerView nearby = search.findViewById(R.id.NoContentRecyclerView);
            // The nearby list begins with the city row, followed by the first nearby place.
            waitFor(() -> Views.shown(nearby).startsWith("珠海\n社区服务中心"));
            ((EditText) search.findViewById(R.id.ed_home_search)).setText("医院");
            // A typed keyword fills a separate results list, so the pick is made there rather than
            // in the nearby list.
            RecyclerView found = search.findViewById(R.id.recycler);
            waitFor(() -> Views.shown(found).contains("人民医院分院"));
            Views.tap(found, "人民医院分院");
            search.findViewById(R.id.right).performClick();
            // The chosen place comes back as the search screen's result, handed to ReleaseActivity
            // by hand. The tag joins city and place with two spaces on each side of the dot.
            shadowOf(release).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
            assertEquals("珠海  ·  人民医院分院", ((TextView) release.findViewById(R.id.tvTag)).getText().toString());
        } finally {
            System.clearProperty("yuelm.location");
            release.setTencentLocation(null);
        }
    }

    /** Each missing field is refused with its toast, in the code's order; back asks before leaving. */
    @Test
    public void missingFieldsRefusedInOrder() throws Exception {
        ReleaseActivity release = openRelease("13900000503");
        // The toasts are in the order the code checks the fields: type, content, unit, then price.
        // Each one shows while its field is the first one missing.
        String[] toasts = {"请选择发布的类型", "请完善发布内容", "请完善发布时间单位", "请完善发布单价"};
        Runnable[] fill = {
                () -> Views.tap(release.findViewById(R.id.recycleView), "保洁"),
                () -> ((EditText) release.findViewById(R.id.etContent)).setText("打扫卫生"),
                () -> Views.tap(release.findViewById(R.id.unitRecycler), "次"),
                () -> ((EditText) release.findViewById(R.id.etMoney)).setText("30")};
        for (int i = 0; i < toasts.length; i++) {
            // Each round submits, expects the toast for the first missing field, then fills that
            // field so the next round reaches the next check.
            upload(release);
            waitForToast(toasts[i]);
            fill[i].run();
        }
        // With every field filled but nothing submitted, back asks for confirmation, and 确认
        // finishes the screen.
        release.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(Views.shown(leave.getWindow().getDecorView()).contains("确认退出发布吗"));
        Views.tap(leave.getWindow().getDecorView(), "确认");
        assertTrue(release.isFinishing());
    }

    /** 提交, a second after the last tap (ClickLimit drops quicker ones). */
    private static void upload(ReleaseActivity release) throws InterruptedException {
        Thread.sleep(1000);
        release.findViewById(R.id.btUpload).performClick();
    }
}
