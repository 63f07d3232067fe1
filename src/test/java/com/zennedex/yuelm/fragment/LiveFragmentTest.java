/*
 * Robolectric tests of the nearby tab ("live") of MainActivity. The device fix comes from the
 * JVM-wide "yuelm.location" property, written as latitude,longitude,city, and services are seeded
 * at chosen coordinates around it. The nearbyTab helper opens the tab and taps the no-location
 * view to start locating. The assertions then cover the list, the stored latitude and the sort,
 * distance and service drop-down menus. The @After hook clears the property whether or not the
 * test passed.
 */
package com.zennedex.yuelm.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.Views;
import com.zennedex.yuelm.activity.screen.ClassifyActivity;
import com.zennedex.yuelm.utils.Pkey;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A phone-sized screen: the first rows of the list fit. */
@Config(qualifiers = "w360dp-h800dp")
public class LiveFragmentTest extends AppTest {

    /** The fix is a JVM-wide property: a failed test must not leave it to later classes. */
    @After
    public void noFix() {
        System.clearProperty("yuelm.location");
    }

    /**
     * Turns the guide off and opens the tab through tvLive. The no-location view must be visible
     * before it is tapped, because that tap is what starts locating. Returns the fragment's root
     * view for lookups.
     */
    private View nearbyTab(String phone) {
        login(phone);
        SPUtils.setPrefInt(RuntimeEnvironment.getApplication(), Pkey.is_guide, 1);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tvLive).performClick();
        Views.shown(main.getWindow().getDecorView());
        Fragment live = main.getSupportFragmentManager().findFragmentByTag("live");
        assertEquals(View.VISIBLE, live.getView().findViewById(R.id.llNoLocal).getVisibility());
        live.getView().findViewById(R.id.llNoLocal).performClick();
        return live.getView();
    }

    /** The nearby tab asks for the location, then lists the services near it, nearest first; its filter menus open. */
    @Test
    public void nearbyTabListsServicesByDistance() {
        System.setProperty("yuelm.location", "23.1300,113.2600,广州市");
        JSONObject a = login("13900000321");
        JSONObject b = login("13900000322");
        // Seed.service takes longitude before latitude. Against the fix at 23.13 / 113.26, this
        // service lies roughly 2 km away, the next one is almost at the fix, and the Shanghai one
        // is far off. The list holds 2 rows, so the Shanghai service is not listed.
        Seed.service(server, a, 1, "两公里外的保洁", 5000, 113.2700, 23.1450);
        Seed.service(server, b, 2, "楼下的维修", 5000, 113.2601, 23.1301);
        Seed.service(server, b, 3, "上海的搬家", 5000, 121.47, 31.23);
        View live = nearbyTab("13900000323");
        RecyclerView list = live.findViewById(R.id.recycler);
        // Waits until the nearest service is shown and is also the first row, which checks the
        // nearest-first order.
        waitFor(() -> Views.shown(list).contains("楼下的维修") && texts(list.getChildAt(0)).contains("楼下的维修"));
        assertEquals(2, list.getAdapter().getItemCount());
        list.scrollToPosition(1);
        waitFor(() -> Views.shown(list).contains("两公里外的保洁"));
        assertEquals(View.GONE, live.findViewById(R.id.llNoLocal).getVisibility());
        // The fix was given as "23.1300", but the stored latitude reads "23.13".
        assertEquals("23.13", SPUtils.getPrefString(RuntimeEnvironment.getApplication(), "latitude", ""));

        // Waits for pending replies so the filter menus show their default labels before they are
        // used.
        waitForReplies();
        assertEquals("综合排序", texts(live.findViewById(R.id.tvSort)).trim());
        assertEquals("不限距离", texts(live.findViewById(R.id.tvCondition)).trim());
        live.findViewById(R.id.llsort).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.dropDownMenu).getVisibility());
        Views.tap(live.findViewById(R.id.sortrecycler), "距离最近");
        assertEquals("距离最近", texts(live.findViewById(R.id.tvSort)).trim());
        waitForReplies();
        live.findViewById(R.id.llCondition).performClick();
        // With 1km内 chosen, only the service almost at the fix stays listed. The one about 2 km
        // away drops out, leaving 1 row.
        Views.tap(live.findViewById(R.id.sortrecycler), "1km内");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(Views.shown(list).contains("楼下的维修"));

        // A classify screen's service menu, opened meanwhile, does not take this menu's taps.
        live.findViewById(R.id.llAllService).performClick();
        // A ClassifyActivity for category 2 is started while the tab's service menu is open, and
        // its own service menu is opened after it. The tap on the tab's sortrecycler must still
        // set the tab's label to 搬家.
        ClassifyActivity classify = start(ClassifyActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class).putExtra("id", 2));
        waitForReplies();
        classify.findViewById(R.id.llAllService).performClick();
        Views.tap(live.findViewById(R.id.sortrecycler), "搬家");
        assertEquals("搬家", texts(live.findViewById(R.id.tvAllService)).trim());
    }

    /** Without a fix, the no-location view stays and nothing is listed. */
    @Test
    public void nearbyTabWithoutLocationKeepsNoLocationView() {
        // Without a fix, tapping the no-location view leaves that view shown and the list hidden.
        System.clearProperty("yuelm.location");
        View live = nearbyTab("13900000324");
        Views.shown(live);
        assertEquals(View.VISIBLE, live.findViewById(R.id.llNoLocal).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.recycler).getVisibility());
    }
}
