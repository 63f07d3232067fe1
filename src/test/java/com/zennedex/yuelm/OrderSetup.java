package com.zennedex.yuelm;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.fragment.OrderFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/** What the order tests share: a provider's published service and orders brought to a state through the stand-in. */
public abstract class OrderSetup extends AppTest {

    /** Calls the stand-in as the given account would; returns "data" (fails on an error reply). */
    protected static JSONObject api(JSONObject user, String path, Object... kv) {
        return call(user, path, kv).getJSONObject("data");
    }

    /** The orders the stand-in lists for the account (all states, newest first). */
    protected static JSONArray orders(JSONObject user) {
        return call(user, "api/order/service_order_list", "order_status", 0).getJSONArray("data");
    }

    protected static JSONObject call(JSONObject user, String path, Object... kv) {
        FormBody.Builder form = new FormBody.Builder().add("token", user.getString("token"));
        for (int i = 0; i < kv.length; i += 2) {
            form.add((String) kv[i], String.valueOf(kv[i + 1]));
        }
        try {
            String body = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).post(form.build()).build())
                    .execute().body().string();
            JSONObject reply = JSON.parseObject(body);
            if (reply.getIntValue("errcode") != 0) {
                throw new AssertionError(path + ": " + body);
            }
            return reply;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The provider publishes a service (sort 3, 50 yuan an hour); returns its id. */
    protected static int publish(JSONObject provider) {
        return api(provider, "api/index/publish_service", "sort_id", 3, "content", "上门保洁", "unit", "小时", "price", 5000)
                .getIntValue("id");
    }

    /** The buyer books the provider's service with a saved address; the order is paid from the balance unless paid is false. */
    protected static JSONObject order(JSONObject buyer, JSONObject provider, boolean paid) {
        int pub = publish(provider);
        int address = api(buyer, "api/user/set_address", "title", "科技园", "doorplate", "1栋", "address", "科技园1栋")
                .getIntValue("address_id");
        JSONObject o = api(buyer, "api/order/create_service_order", "pub_id", pub, "remark", "", "pay_money", 10000,
                "order_serviced_time", System.currentTimeMillis() / 1000 + 86400, "address_id", address);
        if (paid) {
            buyer.put("money", buyer.getIntValue("money") + 10000);
            api(buyer, "api/pay/post_pay", "pay_type", 1, "order_id", o.getString("order_id"), "from", 1, "money", 10000);
        }
        return o;
    }

    /** The account presses the order's buttons in turn (OrderStatus ids; a start sets a final price of 12.50). */
    protected static void press(JSONObject user, JSONObject order, int... buttons) {
        for (int b : buttons) {
            api(user, "api/order/service_order_update", "id", order.getIntValue("id"), "btn_id", b, "final_money", 1250);
        }
    }

    protected MainActivity main;

    /**
     * The orders tab of a fresh MainActivity, on the page of the given order_status, its first card bound.
     * The first page is let load before the tab is chosen: OrderAdapter's button listener is static, so the
     * page whose list arrived last takes every card's taps (a user who switches tabs mid-load meets that too).
     */
    protected RecyclerView ordersPage(int status) {
        main = start(MainActivity.class);
        main.findViewById(R.id.tvOrder).performClick();
        RecyclerView strip = main.findViewById(R.id.recyclerOrder);
        waitFor(() -> strip.getAdapter() != null && shownList(0) != null);
        row(strip, status).findViewById(R.id.tvType).performClick();
        waitFor(() -> shownList(status) != null);
        return shownList(status);
    }

    /** The list of the visible orders page of that order_status, once it has its adapter. */
    private RecyclerView shownList(int status) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment && f.getArguments().getInt("id") == status && f.getUserVisibleHint()
                    && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recycler);
                return list.getAdapter() != null ? list : null;
            }
        }
        return null;
    }

    /** The first card's button with that name, as shown now. */
    protected static void tap(RecyclerView page, String button) {
        tapButton(row(page, 0).findViewById(R.id.rvState), button);
    }

    /** The button with that name in a row of order buttons (OrderStateAdapter, OrderDetailStateAdapter). */
    protected static void tapButton(RecyclerView buttons, String button) {
        for (int i = 0; i < buttons.getAdapter().getItemCount(); i++) {
            View b = row(buttons, i);
            if (texts(b).equals(button + "\n")) {
                b.findViewById(R.id.llstate).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + button + " in " + texts(buttons));
    }

    /** Waits for the first card to show the text (a reply reloads the list). */
    protected static void shows(RecyclerView page, String text) {
        waitFor(() -> page.getAdapter().getItemCount() > 0 && texts(row(page, 0)).contains(text));
    }


    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The item view at position of a RecyclerView, laid out. */
    protected static View row(RecyclerView recycler, int position) {
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 5000);
        return recycler.getLayoutManager().findViewByPosition(position);
    }
}
