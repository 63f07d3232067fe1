/*
 * Booking tests that set up users, services, addresses and orders through the helpers inherited
 * from OrderSetup, then drive AppointmentActivity, ServiceAdress, SearchAdress and
 * PayFinishActivity. Results between activities are handed over with receiveResult, using the
 * intent that started the child and the result intent it set. Balances and order amounts are in
 * hundredths of a yuan: a ¥100 deposit takes 30000 down to 20000. Popups and dialogs are reached
 * through popup() and dialog(), and rows through row().
 */
package com.zennedex.yuelm.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.OrderSetup;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.order.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppointmentTest extends OrderSetup {

    /** The booking screen as the feed opens it for a new service of the provider, loaded. */
    private AppointmentActivity appointment(JSONObject provider) {
        // The provider's id and the service id returned by publish are passed as the extras the
        // screen loads from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class);
        intent.putExtra("id", provider.getIntValue("id"));
        intent.putExtra("service_id", publish(provider));
        AppointmentActivity appoint = start(AppointmentActivity.class, intent);
        // The coupon count text is used as the sign that the screen's data has arrived.
        waitFor(() -> texts(appoint.getWindow().getDecorView()).contains("可用优惠券"));
        return appoint;
    }

    /** Picks the first time the picker offers and the newest saved address. */
    private void pickTimeAndAddress(AppointmentActivity appoint) {
        // The second tap confirms the picker opened by the first, taking its first offered time.
        appoint.findViewById(R.id.rlSertviceTime).performClick();
        appoint.findViewById(R.id.tvAddMoney).performClick();
        appoint.findViewById(R.id.rlSertviceAdress).performClick();
        Intent toAdress = nextStarted(appoint);
        ServiceAdress adress = start(ServiceAdress.class, toAdress);
        RecyclerView history = adress.findViewById(R.id.recycler);
        // Row 0 of the history list is not an address, so more than one row means at least one
        // saved address, and the newest is row 1.
        waitFor(() -> history.getAdapter().getItemCount() > 1);
        row(history, 1).performClick();
        // The result ServiceAdress set is fed back by hand with the intent that started it, which
        // is how the address reaches AppointmentActivity.
        shadowOf(appoint).receiveResult(toAdress, Activity.RESULT_OK, shadowOf(adress).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        // Assumes the view with this id is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the feed's "约TA" the buyer picks time and a saved address and pays the deposit from the balance. */
    @Test
    public void bookAndPayFromBalance() {
        // The provider publishes so the feed has a card; the feed waits below for more than one
        // row, and row 1 is that card.
        JSONObject provider = login("13900000401");
        publish(provider);
        JSONObject buyer = login("13900000402");
        api(buyer, "api/user/set_address", "title", "科技园", "doorplate", "1栋", "address", "科技园1栋");
        // Setting money on the user object changes the balance the backend pays from; the ¥100
        // deposit leaves 30000 - 10000 = 20000.
        buyer.put("money", 30000);

        MainActivity main = start(MainActivity.class);
        RecyclerView feed = main.findViewById(R.id.recycler);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1);
        row(feed, 1).findViewById(R.id.tvAppoint).performClick();
        AppointmentActivity appoint = start(AppointmentActivity.class, nextStarted(main));
        // The service title appearing shows the booking screen has loaded from the feed's intent.
        waitFor(() -> texts(appoint.getWindow().getDecorView()).contains("上门保洁"));
        pickTimeAndAddress(appoint);
        assertEquals("科技园", text(appoint, R.id.tvSertviceAdress));

        appoint.findViewById(R.id.tvAppoint).performClick();
        waitFor(() -> popup() != null);
        // The pay button is tapped without choosing a method, which pays from the balance.
        popup().getContentView().findViewById(R.id.tvPay).performClick();
        Intent toFinish = nextStarted(appoint);
        assertEquals(PayFinishActivity.class.getName(), toFinish.getComponent().getClassName());
        assertEquals(20000, buyer.getIntValue("money"));
    }

    /** A usable coupon lowers the total; a new deposit amount drops the coupon, a coupon tapped then cancelled is not taken, and the order goes out without it. */
    @Test
    public void chooseCoupon() {
        JSONObject provider = login("13900000403");
        JSONObject buyer = login("13900000404");
        api(buyer, "api/user/set_address", "title", "科技园", "doorplate", "1栋", "address", "科技园1栋");
        AppointmentActivity appoint = appointment(provider);
        // At the default amount, exactly one coupon meets its threshold.
        assertEquals("1个可用优惠券", text(appoint, R.id.tvCoupon));
        appoint.findViewById(R.id.llPreferential).performClick();
        RecyclerView coupons = popup().getContentView().findViewById(R.id.conponrecycler);
        row(coupons, 0).findViewById(R.id.ivSelect).performClick();
        // The second coupon's row shows how much more must be spent before it can be used.
        assertTrue(texts(row(coupons, 1)).contains("差100元可用该优惠券"));
        assertTrue(texts(popup().getContentView()).contains("您已选中优惠券1张,共可抵用￥5"));
        popup().getContentView().findViewById(R.id.tvConfirm).performClick();
        // The ¥100 default deposit minus the ¥5 coupon gives ￥ 95.
        assertEquals("￥ 95", text(appoint, R.id.tvMoney));
        assertEquals("优惠￥5", text(appoint, R.id.tvCouponContent));

        RecyclerView amounts = appoint.findViewById(R.id.sincerityrecycler);
        // Choosing the third amount drops the chosen coupon and recounts usable ones to two.
        row(amounts, 2).findViewById(R.id.llVIP).performClick();
        waitFor(() -> text(appoint, R.id.tvCoupon).equals("2个可用优惠券"));
        appoint.findViewById(R.id.llPreferential).performClick();
        row(popup().getContentView().findViewById(R.id.conponrecycler), 0).findViewById(R.id.ivSelect).performClick();
        // Cancel discards the tick just made, so no coupon is taken.
        popup().getContentView().findViewById(R.id.tvCancel).performClick();
        pickTimeAndAddress(appoint);
        appoint.findViewById(R.id.tvAppoint).performClick();
        // The order exists once the pay popup shows; its pay_money of 20000 is ¥200 with no coupon
        // taken off.
        waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.tvPay) != null);
        assertEquals(20000, orders(buyer).getJSONObject(0).getIntValue("pay_money"));
    }

    /** A new address from the place search and a door number is saved on the stand-in and handed back. */
    @Test
    public void saveNewAddress() {
        JSONObject buyer = login("13900000405");
        ServiceAdress adress = start(ServiceAdress.class);
        // Confirming before any place is chosen is refused.
        adress.findViewById(R.id.right).performClick();
        waitForToast("请选择地址");
        adress.findViewById(R.id.rlAdress).performClick();
        Intent toSearch = nextStarted(adress);
        assertEquals(SearchAdress.class.getName(), toSearch.getComponent().getClassName());
        // The place search is not run; its result is handed back with only a title.
        shadowOf(adress).receiveResult(toSearch, Activity.RESULT_OK, new Intent().putExtra("title", "深圳湾公园"));
        adress.findViewById(R.id.rlNum).performClick();
        ((EditText) dialog().findViewById(R.id.nick)).setText("3栋");
        dialog().findViewById(R.id.next).performClick();
        adress.findViewById(R.id.right).performClick();
        waitFor(adress::isFinishing);
        Intent back = shadowOf(adress).getResultIntent();
        // The returned adress extra holds only the title, while the saved address joins title and
        // door number: 深圳湾公园 + 3栋.
        assertEquals("深圳湾公园", back.getStringExtra("adress"));
        JSONObject saved = call(buyer, "api/user/get_history_address").getJSONArray("data").getJSONObject(0);
        assertEquals("深圳湾公园3栋", saved.getString("address"));
        assertEquals(saved.getIntValue("address_id"), back.getIntExtra("adressId", -1));
    }

    /** A keyword finds nothing in 深圳; in 珠海, picked in the city list, it finds a place that is handed back. */
    @Test
    public void searchPlaceInCity() {
        login("13900000406");
        SearchAdress search = start(SearchAdress.class);
        EditText keyword = search.findViewById(R.id.ed_home_search);
        keyword.setText("医院");
        // Searching in the default city of 深圳 finds nothing, which shows the empty view.
        waitFor(() -> search.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);
        search.findViewById(R.id.llAreacode).performClick();
        ViewGroup cities = (ViewGroup) dialog().getWindow().getDecorView();
        ((EditText) find(cities, EditText.class)).setText("珠海");
        ((ListView) find(cities, ListView.class)).performItemClick(null, 1, 1);
        assertEquals("珠海", text(search, R.id.areacode));
        // The keyword is set again so the search runs in the new city.
        keyword.setText("医院");
        RecyclerView places = search.findViewById(R.id.recycler);
        waitFor(() -> places.getVisibility() == View.VISIBLE && places.getAdapter() != null);
        row(places, 0).findViewById(R.id.rlLocal).performClick();
        assertEquals("人民医院分院", shadowOf(search).getResultIntent().getStringExtra("title"));
    }

    /** A long press on a history address (which does not also pick it) deletes it after the confirm dialog. */
    @Test
    public void deleteHistoryAddress() {
        JSONObject buyer = login("13900000407");
        api(buyer, "api/user/set_address", "title", "科技园", "doorplate", "1栋", "address", "科技园1栋");
        ServiceAdress adress = start(ServiceAdress.class);
        RecyclerView history = adress.findViewById(R.id.recycler);
        waitFor(() -> history.getAdapter().getItemCount() > 1);
        // The check that the screen is not finishing proves the long press did not also pick the
        // address.
        longPress(row(history, 1));
        assertFalse(adress.isFinishing());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("确定删除本条历史服务位置吗？"));
        dialog().findViewById(R.id.next).performClick();
        // Only the non-address row remains after the delete.
        waitFor(() -> history.getAdapter().getItemCount() == 1);
        assertTrue(call(buyer, "api/user/get_history_address").getJSONArray("data").isEmpty());
    }

    /** The pay-finish page shows the deposit paid and opens the order's detail. */
    @Test
    public void payFinishOpensOrder() {
        JSONObject provider = login("13900000408");
        JSONObject buyer = login("13900000409");
        JSONObject o = order(buyer, provider, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayFinishActivity.class);
        PayFinishActivity finish = start(PayFinishActivity.class, intent.putExtra("order_id", o.getString("order_id")));
        RecyclerView recycler = finish.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter() != null && texts(row(recycler, 0)).contains("￥100.00"));
        row(recycler, 0).findViewById(R.id.tvViewOrder).performClick();
        Intent toDetail = nextStarted(finish);
        assertEquals(OrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The detail screen gets the order's numeric id, while PayFinishActivity was started with
        // the order_id string.
        assertEquals(o.getIntValue("id"), toDetail.getIntExtra("order_id", -1));
    }

    /** Refusals: no time, no address; WeChat (not installed) and Alipay (answers unpaid) leave the deposit unpaid. */
    @Test
    public void bookingRefusalsAndSdkPayments() {
        JSONObject provider = login("13900000427");
        JSONObject buyer = login("13900000428");
        api(buyer, "api/user/set_address", "title", "科技园", "doorplate", "1栋", "address", "科技园1栋");
        buyer.put("money", 30000);
        AppointmentActivity appoint = appointment(provider);
        appoint.findViewById(R.id.tvAppoint).performClick();
        waitForToast("请选择服务时间");
        appoint.findViewById(R.id.rlSertviceTime).performClick();
        appoint.findViewById(R.id.tvAddMoney).performClick();
        appoint.findViewById(R.id.tvAppoint).performClick();
        waitForToast("请选择服务地址");

        pickTimeAndAddress(appoint);
        // Rows 1 and 2 of the pay list are the two SDK methods; each pass books again, so two
        // unpaid orders result.
        for (int way = 1; way <= 2; way++) {
            appoint.findViewById(R.id.tvAppoint).performClick();
            waitFor(() -> popup() != null && popup().isShowing());
            row(popup().getContentView().findViewById(R.id.recycler), way).findViewById(R.id.rlPay).performClick();
            popup().getContentView().findViewById(R.id.tvPay).performClick();
            // Lets the payment replies arrive before the next booking begins.
            waitForReplies();
        }
        waitForToast("支付失败！");
        assertNull(shadowOf(appoint).getNextStartedActivity());
        // Neither SDK payment touched the balance.
        assertEquals(30000, buyer.getIntValue("money"));
        assertEquals("待支付诚意金\n待支付诚意金", orders(buyer).getJSONObject(0).getString("order_desc") + "\n"
                + orders(buyer).getJSONObject(1).getString("order_desc"));
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        // Down and up share one down time, and the clock is moved past the long-press timeout by
        // 200 ms, so the long-press callback fires before the finger lifts.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first like Views.first, but returns a plain View, so any class, interfaces included,
     * can be matched.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
