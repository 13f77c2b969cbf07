/*
 * Replaces the hospital group's HTTP back end (not reachable here): the services sso, wz, ehuizhen,
 * ezhuanzhen, bm, dep and registration that the app's Retrofit repositories call, plus the pay
 * services' notify call. One in-process JDK HttpServer on 127.0.0.1:18090, one path prefix per
 * service (the base URLs of src/main/assets/config.properties). State lives in memory, seeded from
 * /backend/seed.json; every answer is computed from that state and the request.
 * This file: start/stop, routing, request helpers, state, accounts' tokens, SMS codes, AES, payments,
 * and the accounts it registers with the IM stand-in (com.netease.nimlib) as the hospital's server
 * does with the IM cloud.
 * The routes are in AccountRoutes (sso), ClinicRoutes (wz) and PortalRoutes (bm, ehuizhen, ezhuanzhen).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class HospitalBackend {
    public static final int PORT = 18090;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    /** The key literal of LoginPresenterImpl (AES/ECB/PKCS5Padding, UTF-8 key bytes, Base64). */
    static final String AES_KEY = "YOUR_AES_KEY_16B";
    static final Gson GSON = new Gson();
    private static final Set<String> PREFIXES = new HashSet<>(Arrays.asList(
            "sso", "wz", "ehuizhen", "ezhuanzhen", "bm", "dep", "registration"));
    /** Where the JVM-wide server is noted: each Robolectric sandbox loads this class anew. */
    private static final String SERVER_KEY = HospitalBackend.class.getName() + ":" + PORT;
    private static HospitalBackend running;

    final JsonObject db;
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final Random random = new Random();
    private final HttpServer server;
    private int seq = 10000;

    /** Starts the server once (later calls return the running one). */
    public static synchronized HospitalBackend start() {
        if (running == null) {
            try {
                running = new HospitalBackend();
            } catch (IOException e) {
                throw new IllegalStateException("hospital back end could not start on port " + PORT, e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            System.getProperties().remove(SERVER_KEY);
            running = null;
        }
    }

    private HospitalBackend() throws IOException {
        try (InputStream in = HospitalBackend.class.getResourceAsStream("/backend/seed.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            db = times(new JsonParser().parse(reader)).getAsJsonObject();
        }
        for (JsonObject d : rows("doctors", x -> true)) UserService.INSTANCE.saveProfile(s(d, "imAccount"), s(d, "name"));
        for (JsonObject u : rows("users", x -> true)) AuthService.registerToken(s(u, "imAccId"), s(u, "neteaseToken"));
        AccountRoutes.register(this);
        ClinicRoutes.register(this);
        PortalRoutes.register(this);
        Handler notify = r -> {
            String no = r.q("out_trade_no");
            if (!pay(no)) throw new Fail(404, "订单不存在或已支付");
            return "success";
        };
        on("GET", "pay/notify", notify);
        on("POST", "pay/notify", notify);
        on("GET", "files/{}", r -> {
            String name = r.p(0);
            if (!files.containsKey(name) && name.startsWith("img-")) files.put(name, png(name, 120, 80));
            if (!files.containsKey(name)) throw new Fail(404, "文件不存在");
            r.outType = name.endsWith(".png") ? "image/png" : name.endsWith(".apk")
                    ? "application/vnd.android.package-archive" : "image/jpeg";
            return files.get(name);
        });
        Object earlier = System.getProperties().get(SERVER_KEY);
        if (earlier instanceof HttpServer) ((HttpServer) earlier).stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        System.getProperties().put(SERVER_KEY, server);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newSingleThreadExecutor(task -> {
            Thread t = new Thread(task, "hospital-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    // ---- test-facing reads -------------------------------------------------------------------

    /** The SMS code last sent to that number (null when none is pending). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A copy of the user with that login phone, or null. */
    public synchronized JsonObject user(String phone) {
        JsonObject u = find("users", "loginName", phone);
        return u == null ? null : u.deepCopy();
    }

    /** A fresh token for that user, as login would give (for tests that start logged in). */
    public synchronized String token(String phone) {
        JsonObject u = find("users", "loginName", phone);
        return u == null ? null : s(session(u), "token");
    }

    /** A copy of the consultation, medicine, remote-consultation or deposit order with that number. */
    public synchronized JsonObject order(String orderNo) {
        JsonObject o = findOrder(orderNo);
        return o == null ? null : o.deepCopy();
    }

    /** Moves the pay deadline of the deposit order with that number (epoch millis). */
    public synchronized void setOrderOverTime(String orderNo, long millis) {
        findOrder(orderNo).addProperty("orderOverTime", millis);
    }

    /** The doctor ends the consultation with that treatment id: it moves to the history. */
    public synchronized void endConsultation(int treatmentId) {
        find("consultations", "treatmentId", treatmentId).addProperty("status", 2);
    }

    /** The hospital withdraws every prescription of the user with that login phone. */
    public synchronized void removePrescriptions(String phone) {
        int uid = i(find("users", "loginName", phone), "id");
        rows("prescriptions", p -> i(p, "patientId") == uid).forEach(p -> remove("prescriptions", p));
    }

    /** A copy of a state table (users, addresses, consultations, medicineOrders, messages, readLogs...). */
    public synchronized JsonArray table(String name) {
        return t(name).deepCopy();
    }

    /** The bytes behind a URL this server handed out (uploaded photos, report images...). */
    public synchronized byte[] file(String url) {
        return files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** Publishes a newer app version: the update checks then answer it. */
    public synchronized void publishUpdate(int versionCode, String versionNo, boolean forced) {
        String name = "patient-" + versionNo + ".apk";
        byte[] apk = ("APK patient " + versionNo).getBytes(StandardCharsets.UTF_8);
        files.put(name, apk);
        db.add("update", o("id", versionCode, "code", versionCode, "versionNo", versionNo, "title", "发现新版本 V" + versionNo,
                "explain", "修复已知问题，提升使用体验", "forced", forced, "fileName", name, "url", BASE + "/files/" + name,
                "sha1", hex(digest("SHA-1", apk)), "time", now()));
    }

    // ---- routing -----------------------------------------------------------------------------

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.handler = handler;
        }

        boolean match(Req r) {
            if (!method.equals(r.method) || segments.length != r.path.size()) return false;
            List<String> params = new ArrayList<>();
            for (int k = 0; k < segments.length; k++) {
                if (segments[k].equals("{}")) params.add(r.path.get(k));
                else if (!segments[k].equals(r.path.get(k))) return false;
            }
            r.params.clear();
            r.params.addAll(params);
            return true;
        }
    }

    /** Registers a handler; "{}" in the pattern matches one path segment (read with r.p(i)). */
    void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(this, ex);
            Object result = null;
            boolean found = false;
            synchronized (this) {
                for (Route route : routes) {
                    if (route.match(r)) {
                        found = true;
                        result = route.handler.handle(r);
                        break;
                    }
                }
            }
            if (!found) throw new Fail(404, "接口不存在: " + r.method + " /" + String.join("/", r.path));
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = r.outType;
            } else if (result instanceof String) {
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = r.outType != null ? r.outType : "text/plain; charset=utf-8";
            } else {
                out = result == null ? new byte[0] : GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            out = error(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = error(500, "服务器内部错误：" + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private static byte[] error(int code, String message) {
        return GSON.toJson(o("status", String.valueOf(code), "message", message)).getBytes(StandardCharsets.UTF_8);
    }

    /** One request: path without the service prefix, query, headers, body. */
    static final class Req {
        final HospitalBackend b;
        final String method;
        final List<String> path = new ArrayList<>();
        final List<String> params = new ArrayList<>();
        final Map<String, List<String>> query = new HashMap<>();
        final Headers headers;
        final byte[] body;
        String outType;
        private Map<String, Part> parts;

        Req(HospitalBackend b, HttpExchange ex) throws IOException {
            this.b = b;
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            // Segments are decoded and trimmed: two repository paths end with a space ("%20").
            for (String seg : ex.getRequestURI().getRawPath().split("/")) {
                if (!seg.isEmpty()) path.add(decode(seg).trim());
            }
            if (!path.isEmpty() && PREFIXES.contains(path.get(0))) path.remove(0);
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    query.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            body = readAll(ex.getRequestBody());
        }

        String p(int i) {
            return params.get(i);
        }

        int pi(int i) {
            return toInt(params.get(i));
        }

        String q(String k) {
            List<String> v = query.get(k);
            return v == null ? null : v.get(0);
        }

        int qi(String k, int def) {
            String v = q(k);
            return v == null || v.trim().isEmpty() ? def : toInt(v);
        }

        double qd(String k) {
            String v = q(k);
            return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
        }

        List<Integer> qis(String k) {
            List<Integer> out = new ArrayList<>();
            for (String v : query.getOrDefault(k, new ArrayList<>())) {
                for (String one : v.split(",")) if (!one.trim().isEmpty()) out.add(toInt(one));
            }
            return out;
        }

        String h(String k) {
            return headers.getFirst(k);
        }

        JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // falls through to the error below
            }
            throw new Fail(400, "请求数据格式错误");
        }

        /** The caller identified by the Authorization token; 401 when missing or unknown. */
        JsonObject user() {
            JsonObject u = optUser();
            if (u == null) throw new Fail(401, "登录已失效，请重新登录");
            return u;
        }

        JsonObject optUser() {
            String token = h("Authorization");
            Integer id = token == null ? null : b.tokens.get(token.trim());
            return id == null ? null : b.find("users", id);
        }

        int uid() {
            return i(user(), "id");
        }

        String token() {
            return h("Authorization").trim();
        }

        /** SecretUtils headers: sign = MD5(timestamp + nonce + client_channel); 403 when wrong. */
        void signed() {
            String ts = h("timestamp"), nonce = h("nonce"), sign = h("sign"), channel = h("client_channel");
            if (ts == null || nonce == null || sign == null || channel == null
                    || !md5(ts + nonce + channel).equalsIgnoreCase(sign)) {
                throw new Fail(403, "请求签名校验失败");
            }
        }

        /** multipart/form-data parts by name. */
        Map<String, Part> parts() {
            if (parts != null) return parts;
            parts = new LinkedHashMap<>();
            String ct = h("Content-Type");
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
            if (!bm.find()) throw new Fail(400, "需要 multipart/form-data 请求");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String chunk : text.split("--" + Pattern.quote(bm.group(1)))) {
                int split = chunk.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = chunk.substring(0, split);
                String data = chunk.substring(split + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                Matcher file = Pattern.compile("filename=\"?([^\";\\r\\n]*)").matcher(head);
                Part part = new Part(name.group(1), file.find() ? file.group(1) : null,
                        data.getBytes(StandardCharsets.ISO_8859_1));
                parts.put(part.name, part);
            }
            return parts;
        }
    }

    static final class Part {
        final String name;
        final String filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    // ---- state helpers -----------------------------------------------------------------------

    JsonArray t(String table) {
        if (!db.has(table)) db.add(table, new JsonArray());
        return db.getAsJsonArray(table);
    }

    List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : t(table)) if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String table, int id) {
        return find(table, "id", id);
    }

    JsonObject find(String table, String key, Object value) {
        if (value == null) return null;
        for (JsonElement e : t(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The row, or 404 with that message. */
    JsonObject need(String table, String key, Object value, String message) {
        JsonObject row = find(table, key, value);
        if (row == null) throw new Fail(404, message);
        return row;
    }

    JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", newId());
        t(table).add(row);
        return row;
    }

    void remove(String table, JsonObject row) {
        t(table).remove(row);
    }

    int newId() {
        return ++seq;
    }

    String orderNo(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now())) + (newId() % 1000);
    }

    /** Issues a token for the user and answers the UserInfo the app caches. */
    JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, i(u, "id"));
        return userInfo(u, token);
    }

    static JsonObject userInfo(JsonObject u, String token) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        if (token != null) o.addProperty("token", token);
        return o;
    }

    String sendSms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[HospitalBackend] SMS to " + phone + ": 您的验证码是 " + code);
        return code;
    }

    void checkSms(String phone, String code, boolean consume) {
        if (phone == null || code == null || !code.trim().equals(smsCodes.get(phone))) {
            throw new Fail(400, "验证码错误或已失效");
        }
        if (consume) smsCodes.remove(phone);
    }

    /** Adds a message to the user's lists (type 1 order, 2 examine, 3 health, 4 system). */
    void message(int userId, int type, int msgType, String title, String content, String orderId) {
        insert("messages", o("receiverId", userId, "type", type, "msgType", msgType, "title", title, "content", content,
                "orderId", orderId, "sendTime", String.valueOf(now()), "isSuccess", true, "url", "", "sender", "系统消息"));
    }

    String saveFile(String name, byte[] data) {
        files.put(name, data);
        return BASE + "/files/" + name;
    }

    String randomHex(int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    // ---- payments ----------------------------------------------------------------------------

    JsonObject findOrder(String no) {
        JsonObject o = find("consultations", "orderId", no);
        if (o == null) o = find("medicineOrders", "orderId", no);
        if (o == null) o = find("huizhenOrders", "orderId", no);
        if (o == null) o = find("transfers", "orderNo", no);
        if (o == null) o = find("clinicBills", "orderNo", no);
        return o;
    }

    /** What the pay service's notify call does: marks a payable order paid. */
    boolean pay(String no) {
        JsonObject c = find("consultations", "orderId", no);
        if (c != null && i(c, "status") == 0) {
            c.addProperty("status", 1);
            c.addProperty("payTime", now());
            c.addProperty("treatmentId", newId());
            message(i(c, "patientId"), 1, 12, "咨询订单已支付", "您向" + s(c, "doctorName") + "医生发起的咨询已支付成功，请等待医生回复", no);
            return true;
        }
        JsonObject m = find("medicineOrders", "orderId", no);
        if (m != null && i(m, "status") == 0) {
            m.addProperty("status", 1);
            m.addProperty("payTime", now());
            m.addProperty("updateTime", now());
            message(i(m, "patientId"), 1, 22, "药品订单已支付", "您的药品订单" + no + "已支付成功，药房正在审方", no);
            return true;
        }
        JsonObject h = find("huizhenOrders", "orderId", no);
        if (h != null && i(h, "status") == 2) {
            h.addProperty("status", 3);
            h.addProperty("payTime", now());
            return true;
        }
        JsonObject d = find("transfers", "orderNo", no);
        if (d != null && PortalRoutes.depositStatus(d) == 0) {
            d.addProperty("payStatus", 1);
            return true;
        }
        JsonObject z = find("clinicBills", "orderNo", no);
        if (z != null && i(z, "status") == 0) {
            z.addProperty("status", 1);
            z.addProperty("payTime", now());
            return true;
        }
        return false;
    }

    /** Alipay order info: the string PayTask.payV2 takes. */
    static JsonObject aliPay(String no, double amount, String subject) {
        // The order string says sign_type=RSA2, but its sign is an MD5 hex digest of just the
        // order number, amount and subject, and out_trade_no, total_amount and subject sit at the
        // top level. A real Alipay app-pay order string puts those business fields inside
        // biz_content and signs the sorted parameters with RSA-SHA256, Base64-encoded.
        String info = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2"
                + "&timestamp=" + now() + "&out_trade_no=" + no + "&total_amount=" + String.format("%.2f", amount)
                + "&subject=" + encode(subject) + "&notify_url=" + BASE + "/pay/notify"
                + "&sign=" + md5(no + amount + subject);
        return o("status", 200, "message", info);
    }

    /** WeChat pay request fields (PayReq). */
    JsonObject wxPay(JsonObject order, String no) {
        String prepay = "wx" + md5(no + now()).substring(0, 28);
        order.addProperty("prepayId", prepay);
        String nonce = randomHex(16), ts = String.valueOf(now() / 1000);
        // The sign is the uppercase MD5 of the sorted PayReq fields with no merchant key. WeChat
        // Pay's MD5 signing appends "&key=" and the merchant's API key before hashing.
        String sign = md5("appid=wx0000000000000000&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
                + prepay + "&timestamp=" + ts).toUpperCase();
        return o("appId", "wx0000000000000000", "partnerId", "1900000109", "prepayId", prepay, "noncestr", nonce,
                "timestamp", ts, "packAge", "Sign=WXPay", "sign", sign);
    }

    // ---- JSON and small helpers --------------------------------------------------------------

    /** A JSON object from key/value pairs (null values left out). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            String key = (String) kv[k];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else if (v != null) o.addProperty(key, v.toString());
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static String s(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static int i(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        return v == null || v.isJsonNull() || v.getAsString().isEmpty() ? 0 : v.getAsInt();
    }

    static long l(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        return v == null || v.isJsonNull() ? 0 : v.getAsLong();
    }

    static double d(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        return v == null || v.isJsonNull() ? 0 : v.getAsDouble();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    static int toInt(String v) {
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数格式错误：" + v);
        }
    }

    /** PageHelper's PageInfo shape, which the app's paged domain classes read. */
    static JsonObject page(List<? extends JsonElement> all, int num, int size) {
        num = Math.max(num, 1);
        size = size < 1 ? 10 : size;
        int total = all.size(), pages = (total + size - 1) / size;
        int from = Math.min((num - 1) * size, total), to = Math.min(from + size, total);
        JsonArray nums = new JsonArray();
        for (int k = 1; k <= pages; k++) nums.add(k);
        return o("pageNum", num, "pageSize", size, "size", to - from, "startRow", to > from ? from + 1 : 0,
                "endRow", to, "total", total, "pages", pages, "firstPage", 1, "prePage", num - 1,
                "nextPage", num < pages ? num + 1 : 0, "lastPage", pages, "isFirstPage", num == 1,
                "isLastPage", num >= pages, "hasPreviousPage", num > 1, "hasNextPage", num < pages,
                "navigatePages", 8, "navigatepageNums", nums, "list", arr(all.subList(from, to)));
    }

    static long now() {
        // Instant, not System.currentTimeMillis: Robolectric swaps the latter for its fake clock.
        return Instant.now().toEpochMilli();
    }

    /** Seed values "@now", "@now-3d", "@now+23h", "@now-90m" become epoch millis at start. */
    private static JsonElement times(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(times(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int k = 0; k < a.size(); k++) a.set(k, times(a.get(k)));
        } else if (e.isJsonPrimitive() && e.getAsString().matches("@now([+-]\\d+[dhm])?")) {
            String v = e.getAsString();
            long t = now();
            if (v.length() > 4) {
                char unit = v.charAt(v.length() - 1);
                t += Long.parseLong(v.substring(4, v.length() - 1).replace("+", ""))
                        * (unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L);
            }
            return new JsonPrimitive(t);
        }
        return e;
    }

    static String aesEncrypt(String plain) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String aesDecrypt(String base64) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    static String md5(String text) {
        return hex(digest("MD5", text.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String decode(String v) {
        try {
            return URLDecoder.decode(v.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    static String encode(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A plain one-colour PNG (banner, icon and form pictures have no art here). */
    static byte[] png(String name, int w, int h) {
        try {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<JsonObject> sorted(List<JsonObject> rows, String timeKey) {
        return rows.stream().sorted((a, c) -> Long.compare(l(c, timeKey), l(a, timeKey))).collect(Collectors.toList());
    }
}
