package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 交易部分：首页与分类列表、附近、服务者主页、发布、评论、关注、拉黑、预约页；订单与钱包见 OrderApi、WalletApi */
public class TradeApi {
    static final String[] UNITS = {"次", "小时", "天", "月"};

    public static void register(BackendServer s) {
        s.route("api/index/get_publisher_list", TradeApi::publisherList);
        s.route("api/index/nearby_publisher_list", TradeApi::nearby);
        s.route("api/index/publish_service", TradeApi::publish);
        s.route("api/index/personal_publisher_list", TradeApi::personalList);
        s.route("api/index/personal_publisher_detail", TradeApi::personalDetail);
        s.route("api/index/personal_publisher_delete", TradeApi::personalDelete);
        s.route("api/index/get_publisherinfo_by_id", TradeApi::page);
        s.route("api/index/get_comment_list", TradeApi::comments);
        s.route("api/index/sharing", TradeApi::sharing);
        s.route("api/index/focus_handle", TradeApi::focus);
        s.route("api/index/blacklist_handle", TradeApi::black);
        s.route("api/index/subscribe_service", TradeApi::subscribe);
        s.route("api/index/get_available_coupons", TradeApi::availableCoupons);
        OrderApi.register(s);
        WalletApi.register(s);
    }

    // ---------- 公用 ----------

    /** 交易数据的表（发布、订单、评论、地址、优惠券……），按 store 各自一份 */
    private static final Map<Store, Map<String, List<JSONObject>>> TABLES = new java.util.WeakHashMap<>();

    static synchronized List<JSONObject> table(Store s, String name) {
        return TABLES.computeIfAbsent(s, k -> new LinkedHashMap<>()).computeIfAbsent(name, k -> new ArrayList<>());
    }

    static JSONObject find(List<JSONObject> rows, String key, int id) {
        for (JSONObject o : rows) if (o.getIntValue(key) == id) return o;
        return null;
    }

    static List<JSONObject> jsonList(JSONArray a) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : a) list.add((JSONObject) o);
        return list;
    }

    static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** 用户资料；已注销的人给一个空壳 */
    static JSONObject who(Store s, int id) {
        JSONObject u = s.user(id);
        return u != null ? u : row("id", id, "name", "已注销用户", "headimgurl", "", "sex", 0, "age", 0, "money", 0, "reward_money", 0);
    }

    static JSONObject other(Req r, int uid) throws ApiError {
        JSONObject u = r.store.user(uid);
        if (u == null) throw new ApiError(40004, "用户不存在");
        return u;
    }

    /** 第 offset 页（从 1 起），每页 limit 条 */
    static <T> List<T> page(List<T> all, Req r) {
        int limit = Math.max(1, r.intParam("limit", 20));
        int from = (Math.max(1, r.intParam("offset", 1)) - 1) * limit;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    /** 请求带来的当前位置 {经度, 纬度}，没有则 null */
    static double[] here(Req r) {
        try {
            return new double[]{Double.parseDouble(r.param("cur_longitude")), Double.parseDouble(r.param("cur_latitude"))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double[] at(JSONObject o) {
        try {
            return new double[]{Double.parseDouble(o.getString("longitude")), Double.parseDouble(o.getString("latitude"))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 两点间的公里数，不知道时为 -1 */
    static double km(double[] a, double[] b) {
        if (a == null || b == null) return -1;
        double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static String distance(double km) {
        return String.format("%.2fkm", Math.max(0, km));
    }

    static String sortName(Store s, int id) {
        for (Object o : s.list("menu_sort")) {
            JSONObject m = (JSONObject) o;
            if (m.getIntValue("id") == id) return m.getString("name");
        }
        return "";
    }

    /** 服务者的评分：收到的评价三项平均，保留一位；没有评价为 "0.0" */
    static String grade(Store s, int uid) {
        double sum = 0;
        int n = 0;
        for (JSONObject c : table(s, "comment")) {
            if (c.getIntValue("buid") != uid) continue;
            sum += (c.getIntValue("service_attitude") + c.getIntValue("service_quality") + c.getIntValue("service_describe")) / 3.0;
            n++;
        }
        return String.format("%.1f", n == 0 ? 0 : sum / n);
    }

    /** a 拉黑了 b，或 b 拉黑了 a */
    static boolean blocked(Store s, int a, int b) {
        return s.set(s.blacklist, a).contains(b) || s.set(s.blacklist, b).contains(a);
    }

    /** 首页、分类、附近、推荐列表的一行（PublishEntity） */
    static JSONObject item(Store s, JSONObject p, double[] here) {
        JSONObject u = who(s, p.getIntValue("uid"));
        double km = km(here, at(p));
        return row("id", p.getIntValue("id"), "uid", u.getIntValue("id"), "headimgurl", u.getString("headimgurl"),
                "name", u.getString("name"), "update_time", p.getLongValue("update_time"), "sex", u.getIntValue("sex"),
                "age", u.getIntValue("age"), "sort_name", sortName(s, p.getIntValue("sort_id")),
                "distance", distance(km), "price", p.getIntValue("price"), "unit", p.getString("unit"),
                "grade", grade(s, u.getIntValue("id")), "content", p.getString("content"), "image", p.getJSONArray("image"));
    }

    /** 别人能看到的发布（不含互相拉黑的人），最新的在前 */
    static List<JSONObject> visible(Req r) {
        JSONObject me = r.user();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : table(r.store, "publish")) {
            if (r.store.user(p.getIntValue("uid")) == null) continue;
            if (me == null || !blocked(r.store, me.getIntValue("id"), p.getIntValue("uid"))) list.add(p);
        }
        list.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("update_time")).thenComparingInt(p -> p.getIntValue("id")).reversed());
        return list;
    }

    // ---------- 列表 ----------

    /** 首页与分类：sort 类别（0 全部）、distance 距离档、intellect 排序档，分页 */
    static Object publisherList(Req r) {
        double[] here = here(r);
        int sort = r.intParam("sort", 0);
        double maxKm = 0;
        for (Object o : r.store.data().getJSONObject("search_condition").getJSONArray("distance")) {
            JSONObject d = (JSONObject) o;
            if (d.getIntValue("id") == r.intParam("distance", 0)) maxKm = d.getDoubleValue("km");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : visible(r)) {
            if (sort > 0 && p.getIntValue("sort_id") != sort) continue;
            double km = km(here, at(p));
            if (maxKm > 0 && (km < 0 || km > maxKm)) continue;
            list.add(p);
        }
        switch (r.intParam("intellect", 0)) {
            case 2: // 距离最近，不知道距离的排在后面
                list.sort(Comparator.comparingDouble(p -> {
                    double km = km(here, at(p));
                    return km < 0 ? Double.MAX_VALUE : km;
                }));
                break;
            case 3:
                list.sort(Comparator.comparingInt(p -> p.getIntValue("price")));
                break;
            case 1: // 综合：评分高的在前，其次最新
                list.sort(Comparator.comparingDouble((JSONObject p) -> -Double.parseDouble(grade(r.store, p.getIntValue("uid")))));
                break;
            default: // 最新发布（visible 已按时间）
        }
        JSONArray a = new JSONArray();
        for (JSONObject p : page(list, r)) a.add(item(r.store, p, here));
        return a;
    }

    /** 附近：有位置的发布按距离由近到远，50km 内（或所选距离内）、所选服务类型，最多 50 条 */
    static Object nearby(Req r) throws ApiError {
        double[] here = here(r);
        if (here == null) throw new ApiError(40001, "请先开启定位");
        int sort = r.intParam("sort", 0);
        double maxKm = 50;
        for (Object o : r.store.data().getJSONObject("search_condition").getJSONArray("distance")) {
            JSONObject d = (JSONObject) o;
            if (d.getIntValue("id") == r.intParam("distance", 0) && d.getDoubleValue("km") > 0) maxKm = d.getDoubleValue("km");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : visible(r)) {
            if (sort > 0 && p.getIntValue("sort_id") != sort) continue;
            double km = km(here, at(p));
            if (km >= 0 && km <= maxKm) list.add(p);
        }
        list.sort(Comparator.comparingDouble(p -> km(here, at(p))));
        JSONArray a = new JSONArray();
        for (JSONObject p : list.subList(0, Math.min(50, list.size()))) a.add(item(r.store, p, here));
        return a;
    }

    // ---------- 发布 ----------

    static Object publish(Req r) throws ApiError {
        JSONObject me = r.needUser();
        int sort = r.intParam("sort_id", 0);
        if (sortName(r.store, sort).isEmpty()) throw new ApiError(40001, "请选择发布的类型");
        if (r.param("content").isEmpty()) throw new ApiError(40001, "请完善发布内容");
        if (!java.util.Arrays.asList(UNITS).contains(r.param("unit"))) throw new ApiError(40001, "请完善发布时间单位");
        int price = r.intParam("price", 0);
        if (price <= 0) throw new ApiError(40001, "请完善发布单价");
        List<byte[]> files = r.fileList("image[]");
        if (files.size() > 3) throw new ApiError(40001, "最多上传3张图片");
        JSONArray images = new JSONArray();
        for (byte[] f : files) images.add(r.store.url(r.store.saveFile(f, "jpg")));
        double[] here = here(r);
        JSONObject p = row("id", r.store.nextId(), "uid", me.getIntValue("id"), "sort_id", sort,
                "content", r.param("content"), "price", price, "unit", r.param("unit"),
                "location", r.param("cur_location"), "image", images,
                "longitude", here == null ? "" : String.valueOf(here[0]), "latitude", here == null ? "" : String.valueOf(here[1]),
                "update_time", Store.now());
        table(r.store, "publish").add(p);
        return row("id", p.getIntValue("id"));
    }

    static JSONObject pub(Req r, int id) throws ApiError {
        JSONObject p = find(table(r.store, "publish"), "id", id);
        if (p == null || r.store.user(p.getIntValue("uid")) == null) throw new ApiError(40004, "该服务已不存在");
        return p;
    }

    /** 某人的发布，按日期分组：[{update_time:"yyyy-MM-dd", list:[...]}] */
    static Object personalList(Req r) throws ApiError {
        JSONObject me = r.needUser();
        int uid = r.intParam("uid", -1);
        if (uid <= 0) uid = me.getIntValue("id");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject p : visible(r)) if (p.getIntValue("uid") == uid) mine.add(p);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        LinkedHashMap<String, JSONArray> groups = new LinkedHashMap<>();
        for (JSONObject p : page(mine, r)) {
            String d = day.format(new Date(p.getLongValue("update_time") * 1000));
            groups.computeIfAbsent(d, k -> new JSONArray()).add(row("id", p.getIntValue("id"), "update_time", d,
                    "content", p.getString("content"), "name", sortName(r.store, p.getIntValue("sort_id")),
                    "price", p.getIntValue("price"), "unit", p.getString("unit"), "location", p.getString("location"),
                    "image", p.getJSONArray("image")));
        }
        JSONArray a = new JSONArray();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) a.add(row("update_time", e.getKey(), "list", e.getValue()));
        return a;
    }

    static Object personalDetail(Req r) throws ApiError {
        r.needUser();
        JSONObject p = pub(r, r.intParam("pub_id", -1));
        JSONObject u = r.store.user(p.getIntValue("uid"));
        return row("id", p.getIntValue("id"), "uid", u.getIntValue("id"), "headimgurl", u.getString("headimgurl"),
                "name", u.getString("name"), "grade", grade(r.store, u.getIntValue("id")), "sex", u.getIntValue("sex"),
                "age", u.getIntValue("age"), "content", p.getString("content"), "location", p.getString("location"),
                "sort_name", sortName(r.store, p.getIntValue("sort_id")), "price", p.getIntValue("price"),
                "unit", p.getString("unit"), "update_time", p.getLongValue("update_time"), "image", p.getJSONArray("image"));
    }

    static Object personalDelete(Req r) throws ApiError {
        JSONObject me = r.needUser();
        JSONObject p = pub(r, r.intParam("pub_id", -1));
        if (p.getIntValue("uid") != me.getIntValue("id")) throw new ApiError(40003, "只能删除自己的发布");
        table(r.store, "publish").remove(p);
        return null;
    }

    // ---------- 服务者主页 ----------

    static Object page(Req r) throws ApiError {
        JSONObject me = r.needUser();
        int myId = me.getIntValue("id");
        JSONObject u = other(r, r.intParam("uid", -1));
        int uid = u.getIntValue("id");
        Store s = r.store;
        s.visit(uid, myId);
        // 评价列表没有带人，记下最近打开的主页
        table(s, "page_view").removeIf(v -> v.getIntValue("uid") == myId);
        table(s, "page_view").add(row("uid", myId, "buid", uid));

        JSONObject latest = null;
        JSONArray images = new JSONArray();
        for (JSONObject p : table(s, "publish")) {
            if (p.getIntValue("uid") != uid) continue;
            if (latest == null || p.getLongValue("update_time") >= latest.getLongValue("update_time")) latest = p;
            for (Object img : p.getJSONArray("image")) if (images.size() < 9) images.add(img);
        }
        double km = km(here(r), latest != null && at(latest) != null ? at(latest) : at(u));
        String address = latest != null && !latest.getString("location").isEmpty() ? latest.getString("location") : u.getString("address");

        JSONArray visitors = new JSONArray();
        Map<Integer, Long> vs = s.visitors.getOrDefault(uid, new LinkedHashMap<>());
        List<Integer> vids = new ArrayList<>(vs.keySet());
        for (int i = vids.size() - 1; i >= 0 && visitors.size() < 8; i--) {
            JSONObject v = s.user(vids.get(i));
            if (v != null) visitors.add(row("uid", v.getIntValue("id"), "headimgurl", v.getString("headimgurl")));
        }
        JSONArray valid = new JSONArray();
        valid.add(row("icon", s.url("img/valid_phone.png"), "name", "手机认证", "status", u.getString("phone").isEmpty() ? 0 : 1));
        valid.add(row("icon", s.url("img/valid_idcard.png"), "name", "实名认证", "status",
                u.getString("real_name").isEmpty() || u.getString("id_num").isEmpty() ? 0 : 1));
        JSONArray sorts = new JSONArray();
        for (String id : u.getString("service_sort").split(",")) {
            for (Object o : s.list("menu_sort")) {
                JSONObject m = (JSONObject) o;
                if (m.getString("id").equals(id.trim())) sorts.add(row("icon", m.getString("icon"), "name", m.getString("name")));
            }
        }
        List<JSONObject> cs = commentsOf(s, uid);
        JSONArray comment = new JSONArray();
        if (!cs.isEmpty()) comment.add(commentItem(s, cs.get(0)));

        return row("id", uid, "pub_id", latest == null ? 0 : latest.getIntValue("id"), "name", u.getString("name"),
                "headimgurl", u.getString("headimgurl"), "grade", grade(s, uid), "signature", u.getString("signature"),
                "is_vip", u.getIntValue("is_vip"), "is_focus", s.set(s.follows, myId).contains(uid) ? 1 : 0,
                "is_black", s.set(s.blacklist, myId).contains(uid) ? 1 : 0, "sex", u.getIntValue("sex"),
                "age", u.getIntValue("age"), "distance", distance(km), "address", address, "publisher_image", images,
                "visitor_num", vs.size(), "visitors", visitors, "valid_info", valid,
                "service_process", s.list("service_process"), "comment_num", cs.size(), "comment", comment,
                "service_sort", sorts, "service_desc", u.getString("service_desc"));
    }

    /** 某服务者收到的评价，最新的在前 */
    static List<JSONObject> commentsOf(Store s, int uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : table(s, "comment")) if (c.getIntValue("buid") == uid) list.add(0, c);
        return list;
    }

    static JSONObject commentItem(Store s, JSONObject c) {
        JSONObject u = who(s, c.getIntValue("uid"));
        return row("id", c.getIntValue("id"), "name", u.getString("name"), "headimgurl", u.getString("headimgurl"),
                "created_at", c.getString("created_at"), "content", c.getString("content"), "image", c.getJSONArray("image"));
    }

    /** 评价列表：uid 指定的人，或最近打开的主页的主人 */
    static Object comments(Req r) throws ApiError {
        JSONObject me = r.needUser();
        int uid = r.intParam("uid", 0);
        if (uid <= 0) {
            JSONObject v = find(table(r.store, "page_view"), "uid", me.getIntValue("id"));
            uid = v == null ? me.getIntValue("id") : v.getIntValue("buid");
        }
        JSONArray a = new JSONArray();
        for (JSONObject c : page(commentsOf(r.store, uid), r)) a.add(commentItem(r.store, c));
        return a;
    }

    static Object sharing(Req r) throws ApiError {
        JSONObject me = r.needUser();
        JSONObject sh = r.store.data().getJSONObject("sharing");
        return row("sharing_title", sh.getString("sharing_title"), "sharing_content", sh.getString("sharing_content"),
                "sharing_image", sh.getString("sharing_image"),
                "sharing_url", r.store.url("doc/sharing_rule.html?member_id=" + me.getString("member_id")));
    }

    // ---------- 关注、拉黑 ----------

    static Object focus(Req r) throws ApiError {
        JSONObject me = r.needUser();
        JSONObject u = other(r, r.intParam("uid", 0));
        int myId = me.getIntValue("id"), uid = u.getIntValue("id");
        if (uid == myId) throw new ApiError(40001, "不能关注自己");
        if (r.intParam("type", 0) == 1) {
            if (blocked(r.store, myId, uid)) throw new ApiError(40003, "已拉黑，无法关注");
            if (r.store.set(r.store.follows, myId).add(uid)) {
                r.store.followTimes.put(myId + ">" + uid, Store.now());
                r.store.addNotice(uid, "system", "新的关注", me.getString("name") + " 关注了你");
            }
        } else {
            r.store.set(r.store.follows, myId).remove(uid);
        }
        return null;
    }

    static Object black(Req r) throws ApiError {
        JSONObject me = r.needUser();
        JSONObject u = other(r, r.intParam("uid", 0));
        int myId = me.getIntValue("id"), uid = u.getIntValue("id");
        if (uid == myId) throw new ApiError(40001, "不能拉黑自己");
        if (r.intParam("type", 0) == 1) {
            r.store.set(r.store.blacklist, myId).add(uid);
            r.store.set(r.store.follows, myId).remove(uid);
            r.store.set(r.store.follows, uid).remove(myId);
        } else {
            r.store.set(r.store.blacklist, myId).remove(uid);
        }
        return null;
    }

    // ---------- 预约页 ----------

    static Object subscribe(Req r) throws ApiError {
        JSONObject me = r.needUser();
        JSONObject p = pub(r, r.intParam("pub_id", -1));
        if (p.getIntValue("uid") == me.getIntValue("id")) throw new ApiError(40001, "不能预约自己的服务");
        if (blocked(r.store, me.getIntValue("id"), p.getIntValue("uid"))) throw new ApiError(40003, "无法预约该服务");
        JSONObject u = r.store.user(p.getIntValue("uid"));
        JSONArray imgs = p.getJSONArray("image");
        return row("id", p.getIntValue("id"), "image", imgs.isEmpty() ? u.getString("headimgurl") : imgs.getString(0),
                "content", p.getString("content"), "name", sortName(r.store, p.getIntValue("sort_id")),
                "price", p.getIntValue("price"), "unit", p.getString("unit"),
                "service_process", r.store.list("service_process"), "earnest_money", r.store.list("earnest_money"),
                "warning", r.store.data().getString("appointment_warning"));
    }

    /** 下单时可用的券：is_valid 1 为可用（未用、未过期、满额） */
    static Object availableCoupons(Req r) throws ApiError {
        JSONObject me = r.needUser();
        int money = r.intParam("money", 0);
        JSONArray a = new JSONArray();
        int n = 0;
        for (JSONObject c : WalletApi.coupons(r.store, me)) {
            boolean ok = WalletApi.couponStatus(c) == 1 && c.getIntValue("reach_money") <= money;
            JSONObject o = row("id", c.getIntValue("id"), "money", c.getIntValue("money"), "reach_money", c.getIntValue("reach_money"),
                    "title", c.getString("title"), "content", c.getString("content"), "start_time", c.getLongValue("start_time"),
                    "end_time", c.getLongValue("end_time"), "is_valid", ok ? 1 : 0);
            if (ok) a.add(n++, o);
            else a.add(o);
        }
        return row("coupon_count", n, "coupons", a);
    }
}
