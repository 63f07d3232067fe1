package server;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;

/** 一次请求：参数来自 query、表单、multipart 或 JSON 正文 */
public class Req {
    /** token 失效时的 errcode */
    public static final int TOKEN_INVALID = 10001;

    public String path;
    public Map<String, String> params = new LinkedHashMap<>();
    /** multipart 文件；同名的第二、三个文件键为 name#1、name#2 */
    public Map<String, byte[]> files = new LinkedHashMap<>();
    public Store store;

    /** 参数值，缺少（或 "null"）时为 "" */
    public String param(String k) {
        String v = params.get(k);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    public int intParam(String k, int def) {
        try {
            return (int) Double.parseDouble(param(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 同名文件全部（image[] 之类） */
    public List<byte[]> fileList(String name) {
        List<byte[]> list = new ArrayList<>();
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            String k = e.getKey();
            if (k.equals(name) || k.startsWith(name + "#")) list.add(e.getValue());
        }
        return list;
    }

    /** token 对应的用户，没有则 null */
    public JSONObject user() {
        return store.userByToken(param("token"));
    }

    public JSONObject needUser() throws ApiError {
        JSONObject u = user();
        if (u == null) throw new ApiError(TOKEN_INVALID, "登录已失效，请重新登录");
        return u;
    }
}
