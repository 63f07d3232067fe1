package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * 后端替身：JDK 自带的 HttpServer，只监听 127.0.0.1，数据全在内存（Store）。
 * 回复 {"errcode":0,"errmsg":"ok","data":...}；接受 query、表单、multipart、JSON 正文，不校验 timestamp/nonce_str/sign。
 * 另外提供 doc/*.html（stubs/server/doc）、uploads/*（上传的文件）和 img/*.png（占位图）。
 */
public class BackendServer {
    public final Store store = new Store();
    private final Map<String, Api> routes = new HashMap<>();
    private HttpServer http;

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.store.base = s.url();
        UserApi.register(s);
        SystemApi.register(s);
        TradeApi.register(s);
        // 开张时已有的服务者和他们的发布：data.json 的 seed_users、seed_publish
        for (Object u : s.store.list("seed_users")) s.store.users.put(((JSONObject) u).getInteger("id"), (JSONObject) u);
        for (Object p : s.store.list("seed_publish")) TradeApi.table(s.store, "publish").add((JSONObject) p);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("后端替身已启动: " + s.url() + "  (-Dyuelm.server=" + s.url() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** 注册一个接口，path 如 "api/order/order_status" */
    public void route(String path, Api api) {
        routes.put(path, api);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.startsWith("doc/") || path.startsWith("uploads/") || path.startsWith("img/")) {
                serveFile(ex, path);
                return;
            }
            Api api = routes.get(path);
            JSONObject reply = new JSONObject(true);
            if (api == null) {
                reply.put("errcode", 404);
                reply.put("errmsg", "没有这个接口: " + path);
                reply.put("data", new JSONObject());
            } else {
                Req r = new Req();
                r.path = path;
                r.store = store;
                readParams(ex, r);
                try {
                    Object data;
                    synchronized (store) {
                        data = api.handle(r);
                    }
                    reply.put("errcode", 0);
                    reply.put("errmsg", "ok");
                    reply.put("data", data == null ? new JSONObject() : data);
                } catch (ApiError e) {
                    reply.put("errcode", e.code);
                    reply.put("errmsg", e.getMessage());
                    reply.put("data", new JSONObject());
                }
            }
            send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    ("{\"errcode\":500,\"errmsg\":\"服务器错误\",\"data\":{}}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.startsWith("uploads/")) {
            body = store.uploads.get(path);
            type = "image/jpeg";
        } else if (path.startsWith("img/")) {
            // 占位图：按名字取一种颜色的纯色方块
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            body = out.toByteArray();
            type = "image/png";
        } else if (!path.contains("..")) {
            File f = new File(store.dir, path);
            if (f.isFile()) {
                body = Files.readAllBytes(f.toPath());
                type = "text/html; charset=utf-8";
            }
        }
        if (body == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void readParams(HttpExchange ex, Req r) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0) return;
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (type != null && type.contains("json")) {
            JSONObject o = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            for (String k : o.keySet()) r.params.put(k, o.getString(k));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
    }

    private static void parseForm(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            params.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // \r\n
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                String k = name;
                for (int n = 1; r.files.containsKey(k); n++) k = name + "#" + n;
                r.files.put(k, value);
            } else {
                r.params.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
