/*
 * Checks that a category of the home grid opens a list showing only that category's services. It
 * also checks that the sort menu reorders the list within the category and that the service menu
 * replaces the category. Services are seeded on the test server by two providers, then a third
 * user logs in and browses. Each step waits on the list text because results arrive from the
 * server after taps.
 */
package com.zennedex.yuelm.activity.screen;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.Views;
import com.zennedex.yuelm.utils.Pkey;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClassifyActivityTest extends AppTest {

    /** A category of the home grid opens with its services; sorting keeps the category, the service menu changes it. */
    @Test
    public void categoryOpensAndItsFiltersChangeTheList() {
        JSONObject a = login("13900000311");
        JSONObject b = login("13900000312");
        // Two category-6 services priced 100 and 9900, and one category-5 service priced 1, all at
        // the same coordinates, so distance cannot decide the order.
        Seed.service(server, b, 6, "便宜的跑腿", 100, 113.55, 22.25);
        Seed.service(server, a, 6, "贵的跑腿", 9900, 113.55, 22.25);
        Seed.service(server, b, 5, "最便宜的陪诊", 1, 113.55, 22.25);
        // The third login is the browsing user, who owns none of the services.
        login("13900000313");
        SPUtils.setPrefInt(RuntimeEnvironment.getApplication(), Pkey.is_guide, 1);
        MainActivity main = start(MainActivity.class);
        waitFor(() -> Views.shown(main.getWindow().getDecorView()).contains("跑腿"));
        GridView grid = main.findViewById(R.id.home_grid);
        // Grid position 5 opens category id 6.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        Intent open = nextStarted(main);
        assertEquals(6, open.getIntExtra("id", -1));

        ClassifyActivity screen = start(ClassifyActivity.class, open);
        RecyclerView list = screen.findViewById(R.id.recycler);
        // With the default sort the 9900 service comes first, and the category-5 service is
        // absent.
        waitFor(() -> list.getChildCount() > 0 && AppTest.texts(list.getChildAt(0)).contains("贵的跑腿"));
        assertTrue(texts(screen.findViewById(R.id.tvAllService)).contains("跑腿"));
        assertFalse(Views.shown(list).contains("陪诊"));
        assertEquals("综合排序", texts(screen.findViewById(R.id.tvSort)).trim());
        assertEquals("不限距离", texts(screen.findViewById(R.id.tvCondition)).trim());

        // Outstanding replies are drained before the sort changes, so the next wait sees the
        // re-sorted list.
        waitForReplies();
        screen.findViewById(R.id.llsort).performClick();
        Views.tap(screen.findViewById(R.id.sortrecycler), "价格最低");
        // Lowest price puts the 100 service first while keeping category 6.
        waitFor(() -> Views.shown(list).contains("便宜的跑腿") && texts(list.getChildAt(0)).contains("便宜的跑腿"));
        assertFalse(Views.shown(list).contains("陪诊"));

        screen.findViewById(R.id.llAllService).performClick();
        // Picking the other service type replaces category 6 with the one that holds the price-1
        // service.
        Views.tap(screen.findViewById(R.id.sortrecycler), "陪诊");
        waitFor(() -> Views.shown(list).contains("最便宜的陪诊"));
        assertFalse(Views.shown(list).contains("跑腿"));
    }
}
