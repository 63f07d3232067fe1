/*
 * Wraps OkHttp for the app. A caller adds parameters and a flag to a new instance, then calls
 * byGet or byPost. Each adds a timestamp, a 32-character nonce and an MD5 sign to the parameters,
 * and sends them as query parameters or a form body. All instances share one lazily built client.
 * Its interceptor can send each request to the scheme, host and port named by the "yuelm.server"
 * system property, keeping the path and query. Results, failures included, are posted to the main
 * thread with the flag captured when the request was sent.
 */
package com.zennedex.yuelm.network;

import android.os.Handler;
import android.os.Looper;

import com.zennedex.yuelm.utils.SystemTime;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：setParams/setFlag 后 byGet 或 byPost，回调在主线程。
 * 整个应用共用一个 OkHttpClient；设置了系统属性 yuelm.server 时，每个请求的协议、主机和端口都改成它。
 */
public class OkhttpUtils {
    /**
     * Secret appended as "key=" when signing; the server must use the same value.
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * Built on first use under the class lock and then shared by every request.
     */
    private static OkHttpClient client;
    private static Handler handler;

    /**
     * Per-instance parameters; setParams merges into this map, so later keys overwrite earlier
     * ones.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private String flag = "";

    public interface OkhttpListener {
        void onAccessComplete(boolean success, String result, IOException e, String flag);
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Read on every request, so changing the property affects requests sent after
                    // the change. A value that HttpUrl cannot parse leaves the request as it was.
                    String server = System.getProperty("yuelm.server");
                    HttpUrl base = server == null ? null : HttpUrl.parse(server);
                    if (base != null) {
                        HttpUrl url = request.url().newBuilder().scheme(base.scheme())
                                .host(base.host()).port(base.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
        }
        return client;
    }

    /**
     * A null map is ignored.
     */
    public OkhttpUtils setParams(Map<String, ?> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    /**
     * Null becomes "" so that listeners can call flag.equals without a null check.
     */
    public OkhttpUtils setFlag(String flag) {
        this.flag = flag == null ? "" : flag;
        return this;
    }

    /**
     * The url must be an absolute http or https URL: HttpUrl.parse returns null otherwise, and
     * newBuilder then throws.
     */
    public void byGet(String url, OkhttpListener listener) throws NoSuchAlgorithmException {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        // The signed parameters are added after any query already in the url; the url's own query
        // is not part of the signature.
        for (Map.Entry<String, String> e : signed().entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        send(new Request.Builder().url(builder.build()).get().build(), listener);
    }

    public void byPost(String url, OkhttpListener listener) throws NoSuchAlgorithmException {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : signed().entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        send(new Request.Builder().url(url).post(body.build()).build(), listener);
    }

    /**
     * 去掉空值，加上 timestamp、nonce_str 和 sign，值都转成字符串
     */
    private Map<String, String> signed() throws NoSuchAlgorithmException {
        // Null values are dropped here, so they are neither sent nor signed. An empty string is
        // still sent but is left out of the sign by getSign.
        HashMap<String, Object> all = new HashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() != null) {
                all.put(e.getKey(), e.getValue());
            }
        }
        // Written after the caller's parameters, so a caller-supplied timestamp or nonce_str is
        // replaced.
        all.put("timestamp", SystemTime.getTime());
        all.put("nonce_str", APIUtil.getRandomString(32));
        // The sign is computed over the map before "sign" is added, and getSign skips "sign"
        // anyway, so a caller-supplied sign never affects the hash and is replaced.
        all.put("sign", APIUtil.getSign(all, SIGN_KEY, ""));
        HashMap<String, String> out = new HashMap<>();
        for (Map.Entry<String, Object> e : all.entrySet()) {
            // Every value goes through String.valueOf, the same conversion getSign used, so the
            // sent text matches the signed text.
            out.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return out;
    }

    private void send(Request request, final OkhttpListener listener) {
        // Captures the flag now, so a later setFlag on this instance cannot change the flag
        // reported for this call.
        final String f = flag;
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports success=false, a null body and the exception.
                deliver(listener, false, null, e, f);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    // A non-2xx reply still passes its body, with success false;
                    // NetResult.isSuccess3 then returns false for it.
                    deliver(listener, response.isSuccessful(), body, null, f);
                } catch (IOException e) {
                    deliver(listener, false, null, e, f);
                } finally {
                    // Closing in finally releases the connection whether reading the body worked
                    // or threw.
                    response.close();
                }
            }
        });
    }

    /**
     * The Handler on the main looper is created lazily under the class lock, so the listener
     * always runs on the UI thread, wherever OkHttp called back. A null listener is skipped.
     */
    private static synchronized void deliver(final OkhttpListener listener, final boolean success,
                                             final String result, final IOException e, final String flag) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAccessComplete(success, result, e, flag);
                }
            }
        });
    }
}
