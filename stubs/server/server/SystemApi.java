package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 目录与文档：api/system/*、api/document/*；通知：api/notice/* */
public class SystemApi {
    static final int BAD_INPUT = 10007;

    public static void register(BackendServer s) {
        for (String key : new String[]{"menu_sort", "bill_type", "vip_meal", "report_type", "home_ads"}) {
            s.route("api/system/" + key, r -> r.store.list(key));
        }
        s.route("api/system/recharge_meal", r -> r.store.list("coin_meal"));
        s.route("api/system/about_app", r -> r.store.data().getJSONObject("about_app"));
        s.route("api/system/search_condition", SystemApi::searchCondition);
        s.route("api/system/check_version", SystemApi::checkVersion);
        s.route("api/document/list", SystemApi::documentList);
        s.route("api/document/detail", r -> {
            JSONObject d = document(r);
            JSONObject o = new JSONObject(true);
            o.put("title", d.getString("title"));
            o.put("content", d.getString("content"));
            return o;
        });
        s.route("api/document/feedback", SystemApi::feedback);
        s.route("api/notice/list", SystemApi::noticeList);
        s.route("api/notice/service", r -> notices(r, "service"));
        s.route("api/notice/system", r -> notices(r, "system"));
        s.route("api/notice/service_detail", SystemApi::serviceDetail);
        s.route("api/notice/system_delete", SystemApi::systemDelete);
        s.route("api/notice/my_user_list", SystemApi::myUserList);
    }

    static Object searchCondition(Req r) {
        JSONObject d = new JSONObject(true);
        d.putAll(r.store.data().getJSONObject("search_condition"));
        d.put("sort", r.store.list("menu_sort"));
        return d;
    }

    /** ver_num 比服务端旧才回新版本信息，否则失败回复“已是最新版本” */
    static Object checkVersion(Req r) throws ApiError {
        JSONObject v = r.store.data().getJSONObject("version");
        if (compare(r.param("ver_num"), v.getString("ver_num")) >= 0) throw new ApiError(BAD_INPUT, "已是最新版本");
        return v;
    }

    /** 按点分段比较版本号；不是数字的段算 0 */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Object documentList(Req r) {
        JSONArray a = new JSONArray();
        for (Object o : r.store.list("documents")) {
            JSONObject d = (JSONObject) o;
            if (!d.getString("type_id").equals(r.param("type_id"))) continue;
            JSONObject e = new JSONObject(true);
            e.put("id", d.getIntValue("id"));
            e.put("title", d.getString("title"));
            a.add(e);
        }
        return a;
    }

    private static JSONObject document(Req r) throws ApiError {
        for (Object o : r.store.list("documents")) {
            if (((JSONObject) o).getString("id").equals(r.param("doc_id"))) return (JSONObject) o;
        }
        throw new ApiError(BAD_INPUT, "文档不存在");
    }

    /** 文档是否解决了问题：1 已解决，2 未解决 */
    static Object feedback(Req r) throws ApiError {
        JSONObject u = r.needUser();
        JSONObject d = document(r);
        int f = r.intParam("feedback", 0);
        if (f != 1 && f != 2) throw new ApiError(BAD_INPUT, "反馈类型错误");
        JSONObject e = new JSONObject(true);
        e.put("uid", u.getIntValue("id"));
        e.put("doc_id", d.getIntValue("id"));
        e.put("feedback", f);
        e.put("created_at", Store.time());
        r.store.table("feedback").add(e);
        return null;
    }

    private static List<JSONObject> mine(Req r, String kind, int uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : r.store.notices) {
            if (n.getIntValue("uid") == uid && n.getString("kind").equals(kind)) list.add(n);
        }
        Collections.reverse(list);
        return list;
    }

    /** 本人的通知，新的在前；取过即为已读 */
    static Object notices(Req r, String kind) throws ApiError {
        List<JSONObject> list = mine(r, kind, r.needUser().getIntValue("id"));
        JSONArray a = new JSONArray();
        for (JSONObject n : list) {
            JSONObject e = new JSONObject(true);
            e.putAll(n);
            e.remove("read");
            a.add(e);
            n.put("read", 1);
        }
        return a;
    }

    static Object serviceDetail(Req r) throws ApiError {
        for (JSONObject n : mine(r, "service", r.needUser().getIntValue("id"))) {
            if (n.getString("nsp_id").equals(r.param("nsp_id"))) {
                n.put("read", 1);
                JSONObject o = new JSONObject(true);
                o.put("title", n.getString("title"));
                o.put("content", n.getString("content"));
                return o;
            }
        }
        throw new ApiError(BAD_INPUT, "通知不存在");
    }

    static Object systemDelete(Req r) throws ApiError {
        int uid = r.needUser().getIntValue("id");
        int id = r.intParam("sn_id", 0);
        if (!r.store.notices.removeIf(n -> n.getIntValue("id") == id && n.getIntValue("uid") == uid
                && n.getString("kind").equals("system"))) {
            throw new ApiError(BAD_INPUT, "消息不存在");
        }
        return null;
    }

    /** 消息中心的分类：2 服务通知，3 系统消息，4 访客，5 关注我的，6 我的关注 */
    static Object noticeList(Req r) throws ApiError {
        JSONObject u = r.needUser();
        int uid = u.getIntValue("id");
        JSONArray a = new JSONArray();
        for (String kind : new String[]{"service", "system"}) {
            List<JSONObject> list = mine(r, kind, uid);
            int unread = 0;
            for (JSONObject n : list) if (n.getIntValue("read") == 0) unread++;
            JSONObject last = list.isEmpty() ? null : list.get(0);
            a.add(row(r, kind.equals("service") ? 2 : 3, kind.equals("service") ? "服务通知" : "系统消息",
                    last == null ? "暂无消息" : last.getString("title"), unread,
                    last == null ? 0 : last.getLongValue("update_time")));
        }
        Map<Integer, Long> visits = users(r, 3, uid), fans = users(r, 1, uid), mine = users(r, 2, uid);
        a.add(row(r, 4, "谁看过我", visits.size() + "位访客", 0, latest(visits)));
        a.add(row(r, 5, "关注我的", fans.size() + "人关注了你", 0, latest(fans)));
        a.add(row(r, 6, "我的关注", "关注了" + mine.size() + "人", 0, latest(mine)));
        return a;
    }

    /** 最近一次的时间；一次都没有时为 0 */
    private static long latest(Map<Integer, Long> times) {
        return times.values().stream().mapToLong(t -> t).max().orElse(0);
    }

    private static JSONObject row(Req r, int id, String title, String content, int unread, long time) {
        JSONObject e = new JSONObject(true);
        e.put("id", id);
        e.put("icon", r.store.url("img/notice" + id + ".png"));
        e.put("title", title);
        e.put("content", content);
        e.put("unread_num", unread);
        e.put("update_time", time);
        return e;
    }

    /** 用户列表 id -> 时间：1 关注我的，2 我的关注，3 访客（近的在前），4 黑名单 */
    private static Map<Integer, Long> users(Req r, int type, int uid) {
        Map<Integer, Long> m = new LinkedHashMap<>();
        Store st = r.store;
        if (type == 1) {
            st.follows.forEach((k, set) -> { if (set.contains(uid)) m.put(k, st.followTimes.getOrDefault(k + ">" + uid, 0L)); });
        } else if (type == 2) {
            for (int id : st.set(st.follows, uid)) m.put(id, st.followTimes.getOrDefault(uid + ">" + id, 0L));
        } else if (type == 3) {
            List<Map.Entry<Integer, Long>> list = new ArrayList<>(st.visitors.getOrDefault(uid, new LinkedHashMap<>()).entrySet());
            Collections.reverse(list);
            for (Map.Entry<Integer, Long> e : list) m.put(e.getKey(), e.getValue());
        } else if (type == 4) {
            for (int id : st.set(st.blacklist, uid)) m.put(id, 0L);
        }
        m.keySet().removeIf(id -> st.userById(id) == null);
        return m;
    }

    static Object myUserList(Req r) throws ApiError {
        int type = r.intParam("type", 0);
        if (type < 1 || type > 4) throw new ApiError(BAD_INPUT, "列表类型错误");
        JSONArray a = new JSONArray();
        users(r, type, r.needUser().getIntValue("id")).forEach((id, time) -> {
            JSONObject u = r.store.userById(id);
            JSONObject e = new JSONObject(true);
            e.put("id", id);
            e.put("name", u.getString("name"));
            e.put("headimgurl", u.getString("headimgurl"));
            e.put("signature", u.getString("signature"));
            e.put("sex", u.getIntValue("sex"));
            e.put("age", u.getIntValue("age"));
            e.put("constellation", "");
            e.put("distance", "");
            e.put("update_time", time);
            a.add(e);
        });
        return a;
    }
}
