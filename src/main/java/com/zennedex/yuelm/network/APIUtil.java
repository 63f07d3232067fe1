/*
 * Builds request signatures. getRandomString gives a random alphanumeric string, and getSign turns
 * a parameter map and a key into an uppercase MD5 hex string. Parameters are sorted by name, and
 * null, empty and "sign" entries are dropped before hashing. The key and an extra suffix come
 * last, so both sides must build the same string byte for byte.
 */
package com.zennedex.yuelm.network;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 请求签名：nonce_str 随机串，sign 为按键排序的参数串加密钥的 MD5（大写）
 */
public class APIUtil {
    /**
     * 62 letters and digits; each character of a random string is picked uniformly from these.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * A single SecureRandom shared by every call.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * Returns exactly length characters; 0 or a negative length gives "". OkhttpUtils asks for 32.
     */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * key=value 按键名排序用 & 连接，跳过空值和 sign，末尾加 key=密钥 和 extra
     */
    public static String getSign(HashMap<String, Object> params, String key, String extra) throws NoSuchAlgorithmException {
        // Sorting the copied key list gives the same order whatever the HashMap's iteration order
        // is.
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            Object v = params.get(k);
            // An entry counts as empty when its string form is "", so an Integer 0 is still signed
            // while a null or "" value is not. "sign" itself is never part of the hashed text.
            if (v == null || "".equals(String.valueOf(v)) || "sign".equals(k)) {
                continue;
            }
            // Values are added through their string form, so they must match what is actually
            // sent. OkhttpUtils sends String.valueOf of each value, so the two agree.
            sb.append(k).append('=').append(v).append('&');
        }
        // Example: {b=2, a=1, c="", sign=x} with key K and extra "" hashes the text
        // "a=1&b=2&key=K".
        sb.append("key=").append(key).append(extra);
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Each of the 16 digest bytes becomes two uppercase hex digits, giving 32 characters.
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
