package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend (the API host app.pharmacy.example/kkmy, the 2.0 hosts
 * app1.pharmacy.example:8888 and test.pharmacy.example:8081 under /kkmy2.0, and the file hosts
 * img.pharmacy.example / img2.pharmacy.example). Test code only: the real server can't be had.
 * <p>
 * Requests come as the app sends them: form posts or query strings with a {@code dataJson}
 * parameter ({"head":{...},"body":{...}}), plain form fields, or multipart uploads. Answers are
 * {"head":{...},"body":{"code":"000000","message":...,"result":...}}. All state lives in
 * {@link Store}, seeded from stubs/server/data.json.
 * <p>
 * In-process: {@code KkmyServer.start()} / {@code KkmyServer.stop()}. Alone:
 * {@code java -cp <classes>:fastjson.jar stub.server.KkmyServer [data.json]}. Ports 80, 8081
 * and 8888 (override with -Dstub.server.ports=...); host names come from the JVM hosts file
 * stubs/hosts ({@code -Djdk.net.hosts.file=stubs/hosts}).
 * <p>
 * Test-only admin paths (never called by the app): /stub/reset, /stub/setOrderStatus?orderId&status,
 * /stub/setOrderPaid?orderId (the only way an order becomes paid), /stub/lastSmsCode?userTel,
 * /stub/prescribe?userId&drugId[&drugDosage&precaution] (a pharmacist's drug order for a user),
 * /stub/reply?dialogId&content[&contentType&voiceTime] (a shop's pharmacist answering in a dialog),
 * /stub/reviewUser?userId&merchantId&content[&star] (a shop's review of a user it served).
 * /stub/giveCoupon?userId&couponId (a shop handing a user one of its coupons), /stub/feedback (the users' feedback).
 * /stub/sendMessage?userId&msgType&targetId[&title&content] (a message from the operators or a shop).
 */
public class KkmyServer {

    /** Result of one API call: the body code, message and result. */
    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Api {
        Object call(Req r) throws Exception;
    }

    /** One request: merged parameters (query, form, dataJson body), head and uploaded files. */
    static class Req {
        final JSONObject p = new JSONObject();
        JSONObject head = new JSONObject();
        /** Uploaded files in the order sent; a repeated field name gets "#" appended. */
        final Map<String, byte[]> files = new java.util.LinkedHashMap<String, byte[]>();
        String path;
        /** Sent to the 2.0 API (/kkmy2.0/...), whose older screens take some lists as the result itself. */
        boolean v2;

        String str(String k) {
            Object v = p.get(k);
            return v == null ? null : String.valueOf(v);
        }

        String str(String k, String def) {
            String v = str(k);
            return v == null || v.length() == 0 || "null".equals(v) ? def : v;
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(str(k, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k, double def) {
            try {
                return Double.parseDouble(str(k, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The position the request carries (the user's, a chosen address's or the map's), else 0. */
        double lat() {
            return d("userLatitude", d("myLatitude", d("latitude", d("addressLatitude", 0))));
        }

        double lon() {
            return d("userLongitude", d("myLongitude", d("longitude", d("addressLongitude", 0))));
        }

        /** A JSON array parameter, sent as an array or as its text. */
        JSONArray arr(String k) {
            Object v = p.get(k);
            if (v instanceof JSONArray) return (JSONArray) v;
            if (v == null || String.valueOf(v).trim().isEmpty()) return new JSONArray();
            Object o = JSON.parse(String.valueOf(v));
            if (o instanceof JSONArray) return (JSONArray) o;
            JSONArray a = new JSONArray();
            a.add(o);
            return a;
        }

        /** The logged-in user named by userId (or userid/userTel); fails when there is no session. */
        JSONObject user() {
            JSONObject u = userOpt();
            if (u == null) throw new ApiError("000002", "请先登录");
            return u;
        }

        JSONObject userOpt() {
            String id = str("userId", str("userid", null));
            JSONObject u = id == null ? null : Store.find(Store.users, "userId", id);
            if (u == null && str("userTel", str("tel", null)) != null && id == null)
                u = Store.find(Store.users, "userTel", str("userTel", str("tel", null)));
            return u != null && u.getBooleanValue("online") ? u : null;
        }

        /** Pages a list with pageNo (from 1) and pageSize (or pageCount). */
        JSONObject page(List<?> all) {
            int size = i("pageSize", i("pageCount", 20));
            int no = Math.max(1, i("pageNo", 1));
            if (size <= 0) size = 20;
            JSONObject o = new JSONObject();
            int from = Math.min(all.size(), (no - 1) * size);
            o.put("dataList", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
            o.put("total", all.size());
            o.put("totalCount", all.size());
            o.put("pageNo", no);
            o.put("pageSize", size);
            o.put("totalPage", (all.size() + size - 1) / size);
            return o;
        }
    }

    static final Map<String, Api> ROUTES = new HashMap<String, Api>();
    private static final List<HttpServer> servers = new ArrayList<HttpServer>();

    static void route(String path, Api api) {
        ROUTES.put(path, api);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : null);
        System.out.println("stub server listening on " + System.getProperty("stub.server.ports", "80,8081,8888"));
    }

    public static synchronized void start() throws IOException {
        start(null);
    }

    /** Starts listening on all ports; dataFile null means stubs/server/data.json. */
    public static synchronized void start(String dataFile) throws IOException {
        if (!servers.isEmpty()) return;
        Store.load(dataFile);
        if (ROUTES.isEmpty()) {
            UserApi.register();
            ShopApi.register();
            OrderApi.register();
            MsgApi.register();
        }
        for (String port : System.getProperty("stub.server.ports", "80,8081,8888").split(",")) {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(port.trim())), 50);
            s.createContext("/", KkmyServer::handle);
            s.setExecutor(Executors.newFixedThreadPool(4));
            s.start();
            servers.add(s);
        }
    }

    public static synchronized void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = parse(ex);
            if (path.endsWith(".do")) {
                String key = path.replaceFirst("^/kkmy(2\\.0)?(?=/)", "");
                r.path = key;
                r.v2 = path.startsWith("/kkmy2.0/");
                Api api = ROUTES.get(key);
                send(ex, 200, "application/json;charset=UTF-8", answer(api, r).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/short_url/shorten.json")) {
                send(ex, 200, "application/json;charset=UTF-8", shorten(r.str("url_long")).getBytes(StandardCharsets.UTF_8));
            } else if ("t.cn".equals(ex.getRequestHeaders().getFirst("Host")) && shortLinks.containsKey(path.substring(1))) {
                ex.getResponseHeaders().set("Location", shortLinks.get(path.substring(1)));
                send(ex, 302, "text/plain", new byte[0]);
            } else if (path.startsWith("/stub/")) {
                Object o;
                synchronized (Store.class) {
                    o = Store.admin(path.substring(6), r);
                }
                send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
            } else {
                Files.serve(ex, path, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Short links made so far (code to long link), as t.cn/CODE leads back. */
    static final Map<String, String> shortLinks = new java.util.concurrent.ConcurrentHashMap<String, String>();

    /**
     * Stand-in for the outside short-link service (api.t.sina.com.cn/short_url/shorten.json, named in stubs/hosts with t.cn):
     * a short link t.cn/CODE made from url_long, answered as the service's list of url_short / url_long.
     */
    static String shorten(String longUrl) {
        String code = Long.toString(Integer.toUnsignedLong(String.valueOf(longUrl).hashCode()), 36);
        shortLinks.put(code, String.valueOf(longUrl));
        JSONObject o = new JSONObject();
        o.put("url_short", "http://t.cn/" + code);
        o.put("url_long", longUrl);
        o.put("type", 0);
        JSONArray a = new JSONArray();
        a.add(o);
        return a.toJSONString();
    }

    static String answer(Api api, Req r) {
        JSONObject body = new JSONObject();
        try {
            if (api == null) throw new ApiError("000404", "接口不存在");
            Object result;
            synchronized (Store.class) {
                JSONObject u = r.userOpt(); // the last position a user's requests carried
                if (u != null && r.lat() != 0) u.putAll(Store.obj("lastLatitude", r.lat(), "lastLongitude", r.lon()));
                result = api.call(r);
            }
            body.put("code", "000000");
            body.put("message", "成功");
            body.put("result", result);
        } catch (ApiError e) {
            body.put("code", e.code);
            body.put("message", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            body.put("code", "000999");
            body.put("message", "服务器错误");
        }
        JSONObject head = new JSONObject();
        head.put("code", body.get("code"));
        head.put("message", body.get("message"));
        // the request's serial number, method and version, and its mac, come back as sent
        for (String k : new String[]{"serialNumber", "method", "version"}) head.put(k, r.head.getString(k));
        JSONObject o = new JSONObject();
        o.put("head", head);
        o.put("body", body);
        o.put("mac", r.head.getString("mac"));
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue);
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    // ---------------------------------------------------------------- request parsing

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(r, ex.getRequestURI().getRawQuery());
        byte[] data = read(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (data.length > 0) {
            if (type.startsWith("multipart/")) multipart(r, data, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            else {
                String s = new String(data, StandardCharsets.UTF_8).trim();
                if (s.startsWith("{")) r.p.put("dataJson", s);
                else form(r, s);
            }
        }
        Object dj = r.p.remove("dataJson");
        if (dj != null && String.valueOf(dj).trim().startsWith("{")) {
            JSONObject o = JSON.parseObject(String.valueOf(dj));
            if (o.getJSONObject("head") != null) r.head = o.getJSONObject("head");
            if (o.get("mac") != null) r.head.put("mac", o.get("mac"));
            if (o.containsKey("body")) r.p.putAll(o.getJSONObject("body"));
            else r.p.putAll(o);
        }
        return r;
    }

    private static void form(Req r, String q) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            r.p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(Req r, byte[] data, String boundary) {
        String all = new String(data, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String headers = part.substring(0, sep);
            String content = part.substring(sep + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String key = m.group(1);
            while (headers.contains("filename=") && r.files.containsKey(key)) key += "#";
            if (headers.contains("filename=")) r.files.put(key, bytes);
            else r.p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
