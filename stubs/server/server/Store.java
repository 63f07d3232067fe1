package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** 内存里的全部数据；请求在服务线程上逐个处理 */
public class Store {
    /** 数据目录：系统属性 yuelm.server.dir，默认 stubs/server */
    public final File dir = new File(System.getProperty("yuelm.server.dir", "stubs/server"));
    /** 服务地址，如 http://127.0.0.1:8080/ */
    public String base = "";

    public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** 手机号 -> 最近一次发出的验证码 */
    public final Map<String, String> sms = new ConcurrentHashMap<>();
    /** 余额账单：id, uid, type_id, type, sign, money(分), remark, created_at */
    public final List<JSONObject> bills = new ArrayList<>();
    /** 通知：id, uid, kind(system/service), title, content, update_time, image, url, nsp_id */
    public final List<JSONObject> notices = new ArrayList<>();
    /** uid -> 他关注的人 */
    public final Map<Integer, LinkedHashSet<Integer>> follows = new LinkedHashMap<>();
    /** "关注者>被关注者" -> 关注时的秒数 */
    public final Map<String, Long> followTimes = new LinkedHashMap<>();
    /** uid -> 他拉黑的人 */
    public final Map<Integer, LinkedHashSet<Integer>> blacklist = new LinkedHashMap<>();
    /** uid -> (访客 uid -> 最近访问的秒数) */
    public final Map<Integer, LinkedHashMap<Integer, Long>> visitors = new LinkedHashMap<>();
    /** 举报：id, uid, buid, rtid, content, image[], created_at */
    public final List<JSONObject> reports = new ArrayList<>();
    /** 上传的文件，键为 uploads/xxx.jpg */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private JSONObject data;

    public int nextId() {
        return ids.incrementAndGet();
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** data.json 的内容，其中 {base} 换成服务地址 */
    public synchronized JSONObject data() {
        if (data == null) {
            try {
                String s = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
                data = JSON.parseObject(s.replace("{base}", base));
            } catch (IOException e) {
                throw new IllegalStateException("data.json 读取失败: " + e);
            }
        }
        return data;
    }

    /** data.json 里的一个列表 */
    public JSONArray list(String key) {
        JSONArray a = data().getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    public String lastSms(String phone) {
        return sms.get(phone);
    }

    /** 发验证码：记下并打印 */
    public String sendSms(String phone) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000)).substring(0, 4);
        sms.put(phone, code);
        System.out.println("[SMS] " + phone + " 验证码 " + code);
        return code;
    }

    /** 核对并用掉验证码 */
    public boolean checkSms(String phone, String code) {
        String c = sms.get(phone);
        if (c == null || !c.equals(code)) return false;
        sms.remove(phone);
        return true;
    }

    public JSONObject userByToken(String token) {
        Integer id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (phone.equals(u.getString("phone"))) return u;
        }
        return null;
    }

    public JSONObject userById(int id) {
        return users.get(id);
    }

    public JSONObject user(int id) {
        return users.get(id);
    }

    /** 其他数据的表（按名字，首次使用时为空） */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** 新用户：资料的每个字段都有值（字符串为 ""） */
    public JSONObject newUser(String phone, String prefix) {
        JSONObject u = new JSONObject(true);
        int id = nextId();
        u.put("id", id);
        u.put("name", "用户" + (phone.length() >= 4 ? phone.substring(phone.length() - 4) : id));
        u.put("phone", phone);
        u.put("prefix_phone", prefix.isEmpty() ? "+86" : prefix);
        for (String k : new String[]{"wechat", "real_name", "id_num", "unionid", "openid", "openid_qq", "country",
                "province", "city", "region", "headimgurl", "qr_code", "address", "longitude", "latitude", "signature",
                "alipay_name", "alipay_account", "token", "service_sort", "service_desc"}) {
            u.put(k, "");
        }
        u.put("money", 0);
        u.put("reward_money", 0);
        u.put("coin", 0);
        u.put("income_coin", 0);
        u.put("shares_money_sum", 0);
        u.put("inviter_id", 0);
        u.put("sex", 0);
        u.put("age", 0);
        u.put("status", 1);
        u.put("active_status", 1);
        u.put("is_vip", 0);
        u.put("vip_end_time", 0);
        u.put("current_role", 1);
        u.put("member_id", String.valueOf(id));
        u.put("created_at", time());
        u.put("updated_at", time());
        u.put("settings", new JSONObject());
        users.put(id, u);
        addNotice(id, "system", "欢迎", "欢迎加入，祝您使用愉快。");
        return u;
    }

    /** 登录：发一个新 token */
    public JSONObject login(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getInteger("id"));
        u.put("token", token);
        return u;
    }

    public void logout(String token) {
        tokens.remove(token);
    }

    /** 保存上传的文件，返回路径（服务地址 + 路径可取回） */
    public String saveFile(byte[] bytes, String ext) {
        String p = "uploads/" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
        uploads.put(p, bytes);
        return p;
    }

    /** 路径变为完整地址 */
    public String url(String path) {
        return base + path;
    }

    /**
     * 记一笔余额账单（只记账，不动余额）。type 为 bill_type 的 id；
     * amountCents 正数为收入（+），负数为支出（-）。
     */
    public JSONObject addBill(JSONObject user, int type, int amountCents, String title) {
        JSONObject b = new JSONObject(true);
        b.put("id", nextId());
        b.put("uid", user.getInteger("id"));
        b.put("type_id", type);
        String name = "";
        for (Object o : list("bill_type")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("id") == type) name = t.getString("name");
        }
        b.put("type", name);
        b.put("sign", amountCents >= 0 ? "+" : "-");
        b.put("money", Math.abs(amountCents));
        b.put("remark", title);
        b.put("created_at", time());
        bills.add(b);
        return b;
    }

    /** 给用户发一条通知；kind 为 system（系统消息）或 service（服务通知） */
    public JSONObject addNotice(int uid, String kind, String title, String content) {
        JSONObject n = new JSONObject(true);
        int id = nextId();
        n.put("id", id);
        n.put("uid", uid);
        n.put("kind", kind);
        n.put("title", title);
        n.put("content", content);
        n.put("update_time", now());
        n.put("image", "");
        n.put("url", "");
        n.put("nsp_id", id);
        n.put("read", 0);
        notices.add(n);
        return n;
    }

    public LinkedHashSet<Integer> set(Map<Integer, LinkedHashSet<Integer>> m, int uid) {
        return m.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** 记一次来访 */
    public void visit(int owner, int visitor) {
        if (owner == visitor) return;
        LinkedHashMap<Integer, Long> m = visitors.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        m.remove(visitor);
        m.put(visitor, now());
    }
}
