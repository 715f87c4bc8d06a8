// Stands in for the app's backend, which cannot be had: the HttpRequest API (getApiDomain(), envelope
// {errcode 0, errmsg, data}), the shop hosts that HttpUtils calls (envelope {errcode 200, msg, data}), the
// upload service (/Interface/uploadfile), the web pages the app opens and the images its data names.
// One in-memory state, seeded from seed.json, served on 127.0.0.1 ports 80 and 88 (HTTP) and 443 (HTTPS).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The backend stand-in. {@link #start()} is idempotent and may be called from any test; the surefire
 * listener {@link BackendListener} calls it before the first test. Robolectric loads test classes in its
 * own class loader, so the running instance publishes a control function in the system properties and the
 * static accessors of every copy of this class go through it.
 */
public final class Backend {
    static final String CONTROL = "stubserver.backend";
    static final int[] HTTP_PORTS = {80, 88};
    static final int HTTPS_PORT = 443;
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    static JSONObject db;
    static final Map<String, String> codes = new HashMap<>();     // phone -> last verification code
    static final Map<String, Integer> fails = new HashMap<>();    // phone -> failed checks in a row
    static final Map<String, String> tags = new HashMap<>();      // tagid (getverifycode) -> phone
    static final Map<String, String> tokens = new HashMap<>();    // token (getconfig) -> username
    static final Map<String, byte[]> files = new HashMap<>();     // uploaded and generated files by path
    static String session;                                        // the user who signed in last
    static final SecureRandom rnd = new SecureRandom();
    static final Map<String, Function<Req, Object>> hr = new HashMap<>(), hu = new HashMap<>();

    // ---------------------------------------------------------------- control (works across class loaders)

    /** Starts the server once per JVM (a no-op when it runs already). */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(CONTROL) == null) {
                serve();
                BiFunction<String, String, Object> control = Backend::control;
                System.getProperties().put(CONTROL, control);
            }
        }
    }

    /** The verification code last issued to a phone (need6/getVerification, api/getverifycode), or null. */
    public static String code(String phone) { return (String) call("code", phone); }

    /** The whole state as JSON (users with their records, goods, merchants...). */
    public static String state() { return (String) call("state", null); }

    /** Reloads the seed data and forgets codes, tokens, uploads and the session. */
    public static void reset() { call("reset", null); }

    @SuppressWarnings("unchecked")
    static Object call(String op, String arg) {
        start();
        return ((BiFunction<String, String, Object>) System.getProperties().get(CONTROL)).apply(op, arg);
    }

    static Object control(String op, String arg) {
        synchronized (Backend.class) {
            switch (op) {
                case "code": return codes.get(arg);
                case "state": return JSON.toJSONString(db, SerializerFeature.PrettyFormat);
                case "reset": load(); return null;
                default: throw new IllegalArgumentException(op);
            }
        }
    }

    static void load() {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            db = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in: cannot read seed.json", e);
        }
        dates(db);
        db.put("_seq", 1000);
        for (String k : new String[]{"callbacks", "feedback", "applications", "member_orders", "recharge_orders"}) db.put(k, new JSONArray());
        codes.clear(); fails.clear(); tags.clear(); tokens.clear(); files.clear(); session = null;
    }

    /** Seed dates written "-N" / "+N" become epoch seconds N days before / after now. */
    static void dates(Object o) {
        if (o instanceof JSONArray) for (Object x : (JSONArray) o) dates(x);
        if (!(o instanceof JSONObject)) return;
        JSONObject j = (JSONObject) o;
        for (String k : j.keySet()) {
            String v = j.getString(k);
            if (k.matches("created|begin|end") && v != null && v.matches("[-+]\\d+"))
                j.put(k, String.valueOf(System.currentTimeMillis() / 1000 + Long.parseLong(v) * 86400));
            else dates(j.get(k));
        }
    }

    static void serve() {
        load();
        routes();
        try {
            List<HttpServer> servers = new ArrayList<>();
            for (int port : HTTP_PORTS) servers.add(bind(HttpServer.create(), port));
            HttpsServer https = HttpsServer.create();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pw = "standin".toCharArray();
            try (InputStream in = Backend.class.getResourceAsStream("/stand-in.p12")) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Sets up the JDK's TLS tables now, with the JDK's own providers: Robolectric later installs
            // Conscrypt first, whose EC parameters the JDK's TLS cannot use.
            ssl.createSSLEngine();
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            servers.add(bind(https, HTTPS_PORT));
            for (HttpServer s : servers) {
                s.createContext("/", Backend::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; }));
                s.start();
            }
            log("listening on " + InetAddress.getByName("api.bralevo.example").getHostAddress()
                    + " ports 80, 88 (http) and 443 (https)");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in: cannot start", e);
        }
    }

    /**
     * Binds where the hosts file points the app's host (127.0.0.1 in stubs/server/hosts), in a fixed
     * port order; another JVM's stand-in holding the port is waited for (up to 10 min).
     */
    static HttpServer bind(HttpServer s, int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                s.bind(new InetSocketAddress(InetAddress.getByName("api.bralevo.example"), port), 50);
                return s;
            } catch (BindException e) {
                if (i == 0) log("port " + port + " is busy (another test JVM?), waiting");
                if (i > 1200) throw e;
                Thread.sleep(500);
            }
        }
    }

    static void log(String s) { System.out.println("[stand-in] " + s); }

    // ---------------------------------------------------------------- HTTP plumbing

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Headers h;
        String msg = "操作成功";
        byte[] body;
        Req(Headers h) { this.h = h; }
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int d) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return d; } }
    }

    static final class Fail extends RuntimeException {
        final int code; final Object data;
        Fail(int code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
    }

    static Fail fail(String msg) { return new Fail(1, msg, null); }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            Req r = new Req(ex.getRequestHeaders());
            r.body = ex.getRequestBody().readAllBytes();
            form(r.p, ex.getRequestURI().getRawQuery());
            String type = String.valueOf(r.h.getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            if (type.startsWith("multipart/")) multipart(r, type);
            else if (type.contains("json") || (r.body.length > 0 && r.body[0] == '{')) {
                JSONObject j = JSON.parseObject(new String(r.body, StandardCharsets.UTF_8));
                for (String k : j.keySet()) r.p.put(k, j.getString(k));
            } else form(r.p, new String(r.body, StandardCharsets.UTF_8));
            String key = path.toLowerCase(Locale.ROOT);
            synchronized (Backend.class) {
                if (key.startsWith("img/") || key.startsWith("upload/")) { image(ex, path); return; }
                if (key.equals("interface/uploadfile")) { send(ex, 200, "application/json", upload(r)); return; }
                boolean isHr = hr.containsKey(key);
                Function<Req, Object> f = isHr ? hr.get(key) : hu.get(key);
                if (f == null) {
                    if ("POST".equals(ex.getRequestMethod())) send(ex, 404, "application/json",
                            "{\"errcode\":404,\"errmsg\":\"no such endpoint: " + path + "\",\"msg\":\"no such endpoint\"}");
                    else send(ex, 200, "text/html; charset=utf-8", page(ex, path, r));
                    return;
                }
                JSONObject env = new JSONObject(true);
                try {
                    if (r.p.containsKey("sign")) checkSign(r.p);
                    Object data = f.apply(r);
                    env.put("errcode", isHr ? 0 : 200);
                    env.put(isHr ? "errmsg" : "msg", r.msg);
                    env.put("data", data);
                } catch (Fail e) {
                    env.put("errcode", e.code);
                    env.put(isHr ? "errmsg" : "msg", e.getMessage());
                    env.put("data", e.data == null ? "" : e.data);
                    if (e.code == 2) env.putAll((JSONObject) e.data);   // LoginActivity.doCheckCode reads type, setp
                }
                log(ex.getRequestMethod() + " " + r.h.getFirst("Host") + "/" + path + " " + r.p + " -> " + env.get("errcode"));
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(env, SerializerFeature.WriteMapNullValue));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static void form(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body: text parts become params, the part named "file" is kept as r.body. */
    static void multipart(Req r, String type) {
        byte[] b = r.body;
        r.body = null;
        byte[] sep = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2, next = indexOf(b, sep, start);
            if (next < 0) break;
            int hdrEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String hdr = new String(b, start, hdrEnd - start, StandardCharsets.UTF_8);
            String name = hdr.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] part = java.util.Arrays.copyOfRange(b, hdrEnd + 4, next - 2);
            if (hdr.contains("filename=")) {
                r.body = part;
                r.p.put(name + ".filename", hdr.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else r.p.put(name, new String(part, StandardCharsets.UTF_8));
            at = next;
        }
    }

    static int indexOf(byte[] b, byte[] s, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - s.length; i++) {
            for (int j = 0; j < s.length; j++) if (b[i + j] != s[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void send(HttpExchange ex, int status, String type, Object body) throws Exception {
        byte[] b = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    /** Uploaded files as stored; any other image path gets a small placeholder PNG in a colour of its own. */
    static void image(HttpExchange ex, String path) throws Exception {
        byte[] b = files.get(path);
        if (b == null && path.startsWith("upload/")) { send(ex, 404, "text/plain", "not found"); return; }
        if (b == null) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x808080 | (path.hashCode() & 0x7f7f7f);
            for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(img, "png", o);
            files.put(path, b = o.toByteArray());
        }
        String p = path.toLowerCase(Locale.ROOT);
        send(ex, 200, p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "image/png", b);
    }

    static String upload(Req r) {
        JSONObject env = new JSONObject(true);
        if (r.body == null || r.body.length == 0) {
            env.put("errcode", 1);
            env.put("errmsg", "请选择要上传的图片");
        } else {
            String name = r.s("file.filename"), ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png";
            String path = "upload/" + seq() + ext.toLowerCase(Locale.ROOT);
            files.put(path, r.body);
            env.put("errcode", 200);
            env.put("errmsg", "上传成功");
            env.put("data", obj("string", host() + "/" + path));
        }
        log("upload " + r.p + " -> " + env);
        return env.toJSONString();
    }

    /** A web page the app opens: names the page and echoes its parameters. */
    static String page(HttpExchange ex, String path, Req r) {
        StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(path)).append("</title></head><body><h1>Page: /").append(esc(path)).append("</h1>")
                .append("<p>Host: ").append(esc(String.valueOf(r.h.getFirst("Host")))).append("</p><ul>");
        String[] seg = path.split("/");
        for (int i = 2; i + 1 < seg.length; i += 2) s.append("<li>").append(esc(seg[i])).append(" = ").append(esc(seg[i + 1])).append("</li>");
        for (Map.Entry<String, String> e : r.p.entrySet()) s.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
        return s.append("</ul></body></html>").toString();
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    // ---------------------------------------------------------------- state helpers

    static String host() { return db.getString("host"); }
    static int seq() { int n = db.getIntValue("_seq") + 1; db.put("_seq", n); return n; }
    static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }
    static String today() { return LocalDate.now(ZONE).toString(); }
    static LocalDate day(long epochSecond) { return java.time.Instant.ofEpochSecond(epochSecond).atZone(ZONE).toLocalDate(); }
    /** Epoch seconds as date-time text, for the replies whose readers show created as it comes. */
    static String dateTime(long epochSecond) {
        return java.time.Instant.ofEpochSecond(epochSecond).atZone(ZONE).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
    static JSONArray arr(String k) { return db.getJSONArray(k); }
    static JSONArray list(JSONObject o, String k) {
        JSONArray a = o.getJSONArray(k);
        if (a == null) o.put(k, a = new JSONArray());
        return a;
    }
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
    static JSONObject find(JSONArray a, String field, String value) {
        for (int i = 0; i < a.size(); i++) if (value.equals(a.getJSONObject(i).getString(field))) return a.getJSONObject(i);
        return null;
    }
    static JSONArray filter(JSONArray a, Predicate<JSONObject> p) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < a.size(); i++) if (p.test(a.getJSONObject(i))) out.add(a.getJSONObject(i));
        return out;
    }
    static JSONArray newestFirst(JSONArray a) {
        JSONArray out = new JSONArray(new ArrayList<>(a));
        java.util.Collections.reverse(out);
        return out;
    }
    /** Page n (from 1) of a list. */
    static JSONArray page(JSONArray a, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(page - 1, 0) * size; i < a.size() && out.size() < size; i++) out.add(a.get(i));
        return out;
    }
    /** Rows of a newest-first list whose int id is below the cursor (0 = from the top). */
    static JSONArray before(JSONArray newestFirst, int cursor, int size) {
        return page(filter(newestFirst, o -> cursor <= 0 || o.getIntValue("id") < cursor), 1, size);
    }
    static BigDecimal num(Object o) {
        try { return new BigDecimal(String.valueOf(o).trim()); } catch (RuntimeException e) { return BigDecimal.ZERO; }
    }
    static String money(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }
    static JSONObject copyWithout(JSONObject o, String... drop) {
        JSONObject c = new JSONObject(true);
        c.putAll(o);
        for (String d : drop) c.remove(d);
        return c;
    }
    static boolean isPhone(String s) { return s.matches("1\\d{10}"); }
    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /**
     * Reads back a username as ShopHttpBaseParams sends it: EncryptionUtil.bralevoEncode is URL-safe Base64
     * (RFC 4648 section 5, padding optional) of the UTF-8 bytes. Plain names are accepted as well: a name
     * is taken as encoded only when it decodes to valid UTF-8 text that encodes back to the same string.
     */
    static String decodeUser(String s) {
        if (s == null || s.isEmpty() || s.matches("\\d+") || user(s) != null) return s == null ? "" : s;
        try {
            byte[] b = Base64.getUrlDecoder().decode(s.replace("=", ""));
            String t = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString();
            String back = Base64.getUrlEncoder().withoutPadding().encodeToString(t.getBytes(StandardCharsets.UTF_8));
            if (back.equals(s.replace("=", "")) && !t.isEmpty() && t.chars().noneMatch(Character::isISOControl)) return t;
        } catch (IllegalArgumentException | CharacterCodingException e) {
            // not encoded
        }
        return s;
    }

    /**
     * A signed request (appid, timeline, sign) must carry the sign the app makes (OkhttpDSL getSign): the MD5
     * of its values in key order, sign left out, followed by the key of its appid. The keys are the app's
     * own, read from its string resources: app_id/app_key (ShopHttpBaseParams) and diy4/diy5 (HttpUtils).
     */
    static void checkSign(Map<String, String> p) {
        if (appKeys == null) {
            appKeys = new HashMap<>();
            appKeys.put(appString("app_id"), appString("app_key"));
            appKeys.put(appString("diy4"), appString("diy5"));
        }
        Map<String, String> sorted = new TreeMap<>(p);
        String sign = sorted.remove("sign"), key = appKeys.get(p.get("appid"));
        if (key == null || !md5(String.join("", sorted.values()) + key).equals(sign)) throw fail("签名错误");
    }
    static Map<String, String> appKeys;
    static String appString(String name) {
        try (Stream<Path> files = Files.list(Paths.get("src/main/res/values"))) {
            Pattern at = Pattern.compile("<string name=\"" + name + "\"[^>]*>([^<]*)</string>");
            for (Path f : (Iterable<Path>) files::iterator) {
                Matcher m = at.matcher(Files.readString(f));
                if (m.find()) return m.group(1);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in: cannot read the app's string resources", e);
        }
        throw new IllegalStateException("stand-in: no string " + name + " in src/main/res/values");
    }

    static JSONObject user(String name) { return find(arr("users"), "username", name); }

    static JSONObject newUser(String phone) {
        JSONObject u = obj("username", phone, "password", "1", "balance", "0.00", "point", "0",
                "expdate", LocalDate.now(ZONE).plusDays(30).toString(), "vip1", "0", "user_role", "普通会员", "head_portrait", "",
                "recommend_code", "A" + seq(), "commission", "0.00", "parent", "", "created", now(), "open_id", "",
                "alipay_acct", "", "alipay_name", "", "wx_nickname", "");
        arr("users").add(u);
        log("new user " + phone);
        return u;
    }

    static void touch(JSONObject u) { u.put("dataver", String.valueOf(u.getIntValue("dataver") + 1)); }

    /** The HttpRequest caller: username (plain or encoded) and password; a wrong password needs verification. */
    static JSONObject auth(Req r) {
        String name = decodeUser(r.s("username"));
        JSONObject u = user(name);
        if (u == null) throw fail(name.isEmpty() ? "请先登录" : "账号不存在");
        if (r.p.containsKey("password") && !u.getString("password").equals(r.s("password")))
            throw verify("密码错误，请验证手机号码后登录", "1", "2");
        session = name;
        return u;
    }

    /** The signed-in user's rewards of one kind, newest first, a page of them as the commission rows read them. */
    static JSONArray rewardRows(Req r, String kind) {
        JSONArray out = new JSONArray();
        for (Object o : page(newestFirst(filter(list(me(r), "rewards"), x -> kind.equals(x.getString("kind")))), r.i("page", 1), pagesize(r))) {
            JSONObject x = (JSONObject) o;
            out.add(obj("username", x.getString("pay_username"), "balance", x.getString("reward_money"), "created", dateTime(x.getLongValue("created"))));
        }
        return out;
    }

    /** The HttpUtils caller: its token (param or header), else its username, else the user signed in last. */
    static JSONObject me(Req r) {
        String t = r.s("token").isEmpty() ? String.valueOf(r.h.getFirst("token")) : r.s("token");
        String name = tokens.get(t);
        if (name == null && !r.s("username").isEmpty()) name = decodeUser(r.s("username"));
        if (name == null) name = session;
        JSONObject u = name == null ? null : user(name);
        if (u == null) throw new Fail(401, "请先登录", null);
        return u;
    }

    static Fail verify(String msg, String type, String setp) { return new Fail(2, msg, obj("type", type, "setp", setp)); }

    /** Counts a failed check for a phone; from the third one on, the phone needs verification. */
    static void checkFails(String phone) {
        if (fails.getOrDefault(phone, 0) >= 3) throw verify("失败次数过多，请验证手机号码", "2", "1");
    }
    static Fail failed(String phone, String msg) { fails.merge(phone, 1, Integer::sum); return fail(msg); }

    static String issueCode(String phone) {
        String c = String.format("%06d", rnd.nextInt(1_000_000));
        codes.put(phone, c);
        log("verification code for " + phone + ": " + c);
        return c;
    }

    /** The user's data as UserLoginBean reads it (loginStep1, querydata, UserLogin, userwxlogin). */
    static JSONObject loginData(JSONObject u) {
        JSONObject d = new JSONObject(true);
        d.put("app", db.getJSONObject("app"));
        for (String k : new String[]{"username", "balance", "point", "expdate", "vip1", "head_portrait", "user_role"}) d.put(k, u.getString(k));
        d.put("dataver", u.getString("dataver") == null ? "1" : u.getString("dataver"));
        d.putAll(db.getJSONObject("sip"));
        d.put("banner", arr("banner"));
        d.put("dial_banner", arr("banner"));
        d.put("mainpic", arr("banner"));
        d.put("module", arr("module"));
        d.put("acctmodule", arr("acctmodule"));
        d.put("productrec", page(products(db.getString("platform")), 1, 3));
        d.put("platform", db.getString("platform"));
        d.put("rewardBalance", u.getString("commission"));
        d.put("vip1NeedMoney", db.getString("vip1_money"));
        d.put("service_num", db.getJSONObject("app").getString("hotcall"));
        return d;
    }

    static JSONArray products(String merchant) {
        JSONArray out = new JSONArray();
        for (Object o : filter(arr("products"), p -> merchant.isEmpty() || merchant.equals(p.getString("mz_agentid"))))
            out.add(copyWithout((JSONObject) o, "mz_agentid"));
        return out;
    }

    static JSONObject merchant(Req r) {
        JSONObject m = find(arr("merchants"), "id", r.s("mz_agentid"));
        if (m == null) throw fail("商户不存在");
        return m;
    }

    static JSONObject item(Req r) {
        JSONObject g = find(arr("goods"), "item_id", r.s("item_id"));
        if (g == null) throw fail("商品不存在");
        return g;
    }

    /** A goods row as ItemBean reads it. */
    static JSONObject itemBean(JSONObject g) {
        JSONObject o = copyWithout(g, "cid", "subcid", "tag");
        o.put("master_image", host() + "/img/goods" + g.getString("item_id") + ".png");
        return o;
    }

    static String className(String cid) {
        for (Object o : arr("shop_classes")) {
            JSONObject c = (JSONObject) o;
            if (cid.equals(c.getString("cid"))) return c.getString("class_name");
            JSONObject ch = find(c.getJSONArray("children"), "cid", cid);
            if (ch != null) return ch.getString("class_name");
        }
        return "";
    }

    /** Goods search: keyword (title or category name), category, JD/PDD pseudo-categories, tag, sort. */
    static JSONArray goods(Req r) {
        String q = r.s("q").toLowerCase(Locale.ROOT), cid = r.s("cid"), sub = r.s("subcid"), tag = r.s("tag");
        JSONArray a = filter(arr("goods"), g ->
                (q.isEmpty() || (g.getString("title") + " " + className(g.getString("cid")) + " " + className(g.getString("subcid")))
                        .toLowerCase(Locale.ROOT).contains(q))
                        && (cid.isEmpty() || cid.equals("0") || (cid.equals("99") ? g.getString("item_type").equals("2")
                        : cid.equals("100") ? g.getString("item_type").equals("3") : cid.equals(g.getString("cid"))))
                        && (sub.isEmpty() || sub.equals("0") || sub.equals(g.getString("subcid")))
                        && (tag.isEmpty() || tag.equals(g.getString("tag"))));
        String f = r.s("sort_field");
        if (!f.isEmpty()) {
            Comparator<Object> c = Comparator.comparing(o -> {
                JSONObject g = (JSONObject) o;
                return f.equals("price") ? num(g.get("self_price"))
                        : f.equals("discount") ? num(g.get("coupon_price")).divide(num(g.get("old_price")).max(BigDecimal.ONE), 4, RoundingMode.HALF_UP)
                        : num(g.get("sales"));
            });
            a.sort("asc".equals(r.s("sort_direction")) ? c : c.reversed());
        }
        JSONArray out = new JSONArray();
        for (Object o : a) out.add(itemBean((JSONObject) o));
        return out;
    }

    static int pagesize(Req r) { int n = r.i("pagesize", r.i("page_size", 10)); return n > 0 ? n : 10; }

    static JSONObject order(JSONObject u, String id) { return find(list(u, "orders"), "item_id", id); }

    static BigDecimal sum(JSONArray rows, String field, Predicate<JSONObject> p) {
        BigDecimal s = BigDecimal.ZERO;
        for (Object o : filter(rows, p)) s = s.add(num(((JSONObject) o).get(field)));
        return s;
    }

    static boolean within(JSONObject row, LocalDate from, LocalDate to) {
        LocalDate d = day(row.getLongValue("created"));
        return !d.isBefore(from) && d.isBefore(to);
    }

    /** A taken coupon as the coupon lists show it: title, money, the merchant's appname, expdate. */
    static JSONObject myCoupon(JSONObject c) {
        JSONObject m = find(arr("merchants"), "id", c.getString("mz_agentid"));
        return obj("id", c.getIntValue("id"), "title", c.getString("title"), "money", c.getString("money"), "appname", m == null ? "" : m.getString("appname"),
                "expdate", day(c.getLongValue("end")).toString());
    }

    static JSONObject newMemberOrder(JSONObject u, Req r, String way) {
        JSONObject g = find(arr("grades"), "id", r.s("pay_id"));
        if (g == null) throw fail("会员等级不存在");
        JSONObject o = obj("order_no", "M" + now() + seq(), "username", u.getString("username"), "pay_id", g.getString("id"),
                "money", g.getString("member_balance"), "way", way, "status", "unpaid", "created", now());
        arr("member_orders").add(o);
        return o;
    }

    // ---------------------------------------------------------------- endpoints

    static void routes() {
        if (!hr.isEmpty()) return;
        // --- login, registration, user data
        Function<Req, Object> sendCode = r -> {
            String phone = decodeUser(r.s("username"));
            if (!isPhone(phone)) throw fail("请输入正确的手机号码");
            issueCode(phone);
            r.msg = "验证码已发送";
            return "";
        };
        hr("need6/getVerification", sendCode);
        hr("need6/UserLogin", r -> {
            String phone = decodeUser(r.s("username"));
            if (!isPhone(phone)) throw fail("请输入正确的手机号码");
            checkFails(phone);
            if (r.s("code").isEmpty() || !r.s("code").equals(codes.get(phone))) throw failed(phone, "验证码错误");
            codes.remove(phone);
            fails.remove(phone);
            JSONObject u = user(phone);
            if (u == null) u = newUser(phone);
            if (!r.s("password").isEmpty()) u.put("password", r.s("password"));
            String open = r.s("open_id");
            if (!open.isEmpty() && !open.equals("1")) u.put("open_id", open);
            if (u.getString("head_portrait").isEmpty() && !r.s("head_portrait").isEmpty()) u.put("head_portrait", r.s("head_portrait"));
            session = phone;
            r.msg = "登录成功";
            return loginData(u);
        });
        hr("need6/userwxlogin", r -> {
            if (r.s("code").isEmpty()) throw fail("微信授权失败");
            String open = "wx-" + r.s("code");      // the WeChat auth code "X" stands for the open id "wx-X"
            JSONObject u = find(arr("users"), "open_id", open);
            if (u == null) throw new Fail(8093, "该微信未绑定手机号码", obj("open_id", open));
            session = u.getString("username");
            r.msg = "登录成功";
            return loginData(u);
        });
        hr("apisc/loginStep1", r -> { JSONObject u = auth(r); fails.remove(u.getString("username")); r.msg = "登录成功"; return loginData(u); });
        hr("apisc/reloadcodebylogin", sendCode);
        hr("apisc/loginStep2", r -> {          // the phone check asked for by errcode 2 (ValidateActivity)
            String phone = decodeUser(r.s("username"));
            if (!isPhone(phone)) throw fail("请输入正确的手机号码");
            if (r.s("code").isEmpty() || !r.s("code").equals(codes.get(phone))) throw fail("验证码错误");
            codes.remove(phone);
            fails.remove(phone);
            JSONObject u = user(phone);
            if (u == null) u = newUser(phone);
            if (!r.s("password").isEmpty()) u.put("password", r.s("password"));
            session = phone;
            r.msg = "登录成功";
            return loginData(u);
        });
        hr("apisc/querydata", r -> loginData(auth(r)));
        hr("apisc/quickreg", r -> {
            String phone = decodeUser(r.s("username"));
            if (!isPhone(phone)) throw fail("请输入正确的手机号码");
            if (user(phone) != null) throw verify("该号码已注册，请验证手机号码", "1", "1");
            newUser(phone);
            r.msg = "注册成功";
            return phone;
        });
        hr("apisc/payment", r -> {
            String phone = decodeUser(r.s("username"));
            if (!isPhone(phone)) throw fail("请输入正确的手机号码");
            checkFails(phone);
            JSONObject card = find(arr("cards"), "cardname", r.s("cardname"));
            if (card == null || !card.getString("cardpass").equals(r.s("cardpass"))) throw failed(phone, "卡号或密码错误");
            if (card.getString("used") != null) throw fail("该充值卡已使用");
            fails.remove(phone);
            JSONObject u = user(phone);
            boolean created = u == null;
            if (created) u = newUser(phone);
            BigDecimal money = num(card.get("money"));
            u.put("balance", money(num(u.get("balance")).add(money)));
            card.put("used", phone);
            touch(u);
            JSONObject parent = user(u.getString("parent"));
            if (parent != null) {    // the referrer earns a share of the recharge
                BigDecimal reward = money.multiply(num(db.get("reward_rate")));
                list(parent, "rewards").add(obj("id", seq(), "kind", "share", "pay_username", phone, "pay_money", money(money),
                        "reward_money", money(reward), "created", now()));
                parent.put("commission", money(num(parent.get("commission")).add(reward)));
            }
            r.msg = "充值成功";
            return obj("extcode", created ? "1" : "0", "balance", u.getString("balance"));
        });
        hr("apisc/productlist", r -> { auth(r); return arr("recharge_options"); });
        hr("apisc/moneyPay", r -> {    // payment stand-in: the order is created and stays unpaid
            JSONObject u = auth(r), p = find(arr("recharge_options"), "id", r.s("pay_id"));
            if (!isPhone(r.s("number"))) throw fail("请输入正确的充值号码");
            if (p == null) throw fail("请选择充值金额");
            if (!r.s("paytype").matches("alipay|wxpay")) throw fail("不支持的支付方式");
            String no = "R" + now() + seq();
            arr("recharge_orders").add(obj("order_no", no, "username", u.getString("username"), "number", r.s("number"), "pay_id", p.getString("id"),
                    "money", p.getString("money"), "balanceto", p.getString("balanceto"), "way", r.s("paytype"), "status", "unpaid", "created", now()));
            JSONObject c = db.getJSONObject("wxconfig").getJSONObject("payconfig");
            String nonce = Long.toHexString(rnd.nextLong()), ts = now(), prepay = "wx" + no;
            // In this stub the sign is the uppercase MD5 of the bare values run together, with
            // wxkey last, and packagevalue is left out. WeChat Pay's app payment sign is instead
            // the uppercase MD5 of the sorted key=value pairs joined by &, with &key= and the key
            // appended, and it covers package as well.
            return obj("out_trade_no", no, "total_fee", p.getString("money"), "balanceto", p.getString("balanceto"),
                    "pay_data", "out_trade_no=" + no + "&total_amount=" + p.getString("money") + "&subject=recharge" + p.getString("id"),
                    "APPID", c.getString("wxappid"), "partnerid", c.getString("wxmchid"), "prepay_id", prepay, "packagevalue", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", ts, "sign", md5(c.getString("wxappid") + nonce + c.getString("wxmchid") + prepay + ts + c.getString("wxkey")).toUpperCase(Locale.ROOT));
        });
        hr("apisc/clientVersion", r -> {
            JSONObject v = db.getJSONObject("version").getJSONObject(r.s("os").isEmpty() ? "android" : r.s("os"));
            if (v == null) throw fail("暂无该系统的版本");
            int mine = num(r.h.getFirst("version")).intValue();
            r.msg = mine >= v.getIntValue("version") ? "此版本已为最新版本" : "发现新版本";
            return v;
        });
        hr("need5/UpHeadPortrait", r -> {
            JSONObject u = auth(r);
            if (r.s("headportrait").isEmpty()) throw fail("请先上传头像");
            u.put("head_portrait", r.s("headportrait"));
            touch(u);
            r.msg = "头像修改成功";
            return "";
        });
        hr("need/getwechatconfig", r -> { auth(r); return db.getJSONObject("wxconfig"); });
        // --- calls, lottery, VIP, feedback
        hr("apisc/callback", r -> {
            JSONObject u = auth(r);
            String num = r.s("callnum").replace("%23", "#"), digits = num.replaceAll("\\D", "");
            if (digits.isEmpty()) throw fail("请输入号码");
            if (digits.length() < 7) throw new Fail(10010, "该号码不支持回拨，请直接拨打", null);
            if (digits.equals(u.getString("username"))) throw fail("不能呼叫自己的号码");
            if (num(u.get("balance")).signum() <= 0 && u.getString("expdate").compareTo(today()) < 0)
                throw new Fail(10007, "余额不足，请充值后再拨打", null);
            arr("callbacks").add(obj("caller", u.getString("username"), "callee", num, "created", now()));
            log("call back: dialing " + u.getString("username") + " and " + num);
            r.msg = "回拨成功，请注意接听来电";
            return "";
        });
        hr("apisc/loadlottery", r -> {
            JSONObject u = user(decodeUser(r.s("username")));
            JSONObject lo = db.getJSONObject("lottery");
            return obj("lotterydesc", lo.getString("desc"), "openvip", lo.getString("openvip"), "leftnum", u == null ? 0 : leftDraws(u));
        });
        hr("apisc/lottery", r -> {
            JSONObject u = auth(r), lo = db.getJSONObject("lottery");
            if ("1".equals(lo.getString("openvip")) && !"1".equals(u.getString("vip1"))) throw new Fail(2026, "开通VIP会员后才能抽奖", null);
            int left = leftDraws(u);
            if (left <= 0) throw fail("今天的抽奖次数已用完");
            JSONArray logs = list(u, "lottery_logs"), prizes = lo.getJSONArray("prizes");
            JSONObject prize = prizes.getJSONObject(logs.size() % prizes.size());
            u.put("point", String.valueOf(u.getIntValue("point") + prize.getIntValue("point")));
            u.put("lottery_day", today());
            u.put("lottery_used", u.getIntValue("lottery_used") + 1);
            logs.add(obj("prize", prize.getString("text"), "created", now()));
            touch(u);
            r.msg = prize.getString("text");
            return obj("leftnum", left - 1);
        });
        hr("apisc/openVip", r -> {
            JSONObject u = auth(r);
            if ("1".equals(u.getString("vip1"))) throw fail("您已经是VIP会员");
            BigDecimal cost = num(db.get("vip1_money")), bal = num(u.get("balance"));
            if (bal.compareTo(cost) < 0) throw fail("余额不足，开通VIP需要" + money(cost) + "元");
            u.put("balance", money(bal.subtract(cost)));
            u.put("vip1", "1");
            touch(u);
            r.msg = "开通VIP成功";
            return "";
        });
        hr("apisc/closeVip", r -> {
            JSONObject u = auth(r);
            if (!"1".equals(u.getString("vip1"))) throw fail("您还不是VIP会员");
            u.put("vip1", "0");
            touch(u);
            r.msg = "已取消VIP会员";
            return "";
        });
        hr("apisc/feedback", r -> feedback(r, "content"));
        hr("need3/feedback", r -> feedback(r, "feed"));
        hr("apisc/applyagent", r -> {
            if (r.s("name").isEmpty() || r.s("phone_un").isEmpty() || r.s("address").isEmpty()) throw fail("请填写完整的申请信息");
            arr("applications").add(obj("username", decodeUser(r.s("username")), "name", r.s("name"), "address", r.s("address"),
                    "phone", r.s("phone_un"), "contact", r.s("contact"), "created", now()));
            r.msg = "申请已提交，请等待审核";
            return "";
        });
        // --- merchants
        hr("need2/class", r -> { auth(r); return arr("merchant_classes"); });
        hr("need2/MzacctList", r -> {
            auth(r);
            String cls = r.s("classid"), type = r.s("type");
            JSONArray a = filter(arr("merchants"), m -> (cls.isEmpty() || cls.equals("0") || cls.equals(m.getString("classid")))
                    && (!type.equals("1") || "1".equals(m.getString("recommended"))));
            a.sort(Comparator.comparing(o -> num(((JSONObject) o).get("distance"))));
            JSONArray out = new JSONArray();
            for (Object o : a) out.add(copyWithout((JSONObject) o, "mzname", "mzpass", "mzbanner"));
            return out;
        });
        hr("apisc/aboutus", r -> { auth(r); return copyWithout(merchant(r), "mzname", "mzpass"); });
        hr("apisc/mzmovelist", r -> {
            auth(r);
            JSONObject m = merchant(r);
            String id = m.getString("id");
            JSONArray posts = before(newestFirst(filter(arr("posts"), p -> id.equals(p.getString("mz_agentid")))), r.i("max_id", 0), pagesize(r));
            return obj("appname", m.getString("appname"), "brand_ico", m.getString("brand_ico"), "mzmove", posts);
        });
        hr("apisc/mzacctlist", r -> {    // a post's comments
            auth(r);
            String zone = r.s("zone_id");
            if (find(arr("posts"), "id", zone) == null) throw fail("动态不存在");
            return before(newestFirst(filter(arr("post_comments"), c -> zone.equals(c.getString("zone_id")))), r.i("max_id", 0), pagesize(r));
        });
        hr("need4/productlist", r -> { auth(r); merchant(r); return page(products(r.s("mz_agentid")), r.i("page", 1), pagesize(r)); });
        hr("apisc/couponlist", r -> {
            auth(r);
            String id = r.s("mz_agentid").isEmpty() ? "" : merchant(r).getString("id");    // none: every merchant's
            JSONArray rows = before(newestFirst(filter(arr("coupons"), c -> (id.isEmpty() || id.equals(c.getString("mz_agentid")))
                    && !"1".equals(c.getString("used")) && c.getString("owner") == null)), r.i("max_id", 0), pagesize(r));
            JSONArray out = new JSONArray();
            for (Object o : rows) {
                JSONObject c = copyWithout((JSONObject) o, "used");
                c.put("appname", find(arr("merchants"), "id", c.getString("mz_agentid")).getString("appname"));
                c.put("expdate", day(c.getLongValue("end")).toString());
                out.add(c);
            }
            return obj("data", out, "minid", out.isEmpty() ? 0 : out.getJSONObject(out.size() - 1).getIntValue("id"));
        });
        hr("apisc/agentlogin", r -> {
            JSONObject m = find(arr("merchants"), "mzname", decodeUser(r.s("username")));
            if (m == null || !m.getString("mzpass").equals(r.s("password"))) throw fail("商户账号或密码错误");
            r.msg = "登录成功";
            return copyWithout(m, "mzpass");
        });
        hr("apisc/couponconsume", r -> {
            JSONObject m = null;
            for (Object o : arr("merchants")) {
                JSONObject x = (JSONObject) o;
                if (x.getString("mzname").equals(r.s("mzname")) && x.getString("mzpass").equals(r.s("mzpass"))) m = x;
            }
            if (m == null) throw fail("商户账号或密码错误");
            String code = r.s("code").replaceFirst("^code:", "");
            JSONObject c = find(arr("coupons"), "code", code);
            if (c == null || !m.getString("id").equals(c.getString("mz_agentid"))) throw fail("优惠券不存在");
            if ("1".equals(c.getString("used"))) throw fail("该优惠券已使用");
            if (c.getLongValue("end") < System.currentTimeMillis() / 1000) throw fail("该优惠券已过期");
            c.put("used", "1");
            c.put("used_at", now());
            r.msg = "消费成功";
            return "";
        });
        hr("apisc/getcoupon", r -> {
            JSONObject u = auth(r), c = find(arr("coupons"), "id", r.s("id"));
            if (c == null) throw fail("优惠券不存在");
            if ("1".equals(c.getString("used")) || c.getLongValue("end") < System.currentTimeMillis() / 1000) throw fail("该优惠券已失效");
            if (c.getString("owner") != null) throw fail(u.getString("username").equals(c.getString("owner")) ? "您已领取过该优惠券" : "该优惠券已被领取");
            c.put("owner", u.getString("username"));
            r.msg = "领取成功";
            return "";
        });
        hr("apisc/mycoupon", r -> {
            String me = auth(r).getString("username");
            JSONArray rows = before(newestFirst(filter(arr("coupons"), c -> me.equals(c.getString("owner")))), r.i("max_id", 0), pagesize(r));
            JSONArray out = new JSONArray();
            for (Object o : rows) out.add(myCoupon((JSONObject) o));
            return obj("data", out, "minid", out.isEmpty() ? 0 : out.getJSONObject(out.size() - 1).getIntValue("id"));
        });
        hr("apisc/mycoupondetail", r -> {
            JSONObject c = find(arr("coupons"), "id", r.s("id"));
            if (c == null || !auth(r).getString("username").equals(c.getString("owner"))) throw fail("优惠券不存在");
            JSONObject d = myCoupon(c);
            d.put("code", c.getString("code"));
            d.put("status", "1".equals(c.getString("used")) ? "已使用" : c.getLongValue("end") < System.currentTimeMillis() / 1000 ? "已过期" : "未使用");
            return d;
        });
        // --- points exchange, sign-in, shares
        hr("need3/getbanner", r -> { auth(r); return obj("banner", arr("exchange_banner"), "led", db.getString("exchange_led")); });
        hr("need3/getclass", r -> { auth(r); return arr("exchange_classes"); });
        hr("need3/getitem", r -> {
            auth(r);
            String cls = r.s("classid");
            return page(filter(arr("exchange_items"), x -> cls.isEmpty() || cls.equals(x.getString("class_id"))), r.i("page", 1), pagesize(r));
        });
        hr("need3/itemdetail", r -> {
            auth(r);
            JSONObject x = find(arr("exchange_items"), "id", r.s("item_id"));
            if (x == null) throw fail("商品不存在");
            return x;
        });
        hr("need3/exchange", r -> {
            JSONObject u = auth(r), x = find(arr("exchange_items"), "id", r.s("item_id"));
            if (x == null) throw fail("商品不存在");
            if (!"0".equals(x.getString("need_address")) && (r.s("address").isEmpty() || r.s("name").isEmpty())) throw fail("请填写收货人和地址");
            int stock = x.getIntValue("number");
            if (stock <= 0) throw fail("库存不足");
            boolean points = "1".equals(x.getString("mode"));
            if (points) {
                int need = x.getIntValue("needpoint"), have = u.getIntValue("point");
                if (have < need) throw fail("金币不足");
                u.put("point", String.valueOf(have - need));
            } else {
                BigDecimal need = num(x.get("balance")), have = num(u.get("balance"));
                if (have.compareTo(need) < 0) throw fail("余额不足");
                u.put("balance", money(have.subtract(need)));
            }
            x.put("number", String.valueOf(stock - 1));
            list(u, "exchanges").add(obj("id", String.valueOf(seq()), "pid", x.getString("id"), "p_name", x.getString("name"),
                    "p_mode", x.getString("mode"), "p_point", points ? x.getString("needpoint") : x.getString("balance"), "img", x.getString("img"),
                    "name", r.s("name"), "address", r.s("address"), "mobile", u.getString("username"), "status", "0", "created", now()));
            touch(u);
            r.msg = "兑换成功";
            return "";
        });
        hr("need3/echangelist", r -> page(newestFirst(list(auth(r), "exchanges")), r.i("page", 1), pagesize(r)));
        hr("need3/clean", r -> {
            JSONArray a = list(auth(r), "exchanges");
            if (a.isEmpty()) throw fail("暂无兑换记录");
            a.clear();
            r.msg = "兑换记录已清空";
            return "";
        });
        hr("need3/signday", r -> {
            JSONObject u = auth(r);
            if (today().equals(u.getString("sign_day"))) throw fail("今天已经签到过了");
            u.put("sign_day", today());
            u.put("point", String.valueOf(u.getIntValue("point") + db.getIntValue("sign_point")));
            touch(u);
            r.msg = "签到成功，获得" + db.getIntValue("sign_point") + "金币";
            return "";
        });
        hr("need4/sharepoint", r -> {
            JSONObject u = auth(r);
            return obj("share_msg", "我在用" + db.getJSONObject("app").getString("appname") + "，注册时填写我的推荐码" + u.getString("recommend_code")
                    + "：" + host() + "/share/reg/code/" + u.getString("recommend_code"), "share_point", db.getIntValue("share_point"));
        });
        hr("need3/sharesucces", r -> {
            JSONObject u = auth(r);
            String id = r.s("item_id");
            JSONArray shares = list(u, "shares");
            boolean again = !filter(shares, s -> id.equals(s.getString("item_id")) && today().equals(s.getString("day"))).isEmpty();
            shares.add(obj("item_id", id, "day", today(), "created", now()));
            if (!again) {
                u.put("point", String.valueOf(u.getIntValue("point") + db.getIntValue("share_point")));
                touch(u);
            }
            r.msg = again ? "分享成功" : "分享成功，获得" + db.getIntValue("share_point") + "金币";
            return "";
        });
        // --- distribution: earnings, team, bank accounts, withdrawals
        hr("/share/init", r -> obj("share_balance", auth(r).getString("commission")));
        hr("/share/spread", r -> {
            String code = auth(r).getString("recommend_code");
            return obj("share_url", host() + "/share/reg/code/" + code, "share_qrurl", host() + "/img/qr-" + code + ".png");
        });
        hr("/share/RewardLog", r -> before(newestFirst(filter(list(auth(r), "rewards"), x -> "share".equals(x.getString("kind")))), r.i("minid", 0), pagesize(r)));
        hr("/share/group", r -> {
            String me = auth(r).getString("username");
            JSONArray users = arr("users"), rows = new JSONArray();
            for (int i = 0; i < users.size(); i++) {    // a member's id is its place among the users
                JSONObject x = users.getJSONObject(i);
                if (me.equals(x.getString("parent"))) rows.add(obj("id", i + 1, "username", x.getString("username"), "created", x.getString("created")));
            }
            return before(newestFirst(rows), r.i("minid", 0), pagesize(r));
        });
        hr("need4/myprofit", r -> {
            JSONArray out = new JSONArray();
            for (Object o : page(newestFirst(list(auth(r), "rewards")), r.i("page", 1), pagesize(r))) {
                JSONObject x = copyWithout((JSONObject) o);
                x.put("created", dateTime(x.getLongValue("created")));
                out.add(x);
            }
            return out;
        });
        hr("need4/myshare", r -> {
            String me = auth(r).getString("username");
            JSONArray one = filter(arr("users"), x -> me.equals(x.getString("parent")));
            JSONArray two = filter(arr("users"), x -> find(one, "username", x.getString("parent")) != null);
            JSONArray rows = new JSONArray();
            for (Object o : page("2".equals(r.s("type")) ? two : one, r.i("page", 1), pagesize(r)))
                rows.add(obj("username", ((JSONObject) o).getString("username"), "created", dateTime(((JSONObject) o).getLongValue("created"))));
            return obj("share_one_count", String.valueOf(one.size()), "share_two_count", String.valueOf(two.size()), "share_list", rows);
        });
        hr("/share/banklist", r -> before(newestFirst(list(auth(r), "banks")), r.i("minid", 0), pagesize(r)));
        hr("/share/delbank", r -> {
            JSONArray banks = list(auth(r), "banks");
            JSONObject b = find(banks, "id", r.s("payment_id"));
            if (b == null) throw fail("该账户不存在");
            banks.remove(b);
            r.msg = "删除成功";
            return "";
        });
        hr("/share/savebank", r -> {
            JSONArray banks = list(auth(r), "banks");
            if (r.s("bank_account").isEmpty() || r.s("bank_card").isEmpty() || r.s("bank_openadd").isEmpty()) throw fail("请填写完整的账户信息");
            JSONObject b = r.s("payment_id").isEmpty() ? null : find(banks, "id", r.s("payment_id"));
            if (b == null && !r.s("payment_id").isEmpty()) throw fail("该账户不存在");
            if (b == null) banks.add(b = obj("id", String.valueOf(seq()), "created", now()));
            for (String k : new String[]{"bank_account", "bank_card", "bank_openadd"}) b.put(k, r.s(k));
            r.msg = "保存成功";
            return "";
        });
        hr("/share/withdraw", r -> {
            JSONObject u = auth(r);
            if (find(list(u, "banks"), "id", r.s("payment_id")) == null) throw fail("请先添加提现账户");
            BigDecimal amount = num(r.s("money")), min = num(db.getJSONObject("draw").get("min_cash")), have = num(u.get("commission"));
            if (amount.signum() <= 0) throw fail("请输入正确的提现金额");
            if (amount.compareTo(min) < 0) throw fail("最低提现金额为" + min.stripTrailingZeros().toPlainString() + "元");
            if (amount.compareTo(have) > 0) throw fail("可提现余额不足");
            u.put("commission", money(have.subtract(amount)));
            list(u, "withdrawals").add(obj("id", seq(), "withdraw_money", money(amount), "payment_id", r.s("payment_id"), "apply_status", "1", "created", now()));
            r.msg = "提现申请已提交";
            return "";
        });
        hr("/share/withdrawlog", r -> before(newestFirst(list(auth(r), "withdrawals")), r.i("minid", 0), pagesize(r)));
        hr("need4/ucenterad", r -> { auth(r); return arr("ucenterad"); });
        hr("need5/Optimization", r -> { auth(r); return page(arr("optimization"), r.i("page", 1), pagesize(r)); });

        // --- HttpUtils hosts: shop system
        hu("api/getconfig", r -> {
            String name = decodeUser(r.s("n_username"));
            if (name.isEmpty()) throw fail("请先登录");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, name);
            if (user(name) != null) session = name;
            return obj("token", token, "app_config", db.getJSONObject("app_config"));
        });
        hu("api/ntsreg", r -> {
            String name = decodeUser(r.s("username"));
            if (!isPhone(name)) throw fail("请输入正确的手机号码");
            if (user(name) == null) newUser(name);
            r.msg = "注册成功";
            return "";
        });
        hu("api/getmain", r -> {
            JSONArray banner = new JSONArray();
            for (Object o : arr("main_banner")) {
                JSONObject b = (JSONObject) o;
                banner.add(obj("pic", b.getString("img"), "click_class", b.getString("click_class"), "click_param", b.getString("click_param")));
            }
            JSONArray hot = goods(r);
            hot.sort(Comparator.comparing(o -> num(((JSONObject) o).get("sales"))).reversed());
            r.p.put("tag", "limit");
            return obj("banner", banner, "led", db.getJSONObject("app_config").getString("led"), "main_banner", arr("main_banner"),
                    "items", page(hot, 1, 10), "recommend_items", goods(r));
        });
        hu("api/banner", r -> arr("shop_banner"));
        hu("api/items", r -> {
            JSONArray all = goods(r);
            return obj("record_total", all.size(), "item", page(all, r.i("page", 1), pagesize(r)));
        });
        hu("api/classlist", r -> arr("shop_classes"));
        hu("api/classhot", r -> {
            r.p.put("sort_field", "sales");
            r.p.put("sort_direction", "desc");
            return page(goods(r), r.i("page", 1), pagesize(r));
        });
        hu("api/detailv2", r -> {
            JSONObject g = item(r), d = itemBean(g);
            String id = g.getString("item_id");
            JSONObject u = user(session == null ? "" : session);
            d.put("images", JSON.parseArray(JSON.toJSONString(new Object[]{obj("img", d.getString("master_image")),
                    obj("img", host() + "/img/goods" + id + "-2.png")})));
            d.put("configmsg", db.getJSONObject("app_config").getString("detail_remark"));
            d.put("is_buy", u != null && order(u, id) != null ? 1 : 0);
            d.put("coupon_begin", today());
            d.put("coupon_end", LocalDate.now(ZONE).plusDays(7).toString());
            d.put("detail_remark", db.getJSONObject("app_config").getString("detail_remark"));
            d.put("detail_url", host() + "/goods/detail/item_id/" + id);
            r.p.clear();
            r.p.put("cid", g.getString("cid"));
            d.put("recommend_list", filter(goods(r), x -> !id.equals(x.getString("item_id"))));
            return d;
        });
        hu("api/exchange", r -> {
            JSONObject u = me(r), g = item(r);
            String id = g.getString("item_id");
            if (order(u, id) == null) {
                BigDecimal pay = num(g.get("self_price"));
                list(u, "orders").add(obj("order_id", String.valueOf(900000 + seq()), "item_id", id, "title", g.getString("title"),
                        "pic", host() + "/img/goods" + id + ".png", "old_price", g.getString("old_price"), "coupon_price", g.getString("coupon_price"),
                        "nts_balance", money(pay.multiply(new BigDecimal("0.05"))), "status", "w", "created", now()));
            }
            r.msg = "领券成功";
            return obj("clipboard", "￥" + id + "￥ " + g.getString("title"), "coupon_url", host() + "/coupon/item_id/" + id,
                    "coupon_url2", host() + "/coupon/item_id/" + id + "/app/1");
        });
        hu("api/getsharev2", r -> {
            JSONObject u = me(r), g = itemBean(item(r));
            String id = g.getString("item_id"), code = u.getString("recommend_code");
            g.put("images", JSON.parseArray(JSON.toJSONString(new Object[]{g.getString("master_image")})));
            g.put("url", host() + "/share/item/item_id/" + id + "/code/" + code);     // CreateShareActivity reads title, content, url, img
            g.put("img", g.getString("master_image"));
            g.put("qr_url", host() + "/img/qr-" + id + "-" + code + ".png");
            g.put("content", g.getString("title") + " 券后价" + g.getString("self_price") + "元 " + g.getString("url"));
            return g;
        });
        hu("api/dynamicmsg", r -> {
            String id = item(r).getString("item_id");
            JSONArray out = new JSONArray();
            for (Object o : arr("users")) {
                JSONObject u = (JSONObject) o, od = order(u, id);
                if (od != null) out.add(obj("username", u.getString("username").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"), "created", od.getString("created")));
            }
            return out;
        });
        hu("api/pop", r -> db.getJSONObject("pop"));
        hu("api/orders", r -> page(newestFirst(list(me(r), "orders")), r.i("page", 1), pagesize(r)));
        hu("api/orderclean", r -> {
            JSONArray a = list(me(r), "orders");
            if (a.isEmpty()) throw fail("暂无订单");
            a.clear();
            r.msg = "订单已清空";
            return "";
        });
        hu("api/getlistdetail", r -> {
            String type = r.s("type");
            JSONArray out = new JSONArray();
            for (Object o : page(newestFirst(filter(list(me(r), "orders"), x -> type.isEmpty() || type.equals(x.getString("status")))), r.i("page", 1), pagesize(r))) {
                JSONObject x = (JSONObject) o;
                out.add(obj("String", 0, "item_id", x.getString("item_id"), "img", x.getString("pic"), "title", x.getString("title"),
                        "balance", money(num(x.get("old_price")).subtract(num(x.get("coupon_price")))), "return_balance", x.getString("nts_balance"),
                        "created", dateTime(x.getLongValue("created"))));
            }
            return out;
        });
        hu("api/incomeinfo", r -> {
            JSONArray od = filter(list(me(r), "orders"), x -> !"b".equals(x.getString("status")));
            LocalDate t = LocalDate.now(ZONE), m = t.withDayOfMonth(1);
            Predicate<JSONObject> settled = x -> "a".equals(x.getString("status"));
            Function<Predicate<JSONObject>, Double> s = p -> sum(od, "nts_balance", p).doubleValue();
            Function<LocalDate, JSONObject> day = d -> obj("js_ygsr", s.apply(x -> settled.test(x) && within(x, d, d.plusDays(1))),
                    "js_num", filter(od, x -> within(x, d, d.plusDays(1))).size(),
                    "cj_ygsr", s.apply(x -> within(x, d, d.plusDays(1))));
            return obj("all_ygsr", s.apply(x -> true), "all_jssr", s.apply(settled), "all_wjs", s.apply(settled.negate()),
                    "month_jssr", s.apply(x -> settled.test(x) && within(x, m, t.plusDays(1))),
                    "lastmonth_jssr", s.apply(x -> settled.test(x) && within(x, m.minusMonths(1), m)),
                    "month_ygsr", s.apply(x -> within(x, m, t.plusDays(1))), "lastmonth_ygsr", s.apply(x -> within(x, m.minusMonths(1), m)),
                    "today", day.apply(t), "lastday", day.apply(t.minusDays(1)));
        });
        hu("api/userinfo", r -> {
            JSONObject u = me(r);
            JSONArray od = filter(list(u, "orders"), x -> !"b".equals(x.getString("status")));
            LocalDate t = LocalDate.now(ZONE), m = t.withDayOfMonth(1);
            String me = u.getString("username");
            return obj("header_img", u.getString("head_portrait"), "mobile", me, "nickname", me, "user_role", u.getString("user_role"),
                    "balance", num(u.get("commission")).doubleValue(), "member_balance", num(u.get("balance")).doubleValue(),
                    "recommend_code", u.getString("recommend_code"), "is_senior", u.getString("vip1"),
                    "today_ygsr", sum(od, "nts_balance", x -> within(x, t, t.plusDays(1))).doubleValue(),
                    "month_ygsr", sum(od, "nts_balance", x -> within(x, m, t.plusDays(1))).doubleValue(),
                    "all_ygsr", sum(od, "nts_balance", x -> true).doubleValue(),
                    "sub_num", filter(arr("users"), x -> me.equals(x.getString("parent"))).size());
        });
        hu("api/memorder", r -> rewardRows(r, "share"));
        hu("api/upreward", r -> rewardRows(r, "up"));
        hu("api/getverifycode", r -> {
            String phone = r.s("mobile");
            if (!isPhone(phone)) throw fail("请输入正确的手机号码");
            issueCode(phone);
            String tag = "T" + seq();
            tags.put(tag, phone);
            r.msg = "验证码已发送";
            return obj("tagid", tag);
        });
        hu("api/bindalipay", r -> {
            JSONObject u = me(r);
            if (r.s("name").isEmpty() || r.s("alipay_acct").isEmpty()) throw fail("请填写支付宝账号和姓名");
            String phone = tags.get(r.s("tagid"));
            if (phone == null || r.s("code").isEmpty() || !r.s("code").equals(codes.get(phone))) throw fail("验证码错误");
            codes.remove(phone);
            u.put("alipay_acct", r.s("alipay_acct"));
            u.put("alipay_name", r.s("name"));
            r.msg = "绑定成功";
            return "";
        });
        hu("api/bindwx", r -> {
            JSONObject u = me(r);
            if (r.s("code").isEmpty()) throw fail("微信授权失败");
            u.put("wx_nickname", "微信用户" + r.s("code").substring(Math.max(0, r.s("code").length() - 4)));
            r.msg = "授权成功";
            return "";
        });
        hu("api/isbandpay", r -> {
            JSONObject u = me(r);
            return obj("is_wx", u.getString("wx_nickname").isEmpty() ? 0 : 1, "is_alipay", u.getString("alipay_acct").isEmpty() ? 0 : 1,
                    "alipay_acct", u.getString("alipay_acct"), "alipay_name", u.getString("alipay_name"), "wx_nickname", u.getString("wx_nickname"));
        });
        hu("api/drawinfo", r -> {
            JSONObject d = db.getJSONObject("draw");
            return obj("min_cash", d.getDoubleValue("min_cash"), "cash_rate", d.getDoubleValue("cash_rate"),
                    "mem_cash_balance", num(me(r).get("commission")).doubleValue(), "cash_time", d.getIntValue("cash_time"));
        });
        hu("api/getcash", r -> {
            JSONObject u = me(r);
            BigDecimal amount = num(r.s("balance")), min = num(db.getJSONObject("draw").get("min_cash")), have = num(u.get("commission"));
            if (amount.signum() <= 0) throw fail("请输入正确的提现金额");
            if (amount.compareTo(min) < 0) throw fail("最低提现金额为" + min.stripTrailingZeros().toPlainString() + "元");
            if (amount.compareTo(have) > 0) throw fail("可提现余额不足");
            if (u.getString("alipay_acct").isEmpty() && u.getString("wx_nickname").isEmpty()) throw fail("请先绑定支付宝或微信");
            u.put("commission", money(have.subtract(amount)));
            list(u, "withdrawals").add(obj("id", seq(), "withdraw_money", money(amount), "type", r.s("type"), "apply_status", "1", "created", now()));
            r.msg = "提现申请已提交";
            return "";
        });
        hu("api/getmemlist", r -> arr("grades"));
        hu("api/memalipay", r -> {    // payment stand-in: the order is created and stays unpaid
            JSONObject o = newMemberOrder(me(r), r, "alipay");
            // The order string here has only out_trade_no, total_amount and subject, and it
            // carries no sign. This differs from an Alipay app payment order string, which also
            // carries app_id, method, biz_content, sign_type and sign.
            return obj("alipaystr", "out_trade_no=" + o.getString("order_no") + "&total_amount=" + o.getString("money") + "&subject=member" + o.getString("pay_id"));
        });
        hu("api/memwxpay", r -> {
            JSONObject o = newMemberOrder(me(r), r, "wxpay"), c = db.getJSONObject("wxconfig").getJSONObject("payconfig");
            String nonce = Long.toHexString(rnd.nextLong()), ts = now(), prepay = "wx" + o.getString("order_no");
            // The sign is built the same way as in apisc/moneyPay: the uppercase MD5 of the bare
            // values with wxkey last. WeChat Pay's rule differs: sorted key=value pairs joined by
            // &, with package included, then &key= and the key.
            return obj("wxpayinfo", obj("appid", c.getString("wxappid"), "partnerid", c.getString("wxmchid"), "prepayid", prepay,
                    "noncestr", nonce, "timestamp", ts, "sign", md5(c.getString("wxappid") + nonce + c.getString("wxmchid") + prepay + ts + c.getString("wxkey")).toUpperCase(Locale.ROOT)));
        });
    }

    static int leftDraws(JSONObject u) {
        int used = today().equals(u.getString("lottery_day")) ? u.getIntValue("lottery_used") : 0;
        return Math.max(db.getJSONObject("lottery").getIntValue("per_day") - used, 0);
    }

    static Object feedback(Req r, String field) {
        JSONObject u = auth(r);
        if (r.s(field).isEmpty()) throw fail("请输入反馈内容");
        JSONArray imgs = new JSONArray();
        for (String k : new String[]{"feedimg", "feedtwoimg", "feedtrimg"}) if (!r.s(k).isEmpty()) imgs.add(r.s(k));
        arr("feedback").add(obj("username", u.getString("username"), "content", r.s(field), "images", imgs, "created", now()));
        r.msg = "问题反馈提交成功";
        return "";
    }

    static void hr(String path, Function<Req, Object> f) { hr.put(path.replaceAll("^/", "").toLowerCase(Locale.ROOT), f); }
    static void hu(String path, Function<Req, Object> f) { hu.put(path.toLowerCase(Locale.ROOT), f); }

    private Backend() {
    }
}
