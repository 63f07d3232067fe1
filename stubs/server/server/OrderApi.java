package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static server.TradeApi.find;
import static server.TradeApi.row;
import static server.TradeApi.table;

/**
 * 订单与支付。服务订单的状态：1 待付诚意金 2 待接单 3 已接单 4 已出发 5 服务中 6 已完成 7 已取消/已拒绝。
 * 按钮（order/OrderStatus）随状态和角色（下单人 / 服务者）给出，service_order_update 只接受此刻给出的按钮。
 * 订单表里还有会员订单（from 3）和充值订单（from 4）。
 */
public class OrderApi {
    static final String[] DESC = {"", "待支付诚意金", "待接单", "已接单", "服务者已出发", "服务中", "已完成", "已取消"};
    static final String[] BTN = {"删除订单", "取消订单", "支付诚意金", "提醒接单", "拒绝接单", "接单", "出发",
            "开始服务", "支付尾款", "完成服务", "再次购买", "评价", "提醒支付"};

    static void register(BackendServer s) {
        s.route("api/order/order_status", r -> r.store.list("order_status"));
        s.route("api/order/create_service_order", OrderApi::createService);
        s.route("api/order/service_order_list", OrderApi::list);
        s.route("api/order/service_order_update", OrderApi::update);
        s.route("api/order/service_order_detail", OrderApi::detail);
        s.route("api/order/comment_service_order", OrderApi::comment);
        s.route("api/order/create_recharge_order", OrderApi::createRecharge);
        s.route("api/order/create_vip_order", OrderApi::createVip);
        s.route("api/pay/post_pay", OrderApi::pay);
        s.route("api/pay/pay_service_order_success", OrderApi::paySuccess);
    }

    static JSONObject newOrder(Req r, JSONObject me, int from, int money) {
        int id = r.store.nextId();
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
        JSONObject o = row("id", id, "order_id", no, "from", from, "uid", me.getIntValue("id"), "pay_money", money,
                "paid", 0, "order_time", Store.now());
        table(r.store, "order").add(o);
        return o;
    }

    /** 按订单号（字符串）或 id 找订单 */
    static JSONObject order(Req r, String key) throws ApiError {
        String v = r.param(key);
        for (JSONObject o : table(r.store, "order")) {
            if (v.equals(o.getString("order_id")) || v.equals(o.getString("id"))) return o;
        }
        throw new ApiError(40004, "订单不存在");
    }

    // ---------- 下单 ----------

    static Object createService(Req r) throws ApiError {
        JSONObject me = r.needUser();
        int myId = me.getIntValue("id");
        JSONObject p = TradeApi.pub(r, r.intParam("pub_id", -1));
        if (p.getIntValue("uid") == myId) throw new ApiError(40001, "不能预约自己的服务");
        if (TradeApi.blocked(r.store, myId, p.getIntValue("uid"))) throw new ApiError(40003, "无法预约该服务");
        if (r.intParam("order_serviced_time", 0) <= 0) throw new ApiError(40001, "请选择服务时间");
        JSONObject addr = find(table(r.store, "address"), "address_id", r.intParam("address_id", -1));
        if (addr == null || addr.getIntValue("uid") != myId) throw new ApiError(40001, "请选择服务地址");
        int pay = r.intParam("pay_money", 0), couponMoney = 0, couponId = r.intParam("coupon_id", 0);
        if (couponId > 0) {
            JSONObject c = find(WalletApi.coupons(r.store, me), "id", couponId);
            if (c == null || WalletApi.couponStatus(c) != 1) throw new ApiError(40001, "优惠券不可用");
            couponMoney = r.intParam("coupon_money", 0);
            if (couponMoney <= 0 || couponMoney > c.getIntValue("money") || pay + couponMoney < c.getIntValue("reach_money")) {
                throw new ApiError(40001, "优惠券不可用");
            }
        }
        boolean known = false;
        for (Object e : r.store.list("earnest_money")) known |= ((JSONObject) e).getIntValue("money") == pay + couponMoney;
        if (!known || pay <= 0) throw new ApiError(40001, "请选择诚意金金额");
        JSONObject o = newOrder(r, me, 1, pay);
        o.putAll(row("puid", p.getIntValue("uid"), "pub_id", p.getIntValue("id"), "coupon_id", couponId,
                "coupon_money", couponMoney, "remark", r.param("remark"), "order_serviced_time", r.intParam("order_serviced_time", 0),
                "address", addr.getString("address"), "status", 1, "final_money", 0, "final_paid", 0, "commented", 0,
                "del_buyer", 0, "del_provider", 0, "pub", new JSONObject(new java.util.LinkedHashMap<>(p))));
        return row("order_id", o.getString("order_id"), "id", o.getIntValue("id"));
    }

    static Object createRecharge(Req r) throws ApiError {
        JSONObject me = r.needUser();
        int money = r.intParam("pay_money", 0);
        if (money <= 0) throw new ApiError(40001, "请输入充值金额");
        if (money > 5000000) throw new ApiError(40001, "单次充值不能超过50000元");
        int sr = r.intParam("sr_id", 0);
        JSONObject meal = find(TradeApi.jsonList(r.store.list("recharge_meal")), "id", sr);
        if (sr > 0 && meal == null) throw new ApiError(40001, "套餐不存在");
        if (meal != null && meal.getIntValue("money") != money) throw new ApiError(40001, "金额与套餐不符");
        JSONObject o = newOrder(r, me, 4, money);
        o.put("sr_id", sr);
        return row("order_id", o.getString("order_id"));
    }

    static Object createVip(Req r) throws ApiError {
        JSONObject me = r.needUser();
        JSONObject meal = find(TradeApi.jsonList(r.store.list("vip_meal")), "id", r.intParam("sv_id", 0));
        if (meal == null) throw new ApiError(40001, "请选择会员套餐");
        if (meal.getIntValue("real_money") != r.intParam("pay_money", 0)) throw new ApiError(40001, "金额不对");
        JSONObject o = newOrder(r, me, 3, meal.getIntValue("real_money"));
        o.put("months", meal.getIntValue("expire_time"));
        return row("order_id", o.getString("order_id"));
    }

    // ---------- 列表、详情 ----------

    /** 0 下单人，1 服务者，-1 无关 */
    static int role(JSONObject o, JSONObject me) {
        int id = me.getIntValue("id");
        return o.getIntValue("from") != 1 ? -1 : o.getIntValue("uid") == id ? 0 : o.getIntValue("puid") == id ? 1 : -1;
    }

    /** 此刻 role 能按的按钮 */
    static List<Integer> buttons(JSONObject o, int role) {
        List<Integer> b = new ArrayList<>();
        boolean finalDue = o.getIntValue("final_money") > 0 && o.getIntValue("final_paid") == 0;
        switch (o.getIntValue("status")) {
            case 1:
                if (role == 0) { b.add(1); b.add(2); } else b.add(12);
                break;
            case 2:
                if (role == 0) { b.add(1); b.add(3); } else { b.add(4); b.add(5); }
                break;
            case 3:
                if (role == 1) b.add(6);
                break;
            case 4:
                if (role == 1) b.add(7);
                break;
            case 5:
                if (role == 0 && finalDue) b.add(8);
                if (role == 1) b.add(finalDue ? 12 : 9);
                break;
            case 6:
                b.add(0);
                if (role == 0) { b.add(10); if (o.getIntValue("commented") == 0) b.add(11); }
                break;
            default:
                b.add(0);
                if (role == 0) b.add(10);
        }
        return b;
    }

    static JSONArray btnList(List<Integer> ids) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            a.add(row("id", ids.get(i), "name", BTN[ids.get(i)], "is_hot", i == ids.size() - 1 && ids.get(i) != 0 ? 1 : 0));
        }
        return a;
    }

    /** 订单卡片（Order）：对方的名字头像，服务的内容 */
    static JSONObject card(Store s, JSONObject o, int role) {
        JSONObject u = TradeApi.who(s, o.getIntValue(role == 0 ? "puid" : "uid"));
        JSONObject p = o.getJSONObject("pub");
        JSONArray imgs = p.getJSONArray("image");
        return row("id", o.getIntValue("id"), "order_id", o.getString("order_id"), "uid", o.getIntValue("puid"),
                "pub_id", o.getIntValue("pub_id"), "name", u.getString("name"), "headimgurl", u.getString("headimgurl"),
                "order_desc", o.getIntValue("status") == 7 ? o.getString("close_desc") : DESC[o.getIntValue("status")],
                "order_time", o.getLongValue("order_time"), "pay_money", o.getIntValue("pay_money"),
                "final_money", o.getIntValue("final_money"), "pub_content", p.getString("content"),
                "pub_sort", TradeApi.sortName(s, p.getIntValue("sort_id")),
                "pub_price_unit", p.getIntValue("price") / 100 + "/" + p.getString("unit"),
                "pub_image", imgs.isEmpty() ? u.getString("headimgurl") : imgs.getString(0),
                "btn_list", btnList(buttons(o, role)));
    }

    /** order_status：0 全部 1 待付款 2 待接单 3 进行中 4 已完成 5 已取消；身份按 current_role（1 下单人） */
    static Object list(Req r) throws ApiError {
        JSONObject me = r.needUser();
        int want = me.getIntValue("current_role") == 1 ? 0 : 1;
        int tab = r.intParam("order_status", 0);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : table(r.store, "order")) {
            if (role(o, me) != want || o.getIntValue(want == 0 ? "del_buyer" : "del_provider") == 1) continue;
            int st = o.getIntValue("status");
            int t = st <= 2 ? st : st <= 5 ? 3 : st == 6 ? 4 : 5;
            if (tab == 0 || tab == t) mine.add(0, o);
        }
        JSONArray a = new JSONArray();
        for (JSONObject o : TradeApi.page(mine, r)) a.add(card(r.store, o, want));
        return a;
    }

    static JSONObject mineService(Req r, JSONObject me) throws ApiError {
        JSONObject o = order(r, r.params.containsKey("order_id") ? "order_id" : "id");
        if (role(o, me) < 0) throw new ApiError(40004, "订单不存在");
        return o;
    }

    static Object detail(Req r) throws ApiError {
        JSONObject me = r.needUser();
        JSONObject o = mineService(r, me);
        int role = role(o, me);
        JSONObject c = card(r.store, o, role);
        JSONArray rows = new JSONArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        rows.add(row("key", "订单状态", "value", c.getString("order_desc"), "color", "#FF6A00"));
        rows.add(row("key", "订单编号", "value", o.getString("order_id"), "color", ""));
        rows.add(row("key", "下单时间", "value", f.format(new Date(o.getLongValue("order_time") * 1000)), "color", ""));
        rows.add(row("key", "服务时间", "value", f.format(new Date(o.getLongValue("order_serviced_time") * 1000)), "color", ""));
        rows.add(row("key", "服务地址", "value", o.getString("address"), "color", ""));
        rows.add(row("key", "服务内容", "value", "# " + c.getString("pub_sort") + " " + c.getString("pub_content"), "color", ""));
        rows.add(row("key", role == 0 ? "服务者" : "下单人", "value", c.getString("name"), "color", ""));
        rows.add(row("key", "诚意金", "value", yuan(o.getIntValue("pay_money")), "color", o.getIntValue("paid") == 1 ? "#2E7D32" : "#C62828"));
        if (o.getIntValue("coupon_money") > 0) rows.add(row("key", "优惠券", "value", "-" + yuan(o.getIntValue("coupon_money")), "color", ""));
        if (o.getIntValue("final_money") > 0) {
            rows.add(row("key", "尾款", "value", yuan(o.getIntValue("final_money")), "color", o.getIntValue("final_paid") == 1 ? "#2E7D32" : "#C62828"));
        }
        rows.add(row("key", "备注", "value", o.getString("remark"), "color", ""));
        c.put("order_list", rows);
        return c;
    }

    static String yuan(int cents) {
        return String.format("￥%.2f", cents / 100.0);
    }

    // ---------- 按钮（状态机） ----------

    static Object update(Req r) throws ApiError {
        JSONObject me = r.needUser();
        JSONObject o = order(r, "id");
        int role = role(o, me), btn = r.intParam("btn_id", -1);
        if (role < 0) throw new ApiError(40004, "订单不存在");
        if (!buttons(o, role).contains(btn) || btn == 2 || btn == 8 || btn == 10 || btn == 11) {
            throw new ApiError(40002, "当前订单不能进行此操作");
        }
        Store s = r.store;
        int buyer = o.getIntValue("uid"), seller = o.getIntValue("puid");
        String title = "订单 " + o.getString("order_id");
        switch (btn) {
            case 0:
                o.put(role == 0 ? "del_buyer" : "del_provider", 1);
                break;
            case 1:
            case 4:
                refund(s, o);
                o.put("status", 7);
                o.put("close_desc", btn == 1 ? "已取消" : "已拒绝");
                notice(s, btn == 1 ? seller : buyer, title, btn == 1 ? "下单人取消了订单" : "服务者拒绝了订单，诚意金已退回余额");
                break;
            case 3:
                notice(s, seller, title, "下单人提醒您尽快接单");
                break;
            case 5:
            case 6:
                o.put("status", btn == 5 ? 3 : 4);
                notice(s, buyer, title, btn == 5 ? "服务者已接单" : "服务者已出发，请留意");
                break;
            case 7:
                int fm = r.intParam("final_money", -1);
                if (fm < 0) throw new ApiError(40001, "请设置尾款");
                o.put("final_money", fm);
                o.put("status", 5);
                notice(s, buyer, title, "服务已开始" + (fm > 0 ? "，尾款 " + yuan(fm) : ""));
                break;
            case 9:
                o.put("status", 6);
                int earn = o.getIntValue("pay_money") + (o.getIntValue("final_paid") == 1 ? o.getIntValue("final_money") : 0);
                JSONObject u = TradeApi.who(s, seller);
                u.put("reward_money", u.getIntValue("reward_money") + earn);
                s.addBill(u, 4, earn, "服务收入 " + o.getString("order_id"));
                notice(s, buyer, title, "服务已完成，欢迎评价");
                break;
            case 12:
                notice(s, buyer, title, "服务者提醒您支付" + (o.getIntValue("status") == 1 ? "诚意金" : "尾款"));
                break;
        }
        return null;
    }

    static void refund(Store s, JSONObject o) {
        if (o.getIntValue("paid") != 1) return;
        JSONObject u = TradeApi.who(s, o.getIntValue("uid"));
        u.put("money", u.getIntValue("money") + o.getIntValue("pay_money"));
        s.addBill(u, 3, o.getIntValue("pay_money"), "诚意金退款 " + o.getString("order_id"));
        JSONObject c = find(table(s, "coupon"), "id", o.getIntValue("coupon_id"));
        if (c != null) c.put("used", 0);
    }

    static void notice(Store s, int uid, String title, String content) {
        s.addNotice(uid, "service", title, content);
    }

    // ---------- 评价 ----------

    static Object comment(Req r) throws ApiError {
        JSONObject me = r.needUser();
        JSONObject o = order(r, "id");
        if (role(o, me) != 0 || !buttons(o, 0).contains(11)) throw new ApiError(40002, "该订单不能评价");
        int a = r.intParam("service_attitude", 0), q = r.intParam("service_quality", 0), d = r.intParam("service_describe", 0);
        if (Math.min(a, Math.min(q, d)) < 1 || Math.max(a, Math.max(q, d)) > 5 || r.param("content").isEmpty()) {
            throw new ApiError(40001, "请填写评论和评分");
        }
        JSONArray images = new JSONArray();
        for (byte[] f : r.fileList("image[]")) images.add(r.store.url(r.store.saveFile(f, "jpg")));
        table(r.store, "comment").add(row("id", r.store.nextId(), "order_id", o.getIntValue("id"), "uid", me.getIntValue("id"),
                "buid", o.getIntValue("puid"), "pub_id", o.getIntValue("pub_id"), "service_attitude", a, "service_quality", q,
                "service_describe", d, "content", r.param("content"), "image", images, "created_at", Store.time()));
        o.put("commented", 1);
        notice(r.store, o.getIntValue("puid"), "订单 " + o.getString("order_id"), me.getString("name") + " 评价了您的服务");
        return null;
    }

    // ---------- 支付 ----------

    /** from 1 诚意金 2 尾款 3 会员 4 充值；pay_type 1 余额（当场扣款），2 微信、3 支付宝（返回交给 SDK 的下单数据） */
    static Object pay(Req r) throws ApiError {
        JSONObject me = r.needUser();
        JSONObject o = order(r, "order_id");
        int from = r.intParam("from", 0), type = r.intParam("pay_type", 0);
        int amount;
        if (from == 1 || from == 2) {
            if (role(o, me) != 0) throw new ApiError(40004, "订单不存在");
            if (!buttons(o, 0).contains(from == 1 ? 2 : 8)) throw new ApiError(40002, "该订单无需支付");
            amount = o.getIntValue(from == 1 ? "pay_money" : "final_money");
        } else if (from == 3 || from == 4) {
            if (o.getIntValue("from") != from || o.getIntValue("uid") != me.getIntValue("id")) throw new ApiError(40004, "订单不存在");
            if (o.getIntValue("paid") == 1) throw new ApiError(40002, "该订单已支付");
            amount = o.getIntValue("pay_money");
        } else {
            throw new ApiError(40001, "支付来源不对");
        }
        if (r.intParam("money", amount) != amount) throw new ApiError(40001, "支付金额不对");
        JSONObject way = find(TradeApi.jsonList(r.store.list("payment")), "id", type);
        if (way == null || (type == 1 && from == 4)) throw new ApiError(40001, "不支持的支付方式");
        if (type == 2) return row("pay_data", wechat(r.store, o, amount));
        if (type == 3) return row("pay_data", alipay(r.store, o, amount));

        int money = me.getIntValue("money");
        if (money < amount) throw new ApiError(40005, "余额不足");
        me.put("money", money - amount);
        Store s = r.store;
        String[] what = {"", "诚意金", "尾款", "开通会员", "充值"};
        s.addBill(me, from == 3 ? 7 : 2, -amount, what[from] + " " + o.getString("order_id"));
        if (from == 1) {
            o.put("paid", 1);
            o.put("status", 2);
            if (o.getIntValue("coupon_id") > 0) find(WalletApi.coupons(s, me), "id", o.getIntValue("coupon_id")).put("used", 1);
            notice(s, o.getIntValue("puid"), "订单 " + o.getString("order_id"), "您有新的订单，请尽快接单");
        } else if (from == 2) {
            o.put("final_paid", 1);
            notice(s, o.getIntValue("puid"), "订单 " + o.getString("order_id"), "下单人已支付尾款");
        } else {
            o.put("paid", 1);
            Calendar c = Calendar.getInstance();
            long end = me.getLongValue("vip_end_time");
            if (end > Store.now()) c.setTimeInMillis(end * 1000);
            c.add(Calendar.MONTH, o.getIntValue("months"));
            me.put("is_vip", 1);
            me.put("vip_end_time", (int) (c.getTimeInMillis() / 1000));
            s.addNotice(me.getIntValue("id"), "system", "会员已开通", "会员有效期至 " + new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        }
        return row("order_id", o.getString("order_id"), "money", me.getIntValue("money"));
    }

    static JSONObject wechat(Store s, JSONObject o, int amount) {
        JSONObject pay = s.data().getJSONObject("pay_config");
        // WeChat Pay's APP payment takes a prepayid issued by WeChat's unified-order API; here it
        // is only "wx" plus the local order number, and no such call is made.
        JSONObject d = row("appid", pay.getString("wechat_appid"), "partnerid", pay.getString("wechat_partnerid"),
                "prepayid", "wx" + o.getString("order_id"), "timestamp", String.valueOf(Store.now()),
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "package", "Sign=WXPay");
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
            sb.append(k).append('=').append(d.getString(k)).append('&');
        }
        // WeChat Pay signs these sorted pairs as the uppercase MD5 of the string ending in key=
        // and the merchant API key; this stub appends total_fee and the amount instead, so the
        // sign only copies the format.
        d.put("sign", md5(sb + "total_fee=" + amount).toUpperCase());
        return d;
    }

    static String alipay(Store s, JSONObject o, int amount) {
        JSONObject pay = s.data().getJSONObject("pay_config");
        String biz = row("out_trade_no", o.getString("order_id"), "total_amount", String.format("%.2f", amount / 100.0),
                "subject", "订单 " + o.getString("order_id"), "product_code", "QUICK_MSECURITY_PAY").toJSONString();
        // For Alipay, sign_type=RSA2 means an RSA signature over SHA-256, sent in Base64.
        String q = "app_id=" + pay.getString("alipay_appid") + "&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + Store.time() + "&version=1.0";
        // This stub appends a hex MD5 of the query instead of an RSA2 signature.
        return q + "&sign=" + md5(q);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 付完诚意金：金额、订单 id，和同类别的其他服务 */
    static Object paySuccess(Req r) throws ApiError {
        JSONObject me = r.needUser();
        JSONObject o = order(r, "order_id");
        if (role(o, me) != 0) throw new ApiError(40004, "订单不存在");
        JSONObject p = find(table(r.store, "publish"), "id", o.getIntValue("pub_id"));
        int sort = p == null ? 0 : p.getIntValue("sort_id");
        JSONArray list = new JSONArray();
        double[] here = TradeApi.here(r);
        for (JSONObject q : TradeApi.visible(r)) {
            if (list.size() >= 10) break;
            if (q.getIntValue("uid") == me.getIntValue("id") || q.getIntValue("id") == o.getIntValue("pub_id")) continue;
            if (sort == 0 || q.getIntValue("sort_id") == sort) list.add(TradeApi.item(r.store, q, here));
        }
        return row("id", o.getIntValue("id"), "order_id", o.getString("order_id"), "pay_money", o.getIntValue("pay_money"),
                "publish_list", list);
    }
}
