/*
 * Decides whether a network reply counts as success. The transport must have succeeded, the body
 * must not be null, and it must parse to a JSON object whose "errcode" is present and equal to 0.
 * It shows nothing to the user; each caller decides what to show.
 */
package com.zennedex.yuelm.network;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * 判断请求结果；自己不提示，失败时由调用处显示 errmsg
 */
public class NetResult {

    /**
     * 请求成功且返回的 errcode 为 0 时为 true；空或不是 JSON 的返回为 false
     */
    public static boolean isSuccess3(Context context, boolean success, String result, IOException e) {
        if (!success || result == null) {
            return false;
        }
        try {
            JSONObject json = JSONObject.parseObject(result);
            // getIntValue gives 0 when the key is missing, so containsKey is what rejects a body
            // with no errcode. For example, {"data":[]} gives false and {"errcode":0} gives true.
            return json != null && json.getIntValue("errcode") == 0 && json.containsKey("errcode");
        } catch (Exception ex) {
            return false;
        }
    }
}
