package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Test data put into the stand-in's tables as rows of the same shape its own endpoints write. */
public final class Seed {
    private Seed() {
    }

    /** The rows of one of the stand-in's trade tables ("publish", "order", ...), as its endpoints wrote them. */
    public static java.util.List<JSONObject> rows(BackendServer s, String table) {
        return TradeApi.table(s.store, table);
    }

    /** A service published by user (as api/index/publish_service stores it) at lng,lat; returns its id. */
    public static int service(BackendServer s, JSONObject user, int sortId, String content, int price, double lng, double lat) {
        JSONObject p = TradeApi.row("id", s.store.nextId(), "uid", user.getIntValue("id"), "sort_id", sortId,
                "content", content, "price", price, "unit", "小时", "location", "香洲区", "image", new JSONArray(),
                "longitude", String.valueOf(lng), "latitude", String.valueOf(lat), "update_time", Store.now());
        TradeApi.table(s.store, "publish").add(p);
        return p.getIntValue("id");
    }

    /** A rating from one user to a provider (as api/order/comment_service_order stores it). */
    public static void comment(BackendServer s, JSONObject from, JSONObject provider, String content) {
        TradeApi.table(s.store, "comment").add(TradeApi.row("id", s.store.nextId(), "order_id", 0, "uid", from.getIntValue("id"),
                "buid", provider.getIntValue("id"), "pub_id", 0, "service_attitude", 5, "service_quality", 4,
                "service_describe", 5, "content", content, "image", new JSONArray(), "created_at", Store.time()));
    }
}
