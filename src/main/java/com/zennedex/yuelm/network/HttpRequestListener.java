/*
 * Declares callbacks for failure with a code, success with org.json data, and unauthorized
 * responses.
 */
package com.zennedex.yuelm.network;

import android.content.Context;

import org.json.JSONObject;

public interface HttpRequestListener {
    void onFail(String errorCode);

    void onSuccess(JSONObject data);

    void onUnauthorized(Context context);
}
