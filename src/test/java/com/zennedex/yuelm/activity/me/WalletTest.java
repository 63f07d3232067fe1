/*
 * Drives the wallet screens end to end under Robolectric. Each test logs in a user, seeds that
 * user's record or bills on the test server, and opens a screen either directly or through the Me
 * tab. It then taps views and checks both the displayed text and the record that login returned,
 * which the server's changes show up in. Amounts are kept in cents and shown in yuan, so record
 * values are compared against two-decimal strings. A screen started by another is launched from
 * the started intent, and its result is handed back to the caller by hand to check that the caller
 * refreshes.
 */
package com.zennedex.yuelm.activity.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.RechargeMealAdapter;
import com.zennedex.yuelm.fragment.AccountFragment;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.Seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, earnings, withdrawal, bills, diamonds, coupons and VIP. */
public class WalletTest extends AppTest {

    /** The Me tab of the main screen, then one of its rows: the screen that row starts. */
    private <T extends Activity> T fromMe(int row, Class<T> cls) {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tvMe).performClick();
        // The Me page is built after the tab click, so the row id can be missing at first;
        // clicking before it exists would throw a NullPointerException.
        waitFor(() -> main.findViewById(row) != null);
        main.findViewById(row).performClick();
        // Fails the test if the row started any screen other than cls.
        return next(main, cls);
    }

    /** The screen the app started next, checked and built. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent next = nextStarted(from);
        // Compares the class name of the intent's component with the expected screen, so a row
        // wired to the wrong activity fails here rather than at a later findViewById.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    private static View popup() {
        // Robolectric keeps the latest popup window the app showed, and a dismissed one still
        // counts as latest. The isShowing check therefore yields null both before any popup and
        // after the latest one closed, which lets tests wait for a popup and assert that it went
        // away.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null || !p.isShowing() ? null : p.getContentView();
    }

    /** What a list shows, once it has at least n rows (empty view and load-more row included). */
    private static String shown(RecyclerView list, int n) {
        // The layout pass runs inside the wait because a RecyclerView binds no rows until it is
        // laid out. The tall 1080 by 8000 bounds let many rows become child views at once.
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 8000);
            // The count includes the empty-view and load-more rows, so n counts rows, not records.
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= n;
        });
        return texts(list);
    }

    private static View row(RecyclerView list, int i) {
        // Waiting for i + 1 rows makes position i exist in the adapter; findViewByPosition still
        // returns null if that row lies outside the laid-out area.
        shown(list, i + 1);
        return list.getLayoutManager().findViewByPosition(i);
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The wallet shows balance and earnings; a recharge offers WeChat and Alipay only, Alipay answers unpaid. */
    @Test
    public void walletShowsFiguresAndRechargeStaysUnpaid() {
        JSONObject user = login("13900000601");
        // Money fields are in cents: 1234 shows as 12.34, and 500 of earnings shows as 5.00.
        user.put("money", 1234);
        user.put("reward_money", 500);
        WalletActivity wallet = fromMe(R.id.rlWallet, WalletActivity.class);
        // Waits on the balance because the figures arrive from the server after the screen starts.
        waitFor(() -> text(wallet, R.id.tvMoney).equals("12.34"));
        assertEquals("5.00", text(wallet, R.id.tvRedPack));
        // Row 1 of the recharge meal list is expected to offer 100元.
        assertTrue(texts(row(wallet.findViewById(R.id.recycler), 1)).contains("100元"));

        wallet.findViewById(R.id.tvAddMoney).performClick();
        waitFor(() -> popup() != null);
        RecyclerView ways = popup().findViewById(R.id.recycler);
        // Two rows are waited for, one per way of payment; the balance must not be offered for
        // recharging itself.
        String sheet = shown(ways, 2);
        assertTrue(sheet, sheet.contains("微信") && sheet.contains("支付宝") && !sheet.contains("余额"));
        // Row 1 is the second way listed; paying through it ends in the failure toast.
        row(ways, 1).findViewById(R.id.rlPay).performClick();
        popup().findViewById(R.id.tvPay).performClick();
        waitForToast("支付失败！");
        // The failed payment must leave the balance at 1234 cents.
        assertEquals(1234, user.getIntValue("money"));
    }

    /** Recharge rules: no amount, a typed amount unchecks the meals, the stand-in's refusal shows its errmsg, WeChat pays nothing. */
    @Test
    public void rechargeAmountRules() {
        JSONObject user = login("13900000602");
        WalletActivity wallet = start(WalletActivity.class);
        RecyclerView meals = wallet.findViewById(R.id.recycler);
        // Three meal rows must be bound before a typed amount can uncheck them.
        shown(meals, 3);
        EditText amount = wallet.findViewById(R.id.etRechargeMoney);
        // An amount of 0 counts as none entered.
        amount.setText("0");
        wallet.findViewById(R.id.tvAddMoney).performClick();
        waitForToast("请输入充值金额");

        // 60000 is over the single-recharge limit of 50000 yuan named in the toast.
        amount.setText("60000");
        wallet.findViewById(R.id.tvAddMoney).performClick();
        waitForToast("单次充值不能超过50000元");

        amount.setText("19.99");
        // Typing an amount clears every meal selection, so no entry in isCheckMap stays true.
        assertFalse(((RechargeMealAdapter) meals.getAdapter()).isCheckMap.containsValue(true));
        wallet.findViewById(R.id.tvAddMoney).performClick();
        waitFor(() -> popup() != null);
        popup().findViewById(R.id.tvPay).performClick();
        // A fixed 1.5 seconds of wall-clock time is waited out so late callbacks from the payment
        // can run before the checks.
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertFalse(wallet.isFinishing());
        List<JSONObject> orders = Seed.rows(server, "order");
        // The newest order holds the typed amount in cents: 19.99 becomes 1999.
        assertEquals(1999, orders.get(orders.size() - 1).getIntValue("pay_money"));
        // The order exists, but the balance stays 0 because nothing was paid.
        assertEquals(0, user.getIntValue("money"));
    }

    /** "转为余额" moves all earnings to the balance; the wallet shows the reward left, 0. */
    @Test
    public void earningsConvertToBalance() {
        JSONObject user = login("13900000603");
        user.put("reward_money", 1500);
        WalletActivity wallet = start(WalletActivity.class);
        // 1500 cents of earnings show as 15.00.
        waitFor(() -> text(wallet, R.id.tvRedPack).equals("15.00"));
        wallet.findViewById(R.id.llRedPack).performClick();
        // The intent is kept so the redpack screen's result can later be delivered back to the
        // wallet with it.
        Intent toRedPack = nextStarted(wallet);
        RedPackActivity redPack = start(RedPackActivity.class, toRedPack);
        redPack.findViewById(R.id.tvAddMoney).performClick();
        // The confirm dialog is the latest one Robolectric recorded; its next button performs the
        // conversion.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认转为余额吗"));
        confirm.findViewById(R.id.next).performClick();
        waitForToast("转为余额成功");
        assertTrue(redPack.isFinishing());
        // All 1500 cents move: the balance gains them and the earnings drop to 0.
        assertEquals(1500, user.getIntValue("money"));
        assertEquals(0, user.getIntValue("reward_money"));

        // Robolectric does not return activity results on its own, so the redpack screen's result
        // is handed to the wallet here.
        shadowOf(wallet).receiveResult(toRedPack, Activity.RESULT_OK, shadowOf(redPack).getResultIntent());
        assertEquals("0.00", text(wallet, R.id.tvRedPack));
        // A new wallet reads the balance from the server, which shows that the 15.00 was stored
        // and not only displayed.
        WalletActivity again = start(WalletActivity.class);
        waitFor(() -> text(again, R.id.tvMoney).equals("15.00"));
    }

    /** A withdrawal to Alipay, confirmed in the popup, lowers the earnings, also for the next withdrawal. */
    @Test
    public void withdrawalLowersEarnings() {
        JSONObject user = login("13900000604");
        user.put("reward_money", 5000);
        WalletActivity wallet = start(WalletActivity.class);
        // 5000 cents of earnings show as 50.00.
        waitFor(() -> text(wallet, R.id.tvRedPack).equals("50.00"));
        wallet.findViewById(R.id.llWithdrawal).performClick();
        Intent toWithdraw = nextStarted(wallet);
        // The withdrawal screen is built from the wallet's own intent, so it gets whatever the
        // wallet passed, including the money extra.
        WithdrawalActivity withdraw = start(WithdrawalActivity.class, toWithdraw);
        ((EditText) withdraw.findViewById(R.id.ed_money)).setText("0.29");
        ((EditText) withdraw.findViewById(R.id.edtAccount)).setText("pay@example.com");
        ((EditText) withdraw.findViewById(R.id.edtName)).setText("张三");
        withdraw.findViewById(R.id.tvWithdrawal).performClick();
        // The confirm popup repeats the typed amount before anything is sent.
        assertTrue(texts(popup()).contains("0.29"));
        popup().findViewById(R.id.tvConfirmWithdrawal).performClick();
        waitForToast("提现成功");
        // 5000 - 29 = 4971 cents remain after withdrawing 0.29.
        assertEquals(4971, user.getIntValue("reward_money"));
        // After a successful withdrawal the account is saved to preferences under alipay_account.
        assertEquals("pay@example.com", SPUtils.getPrefString(withdraw, "alipay_account", ""));

        shadowOf(wallet).receiveResult(toWithdraw, Activity.RESULT_OK, shadowOf(withdraw).getResultIntent());
        // After the result, the wallet shows 49.71, that is 4971 cents.
        assertEquals("49.71", text(wallet, R.id.tvRedPack));
        wallet.findViewById(R.id.llWithdrawal).performClick();
        // The next withdrawal screen is started with the lowered earnings, 4971, as its money
        // extra.
        assertEquals(4971, nextStarted(wallet).getIntExtra("money", 0));
    }

    /** Withdrawal checks: nothing to withdraw, over the limit, missing account or name, and the stand-in's refusal. */
    @Test
    public void withdrawalChecks() {
        JSONObject user = login("13900000605");
        // One intent is reused, and each putExtra replaces the money extra before the next start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawalActivity.class);
        // With 0 to withdraw, the withdraw-all button only toasts.
        WithdrawalActivity empty = start(WithdrawalActivity.class, intent.putExtra("money", 0));
        empty.findViewById(R.id.tv_all_money).performClick();
        waitForToast("没有余额可以提现");

        user.put("reward_money", 1000);
        // The screen is told that 1000 cents (10.00) are available.
        WithdrawalActivity withdraw = start(WithdrawalActivity.class, intent.putExtra("money", 1000));
        EditText amount = withdraw.findViewById(R.id.ed_money);
        amount.setText("20");
        // 20 exceeds 10.00, so the hint becomes the over-limit text and the withdraw button is
        // disabled.
        assertEquals("超出提现金额", text(withdraw, R.id.tv_all_str));
        assertFalse(withdraw.findViewById(R.id.tvWithdrawal).isEnabled());
        amount.setText("8.5");
        // A second decimal point is refused: appending .5 to 8.5 leaves the text unchanged.
        amount.getText().append(".5");
        assertEquals("8.5", amount.getText().toString());
        // 8 is within 10.00, so only the missing account, and then the missing name, are left to
        // reject.
        amount.setText("8");
        withdraw.findViewById(R.id.tvWithdrawal).performClick();
        waitForToast("请填写支付宝账号");
        ((EditText) withdraw.findViewById(R.id.edtAccount)).setText("pay@example.com");
        withdraw.findViewById(R.id.tvWithdrawal).performClick();
        waitForToast("请填写真实姓名");

        ((EditText) withdraw.findViewById(R.id.edtName)).setText("张三");
        // The server record is lowered after the screen read 1000. The screen's own check still
        // passes, while the server refuses 8.00 against 500 cents.
        user.put("reward_money", 500);
        withdraw.findViewById(R.id.tvWithdrawal).performClick();
        popup().findViewById(R.id.tvConfirmWithdrawal).performClick();
        // The server's refusal arrives as a toast, the screen stays open, and the earnings stay at
        // 500.
        waitForToast("超出提现金额");
        assertFalse(withdraw.isFinishing());
        assertEquals(500, user.getIntValue("reward_money"));
    }

    /** The statement pages through the bills of each type, one tab per bill type. */
    @Test
    public void statementByTypePages() {
        JSONObject user = login("13900000606");
        // Adds 22 bills of type 1, with amounts from 100 to 121 cents, titled 充值 0 to 充值 21.
        for (int i = 0; i < 22; i++) {
            server.store.addBill(user, 1, 100 + i, "充值 " + i);
        }
        WalletActivity wallet = start(WalletActivity.class);
        wallet.findViewById(R.id.ivAccount).performClick();
        AccountActivity account = next(wallet, AccountActivity.class);
        RecyclerView titles = account.findViewById(R.id.recycler);
        // The tab list needs 7 rows and includes the recharge type.
        assertTrue(shown(titles, 7).contains("充值"));
        // The current page is the AccountFragment whose user-visible hint is set; its view exists
        // only after the pager creates it.
        waitFor(() -> page(account) != null && page(account).getView() != null);
        RecyclerView bills = page(account).getView().findViewById(R.id.recycler);
        waitFor(() -> bills.getAdapter() != null);
        // Port 1 on the local host has no server, so requests made from here on fail.
        System.setProperty("yuelm.server", "http://127.0.0.1:1/");
        // The first page fills at least 21 rows together with the load-more row, and the newest
        // bill, 充值 21, is among them. The load-more request then fails and shows the retry text.
        assertTrue(shown(bills, 21).contains("充值 21"));
        waitFor(() -> shown(bills, 21).contains("加载失败，请点我重试"));
        // The working server is restored before the retry.
        System.setProperty("yuelm.server", server.url());
        // Row 20 is the load-more row; tapping it retries the failed page.
        row(bills, 20).performClick();
        // 23 rows means 22 bills plus the load-more row, with the oldest bill, 充值 0, now among
        // them.
        assertTrue(shown(bills, 23).contains("充值 0"));

        // Tab position 4 is expected to carry type id 5, which the wait below checks through the
        // fragment's arguments.
        row(titles, 4).findViewById(R.id.tvType).performClick();
        // The wait covers both the swap of the visible page and the creation of its view.
        waitFor(() -> page(account).getArguments().getInt("id") == 5 && page(account).getView() != null);
        // The user has no type-5 bills, so the page shows its no-more text at once.
        assertTrue(shown(page(account).getView().findViewById(R.id.recycler), 1).contains("没有更多了"));
    }

    private static Fragment page(AccountActivity account) {
        // Several AccountFragment pages can be held at once; the user-visible hint picks the one
        // on screen.
        for (Fragment f : account.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountFragment && f.getUserVisibleHint()) {
                return f;
            }
        }
        // Null while no page is visible yet, which is why callers wait on it.
        return null;
    }

    /** The bill list (from the diamond wallet) shows all bills, then those of the type picked in the popup. */
    @Test
    public void billListFiltersByType() {
        JSONObject user = login("13900000607");
        // One type-1 bill of +5000 cents and one type-5 bill of -2000 cents, shown as + ￥50.00 and
        // - ￥20.00.
        server.store.addBill(user, 1, 5000, "充值 50");
        server.store.addBill(user, 5, -2000, "提现到支付宝");
        MyWalletActivity myWallet = start(MyWalletActivity.class);
        myWallet.findViewById(R.id.right_img).performClick();
        BillListActivity list = next(myWallet, BillListActivity.class);
        RecyclerView bills = list.findViewById(R.id.recycler);
        String all = shown(bills, 2);
        assertTrue(all, all.contains("+ ￥50.00") && all.contains("- ￥20.00"));

        // Pending replies of the unfiltered load are drained before filtering, so the later checks
        // see the filtered list.
        waitForReplies();
        list.findViewById(R.id.llType).performClick();
        // Popup row 4 is the withdrawal type: the title becomes 提现 and the type-1 bill disappears.
        row(popup().findViewById(R.id.recycler), 4).findViewById(R.id.tvType).performClick();
        assertEquals("提现", text(list, R.id.tvTitle));
        waitFor(() -> !texts(bills).contains("充值 50"));
        assertTrue(shown(bills, 1).contains("提现到支付宝"));

        list.findViewById(R.id.llType).performClick();
        // Popup row 2 names a type this user has no bills of, so the empty text shows.
        row(popup().findViewById(R.id.recycler), 2).findViewById(R.id.tvType).performClick();
        waitFor(() -> shown(bills, 1).contains("此处空空如也"));
    }

    /** The diamond wallet shows its figures and turns the earned diamonds into balance. */
    @Test
    public void diamondsConvertToMoney() {
        JSONObject user = login("13900000608");
        // coin 80 is shown as it is, while income_coin 50 is the 总钻石 total and is worth 5.00, so
        // each diamond counts as 10 cents.
        user.put("coin", 80);
        user.put("income_coin", 50);
        MyWalletActivity myWallet = start(MyWalletActivity.class);
        waitFor(() -> text(myWallet, R.id.tvAllDiamondNumber).equals("总钻石 50"));
        assertEquals("80", text(myWallet, R.id.tvDiamondNumber));
        assertEquals("5.00", text(myWallet, R.id.tvEarnDiamondNumber));
        myWallet.findViewById(R.id.tvChange).performClick();
        waitForToast("转为零钱成功");
        assertEquals("￥5.00", text(myWallet, R.id.tvMoney));
        // Converting spends all earned diamonds: the total drops to 0 and the balance gains 500
        // cents.
        assertEquals("总钻石 0", text(myWallet, R.id.tvAllDiamondNumber));
        assertEquals(500, user.getIntValue("money"));
    }

    /** The diamond packages open a pay popup (WeChat/Alipay toggle, pay only closes); "钻石明细" opens the history. */
    @Test
    public void diamondPackages() {
        JSONObject user = login("13900000609");
        // The 7 earned diamonds appear both in the wallet total and on the charge screen.
        user.put("income_coin", 7);
        MyWalletActivity myWallet = start(MyWalletActivity.class);
        waitFor(() -> text(myWallet, R.id.tvAllDiamondNumber).equals("总钻石 7"));
        myWallet.findViewById(R.id.llCharge).performClick();
        ChargeActivity charge = next(myWallet, ChargeActivity.class);
        assertEquals("7", text(charge, R.id.tvDiamondNum));
        RecyclerView packages = charge.findViewById(R.id.recycler);
        // Package row 1 costs ￥6.00 for 60 diamonds, and tapping it opens the pay popup.
        row(packages, 1).findViewById(R.id.llRecharge).performClick();
        assertTrue(texts(popup()).contains("￥6.00") && texts(popup()).contains("60钻石"));
        popup().findViewById(R.id.ivAliPay).performClick();
        popup().findViewById(R.id.btnPay).performClick();
        // Pay only dismisses the popup, so popup() returns null because the latest window no
        // longer shows.
        assertNull(popup());
        // The right-hand title button opens the diamond history.
        charge.findViewById(R.id.right).performClick();
        next(charge, DrillListActivity.class);
    }

    /** The diamond history lists the conversion made in the diamond wallet. */
    @Test
    public void diamondHistory() {
        JSONObject user = login("13900000610");
        // Converting these 30 diamonds leaves a history record shown as minus 30.
        user.put("income_coin", 30);
        MyWalletActivity myWallet = start(MyWalletActivity.class);
        waitFor(() -> text(myWallet, R.id.tvAllDiamondNumber).equals("总钻石 30"));
        myWallet.findViewById(R.id.tvChange).performClick();
        waitForToast("转为零钱成功");
        DrillListActivity history = start(DrillListActivity.class);
        String shown = shown(history.findViewById(R.id.recycler), 1);
        assertTrue(shown, shown.contains("转为零钱") && shown.contains("- 30"));
    }

    /** The coupons list with their state; "去使用" closes the list and shows the home tab. */
    @Test
    public void couponsListAndUse() {
        login("13900000611");
        // An extra coupon rule with days -1 is added before the list loads, so the list also shows
        // an expired coupon.
        JSONObject expired = JSONObject.parseObject("{\"id\": 9, \"title\": \"旧券\", \"content\": \"\", \"money\": 100, \"reach_money\": 1000, \"days\": -1}");
        server.store.list("coupon_rules").add(expired);
        CardStockActivity cards = fromMe(R.id.rlCardstock, CardStockActivity.class);
        RecyclerView list = cards.findViewById(R.id.recycler);
        String shown = shown(list, 3);
        // The rule is removed once the list has loaded, so it affects only this listing.
        server.store.list("coupon_rules").remove(expired);
        assertTrue(shown, shown.contains("新人券") && shown.contains("满50可用") && shown.contains("去使用") && shown.contains("已过期"));
        // The expired coupon bound to the row that showed an unused one: its button does nothing.
        RecyclerView.ViewHolder reused = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().bindViewHolder(reused, 2);
        reused.itemView.findViewById(R.id.tvUse).performClick();
        assertFalse(cards.isFinishing());
        // Position 0 is bound back so the row holds its own unused coupon again for the later tap.
        list.getAdapter().bindViewHolder(reused, 0);
        cards.findViewById(R.id.right_img).performClick();
        // The help button opens the web screen on the coupon explanation page.
        assertTrue(next(cards, MyWebView.class).getIntent().getStringExtra("url").endsWith("/doc/coupon_explain.html"));

        // MainActivity.install is the main screen that fromMe started, still alive beneath the
        // coupon list.
        MainActivity main = MainActivity.install;
        // Switching to another tab first means the home tab can only be visible later if 去使用
        // selected it.
        main.findViewById(R.id.tvLive).performClick();
        row(list, 0).findViewById(R.id.tvUse).performClick();
        assertTrue(cards.isFinishing());
        // Runs the posted main-thread work, including the fragment transaction, before the home
        // fragment's visibility is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
    }

    /** VIP bought with the balance marks the account VIP and lowers the balance. */
    @Test
    public void vipByBalance() {
        JSONObject user = login("13900000612");
        // A balance of 10000 cents; the VIP price shows as ￥27.00, with ￥30 in tvPayMoney.
        user.put("money", 10000);
        MemberCenterActivity vip = fromMe(R.id.rlMemberCenter, MemberCenterActivity.class);
        waitFor(() -> text(vip, R.id.tvMoney).equals("￥27.00"));
        assertEquals("￥30", text(vip, R.id.tvPayMoney));
        vip.findViewById(R.id.tvOpen).performClick();
        waitFor(() -> popup() != null);
        // The pay popup lists three ways, the balance among them; paying without picking one is
        // charged to the balance, as the 7300 below shows.
        assertTrue(shown(popup().findViewById(R.id.recycler), 3).contains("余额"));
        popup().findViewById(R.id.tvPay).performClick();
        waitForToast("支付成功");
        // Both the local is_vip preference and the server record are set to 1.
        assertEquals(1, SPUtils.getPrefInt(vip, "is_vip", 0));
        assertEquals(1, user.getIntValue("is_vip"));
        // 10000 - 2700 = 7300 cents.
        assertEquals(7300, user.getIntValue("money"));
    }

    /** VIP refused: the balance is short, so the payment fails and the account stays without VIP. */
    @Test
    public void vipRefusedWithoutMoney() {
        JSONObject user = login("13900000613");
        MemberCenterActivity vip = start(MemberCenterActivity.class);
        // This user's balance is never set, so the 27.00 cannot be paid.
        waitFor(() -> text(vip, R.id.tvMoney).equals("￥27.00"));
        vip.findViewById(R.id.tvOpen).performClick();
        waitFor(() -> popup() != null);
        popup().findViewById(R.id.tvPay).performClick();
        waitForToast("支付失败");
        // Neither the server record nor the preference turns VIP.
        assertEquals(0, user.getIntValue("is_vip"));
        assertEquals(0, SPUtils.getPrefInt(vip, "is_vip", 0));
    }
}
