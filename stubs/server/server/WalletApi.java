package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static server.TradeApi.find;
import static server.TradeApi.row;
import static server.TradeApi.table;

/** 钱包：余额、收益、钻石、账单、优惠券、支付方式、服务地址。金额单位为分 */
public class WalletApi {
    static void register(BackendServer s) {
        s.route("api/user/wallet", WalletApi::wallet);
        s.route("api/user/reward_transform_money", WalletApi::rewardToMoney);
        s.route("api/user/coin_transform_money", WalletApi::coinToMoney);
        s.route("api/user/withdraw", WalletApi::withdraw);
        s.route("api/user/bill", WalletApi::bill);
        s.route("api/user/coin_bill", WalletApi::coinBill);
        s.route("api/user/my_coupons", WalletApi::myCoupons);
        s.route("api/user/get_payment", WalletApi::payment);
        s.route("api/user/get_history_address", WalletApi::addresses);
        s.route("api/user/set_address", WalletApi::setAddress);
        s.route("api/user/delete_history_address", WalletApi::deleteAddress);
    }

    /** 钻石折算的分数 */
    static int coinMoney(Store s, int coin) {
        return coin * s.data().getIntValue("coin_rate");
    }

    static Object wallet(Req r) throws ApiError {
        JSONObject u = r.needUser();
        int income = u.getIntValue("income_coin");
        return row("money", u.getIntValue("money"), "reward_money", u.getIntValue("reward_money"),
                "recharge_meal", r.store.list("recharge_meal"), "coin", u.getIntValue("coin"), "income_coin", income,
                "shares_money_sum", u.getIntValue("shares_money_sum"), "coin_money", coinMoney(r.store, income),
                "ratio", "1钻石=" + String.format("%.2f", coinMoney(r.store, 1) / 100.0) + "元");
    }

    /** 收益转余额（转入后不可提现） */
    static Object rewardToMoney(Req r) throws ApiError {
        JSONObject u = r.needUser();
        int x = r.intParam("reward_money", 0);
        if (x <= 0 || x > u.getIntValue("reward_money")) throw new ApiError(40001, "转入金额不对");
        u.put("reward_money", u.getIntValue("reward_money") - x);
        u.put("money", u.getIntValue("money") + x);
        r.store.addBill(u, 6, x, "收益转入余额");
        return row("money", u.getIntValue("money"), "reward_money", u.getIntValue("reward_money"));
    }

    static Object coinToMoney(Req r) throws ApiError {
        JSONObject u = r.needUser();
        int coin = r.intParam("income_coin", 0), have = u.getIntValue("income_coin");
        if (coin <= 0 || coin > have) throw new ApiError(40001, "钻石数量不对");
        int cents = coinMoney(r.store, coin);
        u.put("income_coin", have - coin);
        u.put("money", u.getIntValue("money") + cents);
        r.store.addBill(u, 6, cents, "钻石收益转入余额");
        table(r.store, "coin_bill").add(row("uid", u.getIntValue("id"), "type", "转为零钱", "created_at", Store.time(),
                "surplus_coin", have - coin, "sign", "-", "coin", coin));
        return row("money", u.getIntValue("money"), "income_coin", have - coin, "coin_money", coinMoney(r.store, have - coin));
    }

    /** 收益提现到支付宝 */
    static Object withdraw(Req r) throws ApiError {
        JSONObject u = r.needUser();
        int x = r.intParam("reward_money", 0);
        if (r.param("alipay_account").isEmpty()) throw new ApiError(40001, "请填写支付宝账号");
        if (r.param("alipay_name").isEmpty()) throw new ApiError(40001, "请填写真实姓名");
        if (x <= 0) throw new ApiError(40001, "请输入提现金额");
        if (x > u.getIntValue("reward_money")) throw new ApiError(40001, "超出提现金额");
        u.put("reward_money", u.getIntValue("reward_money") - x);
        u.put("alipay_account", r.param("alipay_account"));
        u.put("alipay_name", r.param("alipay_name"));
        r.store.addBill(u, 5, -x, "提现到支付宝 " + r.param("alipay_account"));
        return row("alipay_account", u.getString("alipay_account"), "alipay_name", u.getString("alipay_name"),
                "reward_money", u.getIntValue("reward_money"));
    }

    /** 账单：type 为 bill_type 的 id，0 为全部；最新的在前 */
    static Object bill(Req r) throws ApiError {
        JSONObject u = r.needUser();
        int type = r.intParam("type", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : r.store.bills) {
            if (b.getIntValue("uid") == u.getIntValue("id") && (type == 0 || b.getIntValue("type_id") == type)) list.add(0, b);
        }
        return new JSONArray(new ArrayList<>(TradeApi.page(list, r)));
    }

    static Object coinBill(Req r) throws ApiError {
        JSONObject u = r.needUser();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : table(r.store, "coin_bill")) if (b.getIntValue("uid") == u.getIntValue("id")) list.add(0, b);
        return new JSONArray(new ArrayList<>(TradeApi.page(list, r)));
    }

    /** 用户的券；data.json 的 coupon_rules 每条给每人发一张（首次查看时），有效 days 天 */
    static List<JSONObject> coupons(Store s, JSONObject u) {
        int uid = u.getIntValue("id");
        List<JSONObject> all = table(s, "coupon"), mine = new ArrayList<>();
        for (Object o : s.list("coupon_rules")) {
            JSONObject rule = (JSONObject) o;
            boolean has = false;
            for (JSONObject c : all) has |= c.getIntValue("uid") == uid && c.getIntValue("rule") == rule.getIntValue("id");
            if (!has) {
                long now = Store.now();
                all.add(row("id", s.nextId(), "uid", uid, "rule", rule.getIntValue("id"), "title", rule.getString("title"),
                        "content", rule.getString("content"), "money", rule.getIntValue("money"),
                        "reach_money", rule.getIntValue("reach_money"), "start_time", now,
                        "end_time", now + rule.getIntValue("days") * 86400L, "used", 0));
            }
        }
        for (JSONObject c : all) if (c.getIntValue("uid") == uid) mine.add(c);
        return mine;
    }

    /** 1 未使用 2 已使用 3 已过期 */
    static int couponStatus(JSONObject c) {
        return c.getIntValue("used") == 1 ? 2 : c.getLongValue("end_time") < Store.now() ? 3 : 1;
    }

    /** 卡券页：金额按元显示 */
    static Object myCoupons(Req r) throws ApiError {
        JSONObject u = r.needUser();
        JSONArray a = new JSONArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (JSONObject c : coupons(r.store, u)) {
            a.add(row("id", c.getIntValue("id"), "money", c.getIntValue("money") / 100, "reach_money", c.getIntValue("reach_money") / 100,
                    "title", c.getString("title"), "content", c.getString("content"),
                    "expire_time", f.format(new Date(c.getLongValue("end_time") * 1000)) + " 到期", "status", couponStatus(c)));
        }
        return a;
    }

    /** 支付方式；充值（is_recharge 1）不能用余额 */
    static Object payment(Req r) throws ApiError {
        JSONObject u = r.needUser();
        JSONArray a = new JSONArray();
        for (Object o : r.store.list("payment")) {
            JSONObject w = (JSONObject) o;
            if (w.getIntValue("id") == 1) {
                if (r.intParam("is_recharge", 0) == 1) continue;
                w = row("id", 1, "icon", w.getString("icon"), "name", w.getString("name") + "（" + OrderApi.yuan(u.getIntValue("money")) + "）");
            }
            a.add(w);
        }
        return a;
    }

    static Object addresses(Req r) throws ApiError {
        JSONObject u = r.needUser();
        JSONArray a = new JSONArray();
        for (JSONObject x : table(r.store, "address")) if (x.getIntValue("uid") == u.getIntValue("id")) a.add(0, x);
        return a;
    }

    static Object setAddress(Req r) throws ApiError {
        JSONObject u = r.needUser();
        if (r.param("title").isEmpty()) throw new ApiError(40001, "请选择地址");
        String address = r.param("address").isEmpty() ? r.param("title") + r.param("doorplate") : r.param("address");
        List<JSONObject> all = table(r.store, "address");
        all.removeIf(x -> x.getIntValue("uid") == u.getIntValue("id") && x.getString("address").equals(address));
        JSONObject x = row("address_id", r.store.nextId(), "uid", u.getIntValue("id"), "title", r.param("title"),
                "doorplate", r.param("doorplate"), "address", address, "longitude", r.param("longitude"), "latitude", r.param("latitude"));
        all.add(x);
        return row("address_id", x.getIntValue("address_id"));
    }

    static Object deleteAddress(Req r) throws ApiError {
        JSONObject u = r.needUser();
        JSONObject x = find(table(r.store, "address"), "address_id", r.intParam("address_id", -1));
        if (x == null || x.getIntValue("uid") != u.getIntValue("id")) throw new ApiError(40004, "地址不存在");
        table(r.store, "address").remove(x);
        return null;
    }
}
