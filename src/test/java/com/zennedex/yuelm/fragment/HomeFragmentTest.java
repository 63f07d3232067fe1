/*
 * Robolectric tests of the home tab of MainActivity, run against the seeded test server that
 * AppTest provides. Most tests go through openHome, which logs in, marks the first-use guide as
 * done and waits until both the feed and the category grid have data. The paging and refresh test
 * forces failed requests by pointing the JVM-wide "yuelm.server" property at a port where nothing
 * answers. It then sets the property back to server.url() before the next step that must succeed.
 * The guide test builds its screen by hand, so the guide flag is left unset.
 */
package com.zennedex.yuelm.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.Views;
import com.zennedex.yuelm.activity.me.ShareActivity;
import com.zennedex.yuelm.adapter.HomeAdapter;
import com.zennedex.yuelm.utils.Pkey;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.Seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A phone-sized screen: the header and the first rows of the feed fit. */
@Config(qualifiers = "w360dp-h800dp")
public class HomeFragmentTest extends AppTest {

    /**
     * Setting Pkey.is_guide to 1 before the activity starts keeps the guide overlay off the tab.
     * The wait needs both conditions, because the feed adapter and the category grid fill from
     * separate replies.
     */
    private MainActivity openHome(String phone) {
        login(phone);
        SPUtils.setPrefInt(RuntimeEnvironment.getApplication(), Pkey.is_guide, 1);
        MainActivity main = start(MainActivity.class);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recycler)).getAdapter() != null
                && ((GridView) main.findViewById(R.id.home_grid)).getCount() > 0);
        return main;
    }

    /** The home tab shows the banner, the categories and the feed; the end of the feed loads page 2; a pull refreshes. */
    @Test
    public void homeTabShowsBannerCategoriesAndPagedFeed() throws Exception {
        JSONObject a = login("13900000301");
        JSONObject b = login("13900000302");
        // Seeds 21 services that alternate owners: even i goes to a (11 services) and odd i goes
        // to b (10 services), all at the same coordinates.
        for (int i = 0; i < 21; i++) {
            Seed.service(server, i % 2 == 0 ? a : b, 2, "首页第" + i + "条", 5000, 113.55, 22.25);
        }
        MainActivity main = openHome("13900000301");
        RecyclerView recycler = main.findViewById(R.id.recycler);
        HomeAdapter adapter = (HomeAdapter) recycler.getAdapter();
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner).getVisibility());
        assertEquals(6, ((GridView) main.findViewById(R.id.home_grid)).getCount());
        assertTrue(texts(recycler).contains("首页第20条"));
        // 22 is the first-page count with 首页第0条 not yet listed. The refresh at the end of the test
        // must bring the list back to this count.
        assertEquals(22, adapter.getItemCount());

        // Nothing is expected to answer on port 1 of the loopback address, so the page-2 request
        // made by the scroll fails and the footer offers a retry.
        System.setProperty("yuelm.server", "http://127.0.0.1:1/");
        recycler.scrollToPosition(adapter.getItemCount() - 1);
        // The 100 ms of idling lets the scroll settle and the end-of-list load start before the
        // wait for the failure text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> Views.shown(recycler).contains("加载失败，请点我重试"));
        // The server is restored before the tap, so the retry reaches it and appends page 2, which
        // holds the oldest service, 首页第0条.
        System.setProperty("yuelm.server", server.url());
        Views.tap(recycler, "加载失败，请点我重试");
        waitFor(() -> adapter.getItemCount() > 22);
        recycler.scrollToPosition(21);
        waitFor(() -> texts(recycler).contains("首页第0条"));

        recycler.scrollToPosition(0);
        Seed.service(server, b, 2, "刷新后才有", 5000, 113.55, 22.25);
        // SwipeRefreshLayout keeps its listener in the private field mListener. The test reads it
        // by reflection and calls onRefresh directly, because there is no pull gesture to
        // simulate.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        // The first refresh runs against the unreachable address. The spinner must still stop
        // after the failed reply.
        System.setProperty("yuelm.server", "http://127.0.0.1:1/");
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitForReplies();
        assertFalse(swipe.isRefreshing());
        System.setProperty("yuelm.server", server.url());
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // After a good refresh the count returns to 22 instead of growing past it, so a refresh
        // replaces the loaded pages rather than appending. The service seeded just before shows up
        // in the list.
        waitFor(() -> adapter.getItemCount() == 22);
        waitFor(() -> texts(recycler).contains("刷新后才有"));
    }

    /** A banner page opens its link: the web page in MyWebView, the share link in ShareActivity. */
    @Test
    public void bannerOpensItsPage() {
        MainActivity main = openHome("13900000303");
        ConvenientBanner banner = main.findViewById(R.id.banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The pager's children are clicked in turn, and each started intent is kept under its
        // target class name, so two pages opening the same screen would overwrite one entry.
        waitFor(() -> pager.getChildCount() >= 2);
        Map<String, Intent> started = new HashMap<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            started.put(intent.getComponent().getClassName(), intent);
        }
        Intent web = started.get(MyWebView.class.getName());
        assertEquals("服务协议", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("doc/service_agreement.html"));
        assertTrue(started.containsKey(ShareActivity.class.getName()));
    }

    /** The city label opens the city picker and shows the city picked. */
    @Test
    public void cityLabelShowsPickedCity() {
        MainActivity main = openHome("13900000304");
        main.findViewById(R.id.tvLocal).performClick();
        // The city picker is the dialog shown most recently after the tap on the city label.
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) picker.findViewById(android.R.id.content);
        EditText search = Views.first(root, EditText.class);
        search.setText("上海");
        ListView list = Views.first(root, ListView.class);
        // Taps row 1 of the list filtered by 上海, with a null view and id 0. The label must then
        // read 上海 and the picker must be closed.
        list.performItemClick(null, 1, 0);
        assertEquals("上海", ((TextView) main.findViewById(R.id.tvLocal)).getText().toString());
        assertFalse(picker.isShowing());
    }

    /** On first use the guides 4, 5 and 6 show one after the other over the home tab, and only once. */
    @Test
    public void firstUseGuideShowsThreeSteps() {
        // This test does not preset the guide flag, so the guide shows on first use. It seeds one
        // service so the feed is not empty.
        JSONObject a = login("13900000305");
        Seed.service(server, a, 1, "引导用的服务", 5000, 113.55, 22.25);
        MainActivity main = start(MainActivity.class);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recycler)).getAdapter() != null
                && ((GridView) main.findViewById(R.id.home_grid)).getCount() > 0);
        // Two seconds of idling give the delayed guide time to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (String step : new String[]{"点这里选择服务分类", "点这里预约服务", "点这里查看消息"}) {
            assertTrue(step, texts(decor).contains(step));
            // The guide step is the last child added to the decor view, and a click on it moves to
            // the next step or ends the guide.
            decor.getChildAt(decor.getChildCount() - 1).performClick();
        }
        assertFalse(texts(decor).contains("点这里"));
        // After the third step is clicked, is_guide is stored as 1, so the guide is not shown
        // again.
        assertEquals(1, SPUtils.getPrefInt(main, Pkey.is_guide, 0));
    }
}
