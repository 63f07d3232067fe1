package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/** 账号与个人资料：api/user/*（钱包、账单、地址等交易部分除外）和 api/index/report */
public class UserApi {
    /** 验证码、手机号一类的错误；PhoneCodeActivity 只对它显示 errmsg */
    static final int BAD_INPUT = 10007;
    /** 第三方账号还没绑定手机号 */
    static final int NOT_BOUND = 10010;

    public static void register(BackendServer s) {
        s.route("api/user/apply", UserApi::apply);
        s.route("api/user/login_sms", UserApi::loginSms);
        s.route("api/user/login", UserApi::login);
        s.route("api/user/wechat_qq_login", UserApi::wechatQqLogin);
        s.route("api/user/wechat_qq_register", UserApi::wechatQqRegister);
        s.route("api/user/get_userinfo", r -> r.needUser());
        s.route("api/user/logout", UserApi::logout);
        s.route("api/user/handle_account", UserApi::handleAccount);
        s.route("api/user/update_userinfo", UserApi::updateUserinfo);
        s.route("api/user/check_idcard", UserApi::checkIdcard);
        s.route("api/user/get_my_service", UserApi::getMyService);
        s.route("api/user/set_my_service", UserApi::setMyService);
        s.route("api/user/upload_user_image", UserApi::uploadUserImage);
        s.route("api/user/set_signature", UserApi::setSignature);
        s.route("api/user/change_current_role", UserApi::changeCurrentRole);
        s.route("api/user/sharing_census", UserApi::sharingCensus);
        s.route("api/user/sharing_unfinished", UserApi::sharingUnfinished);
        s.route("api/user/get_common_setting", UserApi::getCommonSetting);
        s.route("api/user/set_common_setting", UserApi::setCommonSetting);
        s.route("api/index/report", UserApi::report);
    }

    private static String phone(Req r) throws ApiError {
        String phone = r.param("phone");
        if (!phone.matches("\\d{6,15}")) throw new ApiError(BAD_INPUT, "请输入正确的手机号码");
        return phone;
    }

    private static void checkCode(Req r, String phone) throws ApiError {
        if (!r.store.checkSms(phone, r.param("code"))) throw new ApiError(BAD_INPUT, "验证码错误");
    }

    /** 新账号；分享页带来的 inviter_id 记为邀请人 */
    private static JSONObject created(Req r, String phone, String prefix) {
        JSONObject u = r.store.newUser(phone, prefix);
        if (r.store.userById(r.intParam("inviter_id", 0)) != null) u.put("inviter_id", r.intParam("inviter_id", 0));
        return u;
    }

    /** 登录时带来的位置 */
    private static JSONObject located(Req r, JSONObject u) {
        if (!r.param("cur_longitude").isEmpty() && !r.param("cur_latitude").isEmpty()) {
            u.put("longitude", r.param("cur_longitude"));
            u.put("latitude", r.param("cur_latitude"));
        }
        if (!r.param("cur_city").isEmpty()) u.put("city", r.param("cur_city"));
        return u;
    }

    /** 发验证码。type 1 登录，2 换绑新手机（不能是已有账号的号），3 第三方绑定 / 注销 */
    static Object apply(Req r) throws ApiError {
        String phone = phone(r);
        int type = r.intParam("type", 1);
        JSONObject owner = r.store.userByPhone(phone);
        if (type == 2 && owner != null) throw new ApiError(BAD_INPUT, "该手机号已被绑定");
        r.store.sendSms(phone);
        return null;
    }

    /** 短信验证码登录，没有账号就注册 */
    static Object loginSms(Req r) throws ApiError {
        String phone = phone(r);
        checkCode(r, phone);
        JSONObject u = r.store.userByPhone(phone);
        if (u == null) u = created(r, phone, r.param("prefix_phone"));
        return r.store.login(located(r, u));
    }

    /** 一键登录：cl_token 为运营商替身给出的 "cl:" + 手机号 */
    static Object login(Req r) throws ApiError {
        String t = r.param("cl_token");
        if (!t.matches("cl:\\d{6,15}")) throw new ApiError(BAD_INPUT, "一键登录失败");
        String phone = t.substring(3);
        JSONObject u = r.store.userByPhone(phone);
        if (u == null) u = created(r, phone, "+86");
        return r.store.login(located(r, u));
    }

    static Object wechatQqLogin(Req r) throws ApiError {
        String unionid = r.param("unionid");
        if (!unionid.isEmpty()) {
            for (JSONObject u : r.store.users.values()) {
                if (unionid.equals(u.getString("unionid"))) return r.store.login(located(r, u));
            }
        }
        throw new ApiError(NOT_BOUND, "请先绑定手机号");
    }

    /** 第三方账号绑定手机号：手机号已有账号就绑上去，否则新建 */
    static Object wechatQqRegister(Req r) throws ApiError {
        String phone = phone(r);
        checkCode(r, phone);
        if (r.param("unionid").isEmpty()) throw new ApiError(BAD_INPUT, "授权信息缺失，请重新授权");
        JSONObject u = r.store.userByPhone(phone);
        if (u == null) {
            u = created(r, phone, r.param("prefix_phone"));
            if (!r.param("nickname").isEmpty()) u.put("name", r.param("nickname"));
            int sex = r.intParam("sex", 0);
            if (sex == 1 || sex == 2) u.put("sex", sex);
        }
        u.put("unionid", r.param("unionid"));
        u.put(r.intParam("type", 1) == 2 ? "openid_qq" : "openid", r.param("openid"));
        return r.store.login(located(r, u));
    }

    static Object logout(Req r) throws ApiError {
        r.needUser();
        r.store.logout(r.param("token"));
        return null;
    }

    /** type 1 换绑手机号，type 2 注销账号 */
    static Object handleAccount(Req r) throws ApiError {
        JSONObject u = r.needUser();
        int id = u.getIntValue("id");
        String phone = phone(r);
        checkCode(r, phone);
        if (r.intParam("type", 0) == 1) {
            if (r.store.userByPhone(phone) != null) throw new ApiError(BAD_INPUT, "该手机号已被绑定");
            u.put("phone", phone);
            if (!r.param("prefix_phone").isEmpty()) u.put("prefix_phone", r.param("prefix_phone"));
            u.put("updated_at", Store.time());
            JSONObject d = new JSONObject();
            d.put("phone", phone);
            return d;
        }
        if (!phone.equals(u.getString("phone"))) throw new ApiError(BAD_INPUT, "手机号与当前账号不符");
        r.store.users.remove(id);
        r.store.tokens.values().removeIf(v -> v == id);
        r.store.follows.remove(id);
        r.store.blacklist.remove(id);
        r.store.visitors.remove(id);
        for (LinkedHashSet<Integer> set : r.store.follows.values()) set.remove(id);
        for (LinkedHashSet<Integer> set : r.store.blacklist.values()) set.remove(id);
        r.store.notices.removeIf(n -> n.getIntValue("uid") == id);
        return null;
    }

    static Object updateUserinfo(Req r) throws ApiError {
        JSONObject u = r.needUser();
        if (!r.param("name").isEmpty()) u.put("name", r.param("name"));
        if (!r.param("wechat").isEmpty()) u.put("wechat", r.param("wechat"));
        int age = r.intParam("age", -1);
        if (age >= 0) u.put("age", age);
        int sex = r.intParam("sex", 0);
        if (sex == 1 || sex == 2) u.put("sex", sex);
        u.put("updated_at", Store.time());
        return u;
    }

    static Object checkIdcard(Req r) throws ApiError {
        JSONObject u = r.needUser();
        String name = r.param("real_name"), num = r.param("id_num");
        if (name.isEmpty()) throw new ApiError(BAD_INPUT, "请输入姓名");
        if (!num.matches("\\d{15}|\\d{17}[\\dXx]")) throw new ApiError(BAD_INPUT, "请输入正确的身份证号码");
        u.put("real_name", name);
        u.put("id_num", num);
        return null;
    }

    /** 全部服务类型，本人选中的 is_hot 为 1 */
    static Object getMyService(Req r) throws ApiError {
        JSONObject u = r.needUser();
        List<String> mine = Arrays.asList(u.getString("service_sort").split(","));
        JSONArray sorts = new JSONArray();
        for (Object o : r.store.list("menu_sort")) {
            JSONObject m = (JSONObject) o;
            JSONObject e = new JSONObject(true);
            e.put("id", m.getIntValue("id"));
            e.put("name", m.getString("name"));
            e.put("is_hot", mine.contains(m.getString("id")) ? 1 : 0);
            sorts.add(e);
        }
        JSONObject d = new JSONObject(true);
        d.put("service_sort", sorts);
        d.put("service_desc", u.getString("service_desc"));
        return d;
    }

    static Object setMyService(Req r) throws ApiError {
        JSONObject u = r.needUser();
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        for (String id : r.param("service_sort").split(",")) {
            if (id.trim().isEmpty()) continue;
            boolean known = false;
            for (Object o : r.store.list("menu_sort")) known |= ((JSONObject) o).getString("id").equals(id.trim());
            if (!known) throw new ApiError(BAD_INPUT, "服务类型不存在");
            ids.add(id.trim());
        }
        if (ids.isEmpty() || r.param("service_desc").isEmpty()) throw new ApiError(BAD_INPUT, "请选择服务类型和填写服务介绍");
        u.put("service_sort", String.join(",", ids));
        u.put("service_desc", r.param("service_desc"));
        return null;
    }

    /** 头像上传：保存文件，更新 headimgurl，回 imgurl */
    static Object uploadUserImage(Req r) throws ApiError {
        JSONObject u = r.needUser();
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) throw new ApiError(BAD_INPUT, "请选择图片");
        String url = r.store.url(r.store.saveFile(file, "jpg"));
        u.put("headimgurl", url);
        JSONObject d = new JSONObject();
        d.put("imgurl", url);
        return d;
    }

    static Object setSignature(Req r) throws ApiError {
        JSONObject u = r.needUser();
        String s = r.param("signature");
        if (s.length() > 20) throw new ApiError(BAD_INPUT, "个性签名不能超过20个字");
        u.put("signature", s);
        return null;
    }

    /** 需求者(1) 与服务者(2) 互换 */
    static Object changeCurrentRole(Req r) throws ApiError {
        JSONObject u = r.needUser();
        u.put("current_role", u.getIntValue("current_role") == 1 ? 2 : 1);
        JSONObject d = new JSONObject();
        d.put("current_role", u.getIntValue("current_role"));
        return d;
    }

    /** 受邀注册的人：inviter_id 为本人的用户 */
    private static JSONArray invited(Req r, int uid) {
        JSONArray a = new JSONArray();
        for (JSONObject u : r.store.users.values()) {
            if (u.getIntValue("inviter_id") == uid) a.add(u);
        }
        return a;
    }

    static Object sharingCensus(Req r) throws ApiError {
        JSONObject u = r.needUser();
        int uid = u.getIntValue("id");
        JSONObject d = new JSONObject(true);
        d.putAll(r.store.data().getJSONObject("sharing"));
        JSONArray inv = invited(r, uid);
        int unfinished = 0;
        for (Object o : inv) if (((JSONObject) o).getString("real_name").isEmpty()) unfinished++;
        d.put("shares_num", inv.size());
        d.put("shares_unfinish_num", unfinished);
        d.put("shares_money_sum", u.getIntValue("shares_money_sum"));
        String url = r.store.url("doc/sharing_rule.html?inviter_id=" + uid);
        d.put("sharing_url", url);
        d.put("sharing_webpage_url", url);
        return d;
    }

    /** 受邀但还没实名认证的人 */
    static Object sharingUnfinished(Req r) throws ApiError {
        JSONArray a = new JSONArray();
        for (Object o : invited(r, r.needUser().getIntValue("id"))) {
            JSONObject u = (JSONObject) o;
            if (!u.getString("real_name").isEmpty()) continue;
            JSONObject e = new JSONObject(true);
            e.put("headimgurl", u.getString("headimgurl"));
            e.put("phone", u.getString("phone"));
            e.put("created_at", u.getString("created_at"));
            a.add(e);
        }
        return a;
    }

    static Object getCommonSetting(Req r) throws ApiError {
        JSONObject mine = r.needUser().getJSONObject("settings");
        int type = r.intParam("type", 0);
        JSONArray a = new JSONArray();
        for (Object o : r.store.list("settings")) {
            JSONObject s = (JSONObject) o;
            if (s.getIntValue("type") != type) continue;
            JSONObject e = new JSONObject(true);
            e.putAll(s);
            if (mine.containsKey(s.getString("id"))) e.put("is_open", mine.getIntValue(s.getString("id")));
            a.add(e);
        }
        return a;
    }

    static Object setCommonSetting(Req r) throws ApiError {
        JSONObject mine = r.needUser().getJSONObject("settings");
        String id = r.param("scs_id");
        for (Object o : r.store.list("settings")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                mine.put(id, r.intParam("is_open", 0) == 1 ? 1 : 0);
                return null;
            }
        }
        throw new ApiError(BAD_INPUT, "设置项不存在");
    }

    /** 举报：图片 1-3 张，理由不超过 200 字 */
    static Object report(Req r) throws ApiError {
        JSONObject u = r.needUser();
        JSONObject target = r.store.userById(r.intParam("buid", 0));
        if (target == null) throw new ApiError(BAD_INPUT, "被举报的用户不存在");
        boolean typeOk = false;
        for (Object o : r.store.list("report_type")) typeOk |= ((JSONObject) o).getString("id").equals(r.param("rtid"));
        if (!typeOk) throw new ApiError(BAD_INPUT, "请选择举报类型");
        String content = r.param("content");
        if (content.isEmpty() || content.length() > 200) throw new ApiError(BAD_INPUT, "举报理由不能超过200个文字");
        List<byte[]> images = r.fileList("image[]");
        if (images.isEmpty() || images.size() > 3) throw new ApiError(BAD_INPUT, "请上传1-3张图片");
        JSONArray urls = new JSONArray();
        for (byte[] b : images) urls.add(r.store.url(r.store.saveFile(b, "jpg")));
        JSONObject rep = new JSONObject(true);
        rep.put("id", r.store.nextId());
        rep.put("uid", u.getIntValue("id"));
        rep.put("buid", target.getIntValue("id"));
        rep.put("rtid", r.intParam("rtid", 0));
        rep.put("content", content);
        rep.put("image", urls);
        rep.put("created_at", Store.time());
        r.store.reports.add(rep);
        return null;
    }
}
