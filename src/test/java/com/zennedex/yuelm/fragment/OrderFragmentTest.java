/*
 * Robolectric tests of the order list for buyers and providers, built on OrderSetup's helpers.
 * login returns the account the server keeps. Setting current_role to 2 and logging in again shows
 * the provider's side. order creates an order between two accounts, with true giving one already
 * paid. press moves an order on from one account's side without the UI. ordersPage(n) opens page n
 * of the list, and shows, tap, dialog and popup drive its rows and dialogs. The @After hook clears
 * the JVM-wide fix property that one test sets.
 */
package com.zennedex.yuelm.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.OrderSetup;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.me.AppointmentActivity;
import com.zennedex.yuelm.activity.me.PayFinishActivity;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderFragmentTest extends OrderSetup {

    /** The fix is a JVM-wide property: a failed test must not leave it to later classes. */
    @After
    public void noFix() {
        System.clearProperty("yuelm.location");
    }

    /** Both accounts see a paid order under 待接单 with the buttons of their role. */
    @Test
    public void ordersByStatus() {
        JSONObject provider = login("13900000411");
        JSONObject buyer = login("13900000412");
        order(buyer, provider, true);
        RecyclerView page = ordersPage(2);
        // The expected buttons are joined by a newline, matching how the row's button texts are
        // read out.
        shows(page, "取消订单\n提醒接单");
        assertTrue(texts(row(page, 0)).contains("待接单"));

        provider.put("current_role", 2);
        // The provider's view only appears after the role is changed and login runs again.
        login("13900000411");
        shows(ordersPage(2), "拒绝接单\n接单");
    }

    /** Cancel and delete (buyer) and reject (provider) go through their confirm dialogs. */
    @Test
    public void cancelDeleteReject() {
        JSONObject provider = login("13900000413");
        provider.put("current_role", 2);
        JSONObject buyer = login("13900000414");
        order(buyer, provider, true);
        RecyclerView page = ordersPage(0);
        shows(page, "取消订单");
        tap(page, "取消订单");
        assertEquals("确定取消订单吗", texts(dialog().getWindow().getDecorView()).split("\n")[0]);
        dialog().findViewById(R.id.next).performClick();
        waitForToast("取消订单成功");
        // The cancel returns the payment to the buyer, whose balance then reads 10000.
        assertEquals(10000, buyer.getIntValue("money"));
        shows(page, "删除订单");
        tap(page, "删除订单");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("确定删除订单吗"));
        dialog().findViewById(R.id.next).performClick();
        waitForToast("删除订单成功");
        // After the delete, the only item left is the "没有更多了" footer.
        waitFor(() -> page.getAdapter().getItemCount() == 1 && texts(row(page, 0)).contains("没有更多了"));

        order(buyer, provider, true);
        login("13900000413");
        RecyclerView received = ordersPage(0);
        shows(received, "拒绝接单");
        tap(received, "拒绝接单");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("确认拒绝接单吗"));
        dialog().findViewById(R.id.next).performClick();
        waitForToast("拒绝订单成功");
        shows(received, "已拒绝");
    }

    /** The buyer reminds, the provider accepts and sets out; the list reloads when a tip is closed. */
    @Test
    public void remindAcceptDepart() {
        JSONObject provider = login("13900000415");
        provider.put("current_role", 2);
        JSONObject buyer = login("13900000416");
        order(buyer, provider, true);
        RecyclerView page = ordersPage(0);
        shows(page, "提醒接单");
        tap(page, "提醒接单");
        waitForToast("提醒接单成功");

        login("13900000415");
        RecyclerView received = ordersPage(0);
        shows(received, "接单");
        tap(received, "接单");
        // After an accept, the tip dialog shows while the row still reads 待接单. The list reloads
        // only when the tip is closed.
        waitFor(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("您已接单，请做好服务准备"));
        waitForReplies();
        assertTrue(texts(row(received, 0)).contains("待接单"));
        dialog().findViewById(R.id.next).performClick();
        shows(received, "出发");
        tap(received, "出发");
        waitFor(() -> texts(dialog().getWindow().getDecorView()).contains("您已开始出发"));
        dialog().findViewById(R.id.next).performClick();
        shows(received, "开始服务");
    }

    /** The provider starts the service with a final price of 37.80, located through the device first. */
    @Test
    public void startWithFinalPrice() {
        JSONObject provider = login("13900000417");
        provider.put("current_role", 2);
        JSONObject buyer = login("13900000418");
        JSONObject o = order(buyer, provider, true);
        press(provider, o, 5, 6);
        login("13900000417");
        // The fix is set before the page opens, because starting the service locates the device
        // first.
        System.setProperty("yuelm.location", "22.54,113.94,深圳");
        RecyclerView page = ordersPage(3);
        shows(page, "开始服务");
        tap(page, "开始服务");
        waitFor(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("设置尾款"));
        Dialog asked = dialog();
        // Twenty-five seconds of idling must not close or replace the price dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertSame(asked, dialog());
        ((EditText) dialog().findViewById(R.id.nick)).setText("37.80");
        dialog().findViewById(R.id.next).performClick();
        waitForToast("操作订单成功");
        shows(page, "37.80");
    }

    /** The provider finishes the service after confirming; the earnings reach the account. */
    @Test
    public void finishService() {
        JSONObject provider = login("13900000419");
        provider.put("current_role", 2);
        JSONObject buyer = login("13900000420");
        JSONObject o = order(buyer, provider, true);
        press(provider, o, 5, 6, 7);
        buyer.put("money", 1250);
        api(buyer, "api/pay/post_pay", "pay_type", 1, "order_id", o.getString("order_id"), "from", 2, "money", 1250);
        login("13900000419");
        // A stored latitude is in place before the list opens, so 完成服务 goes straight to its
        // confirm dialog. Without it, and without the permission, the flow asks for location
        // first.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "latitude", "22.54");
        RecyclerView page = ordersPage(3);
        shows(page, "完成服务");
        tap(page, "完成服务");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("确认完成服务吗"));
        dialog().findViewById(R.id.next).performClick();
        waitForToast("操作成功");
        // Provider earnings of 11250 are the 10000 order payment plus the final 1250.
        assertEquals(11250, provider.getIntValue("reward_money"));
    }

    /** The buyer pays a deposit (to the pay-finish page) and a final payment of 12.50 from the balance. */
    @Test
    public void payDepositAndFinal() {
        JSONObject provider = login("13900000421");
        JSONObject buyer = login("13900000422");
        JSONObject o = order(buyer, provider, true);
        press(provider, o, 5, 6, 7);
        order(buyer, provider, false);
        // With a balance of 11250, the deposit leaves 1250, the amount asserted below. The final
        // payment of 12.50 then brings the balance to 0.
        buyer.put("money", 11250);
        RecyclerView page = ordersPage(0);
        shows(page, "支付诚意金");
        tap(page, "支付诚意金");
        waitFor(() -> popup() != null);
        popup().getContentView().findViewById(R.id.tvPay).performClick();
        assertEquals(PayFinishActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(1250, buyer.getIntValue("money"));

        RecyclerView running = ordersPage(3);
        shows(running, "支付尾款");
        tap(running, "支付尾款");
        waitFor(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.tvPay).performClick();
        waitFor(() -> buyer.getIntValue("money") == 0);
        waitFor(() -> !texts(row(running, 0)).contains("支付尾款"));
    }

    /** "再次购买" on a closed order opens the booking screen for the same service. */
    @Test
    public void buyAgain() {
        JSONObject provider = login("13900000423");
        JSONObject buyer = login("13900000424");
        JSONObject o = order(buyer, provider, true);
        press(buyer, o, 1);
        RecyclerView page = ordersPage(5);
        shows(page, "再次购买");
        tap(page, "再次购买");
        Intent again = nextStarted(main);
        assertEquals(AppointmentActivity.class.getName(), again.getComponent().getClassName());
        // The booking screen is opened for the order's provider, whose id is passed as the "id"
        // extra.
        assertEquals(provider.getIntValue("id"), again.getIntExtra("id", -1));
    }

    /** Refusals: a dismissed confirm changes nothing, a stale button fails, an empty final price is asked for. */
    @Test
    public void refusedActions() {
        JSONObject provider = login("13900000425");
        provider.put("current_role", 2);
        JSONObject buyer = login("13900000426");
        JSONObject o = order(buyer, provider, true);
        RecyclerView page = ordersPage(0);
        shows(page, "取消订单");
        tap(page, "取消订单");
        // Closing the confirm with cancel sends nothing. The provider then moves the order on, so
        // the next cancel from the stale row is rejected.
        dialog().findViewById(R.id.cancel).performClick();
        press(provider, o, 5);
        tap(page, "取消订单");
        dialog().findViewById(R.id.next).performClick();
        waitForToast("操作失败，请重试");

        press(provider, o, 6);
        login("13900000425");
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "latitude", "22.54");
        RecyclerView received = ordersPage(3);
        shows(received, "开始服务");
        tap(received, "开始服务");
        // Confirming with the final price left empty asks for one and leaves 开始服务 on the row.
        dialog().findViewById(R.id.next).performClick();
        waitForToast("请设置尾款");
        shows(received, "开始服务");
    }
}
