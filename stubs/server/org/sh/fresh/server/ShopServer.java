// Stands in for the shop backend (DataBase.httpUrl, and DataBase.downloadPath for the update
// files), which can't be had here: a small in-memory HTTP server on 127.0.0.1, seeded from
// stubs/server/seed.json and started in-process by StartApp and the tests. Every answer is computed
// from the request and the state; nothing is paid unless a test calls markPaid.
package org.sh.fresh.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ShopServer {
    private static final Set<String> PATHS = new HashSet<>(Arrays.asList((
            "api/home/search.do api/classify/search.do api/ware/detail.do api/ware/search.do"
            + " api/module/detail.do api/client/regist.do api/client/login.do api/client/sendMsg.do"
            + " api/client/cart/search.do api/client/cart/add.do api/client/cart/update.do"
            + " api/client/collection/hasCollected.do api/client/collection/add.do"
            + " api/client/collection/remove.do api/client/collection/search.do"
            + " api/client/address/search.do api/client/address/add.do api/sys/cabinet/search.do"
            + " api/order/create.do api/order/search/payOrder.do api/order/search/payOrder/detail.do"
            + " api/order/addr/update.do pay/wxpay/app/prepay.do pay/alipay/app/prepay.do").split(" ")));
    private static final String[] TIMES = {"09:00-12:00", "14:00-18:00", "18:00-21:00"};
    /**
     * These are fixed values, not a merchant account registered with WeChat Pay. WeChat Pay checks
     * an app payment's sign against the merchant's own API key, so a sign built with WX_KEY
     * verifies only inside this server, and WeChat itself would reject it.
     */
    private static final String WX_APP = "YOUR_WX_APP_ID", WX_PARTNER = "1900000109", WX_KEY = "stand-in-key";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject seed;
    private final Random random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JsonObject> clients = new LinkedHashMap<>(); // by guid
    private final Map<String, String> smsCodes = new HashMap<>(); // tel -> last code sent
    private final Map<String, Integer> served = new HashMap<>(); // api path -> answers given
    private final Map<String, String> rawAnswers = new HashMap<>(); // api path -> raw body set by a test
    private final List<JsonObject> carts = new ArrayList<>(), orders = new ArrayList<>(),
            addresses = new ArrayList<>(), collections = new ArrayList<>();
    private final byte[] apk = makeApk();
    private int nextId = 1, versionCode = 1, versionChecks;
    private String apkName, versionFile; // versionFile: a raw android_version.json set by a test, or null
    private String heldPath; // the next request to this path waits on held
    private CountDownLatch held;
    private boolean keepSessions = true;
    private KeyPair alipayKeys;
    private HttpServer http;
    private ExecutorService pool;

    private static class Session { JsonObject client; String tel, code; }

    public ShopServer() throws IOException {
        File f = new File(System.getProperty("user.dir"), "stubs/server/seed.json");
        seed = JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
        apkName = str(seed.getAsJsonObject("update"), "apkname");
    }

    // ---------------------------------------------------------------- for the start and the tests

    public ShopServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shop-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        log("listening on " + baseUrl());
        return this;
    }

    public void stop() {
        if (http != null) { http.stop(0); pool.shutdownNow(); http = null; }
    }

    /** "http://127.0.0.1:PORT/", the value for DataBase.httpUrl. */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /** versionCode of download/android/android_version.json (1, the manifest's, by default). */
    public synchronized void setVersionCode(int code) { versionCode = code; }

    /** The apkname that android_version.json names (the seed's by default); the apk is served at that path, normalized. */
    public synchronized void setApkName(String name) { apkName = name; }

    /** Serves this raw text as android_version.json instead of the computed one (null: computed again). */
    public synchronized void setVersionFile(String raw) { versionFile = raw; }

    /** How many times android_version.json has been answered. */
    public synchronized int versionChecks() { return versionChecks; }

    private synchronized String apkName() { return apkName; }

    /** The last 6-digit SMS code sent to this phone (also printed to the log), or null. */
    public synchronized String smsCode(String tel) { return smsCodes.get(tel); }

    /** How many answers this api path (e.g. "pay/alipay/app/prepay.do") has given. */
    public synchronized int served(String path) { return served.getOrDefault(path, 0); }

    /** Marks an unpaid order paid (step 2); the server never does this on its own. */
    public synchronized boolean markPaid(String orderGuid) {
        JsonObject o = first(orders, x -> str(x, "guid").equals(orderGuid) && num(x, "step") == 1);
        if (o == null) return false;
        o.addProperty("step", 2); o.addProperty("hasPay", 1);
        for (JsonElement l : o.getAsJsonArray("orderWareList")) l.getAsJsonObject().addProperty("step", 2);
        return true;
    }

    /** Answers this api path with this raw body instead of the computed one (null: computed again). */
    public synchronized void setRawAnswer(String path, String raw) {
        if (raw == null) rawAnswers.remove(path); else rawAnswers.put(path, raw);
    }

    /** The next request to this path is answered only after release(): an answer that comes late. */
    public synchronized void hold(String path) { heldPath = path; held = new CountDownLatch(1); }

    /** Whether the held request has come and waits. */
    public synchronized boolean holding() { return heldPath == null && held != null && held.getCount() > 0; }

    public synchronized void release() { held.countDown(); }

    /** false: every request starts a new session, so every answer but login and regist has flag 0. */
    public synchronized void setKeepSessions(boolean keep) { keepSessions = keep; }

    /** Forgets every session: the app's next request gets flag 0 and logs in again. */
    public synchronized void forgetSessions() { sessions.clear(); }

    /** Copies of all orders, oldest first. */
    public synchronized List<JsonObject> orders() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : orders) l.add(o.deepCopy());
        return l;
    }

    /** Copies of all cart lines (clientID, wareID, count) and collection entries (clientID, collectedID). */
    public synchronized List<JsonObject> carts() { return copies(carts); }

    public synchronized List<JsonObject> collections() { return copies(collections); }

    private static List<JsonObject> copies(List<JsonObject> src) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : src) l.add(o.deepCopy());
        return l;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath().substring(1), type = "application/json;charset=UTF-8";
            byte[] body = null;
            CountDownLatch wait = null;
            synchronized (this) { if (path.equals(heldPath)) { heldPath = null; wait = held; } }
            if (wait != null) try { wait.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            if (PATHS.contains(path)) {
                JsonObject a;
                String raw;
                synchronized (this) { a = api(ex, path); served.merge(path, 1, Integer::sum); raw = rawAnswers.get(path); }
                body = (raw != null ? raw : gson.toJson(a)).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("download/android/android_version.json")) {
                JsonObject v = seed.getAsJsonObject("update").deepCopy();
                String raw;
                synchronized (this) {
                    v.addProperty("versionCode", "" + versionCode); v.addProperty("versionName", "1." + (versionCode - 1));
                    v.addProperty("apkname", apkName); raw = versionFile; versionChecks++;
                }
                v.addProperty("apksize", "" + apk.length);
                JsonArray arr = new JsonArray(); arr.add(v);
                body = (raw != null ? raw : gson.toJson(arr)).getBytes(StandardCharsets.UTF_8);
            } else if (Path.of(path).normalize().equals(Path.of("download/android/" + apkName()).normalize())) {
                body = apk; type = "application/vnd.android.package-archive";
            } else if (path.startsWith("app/") && page(path.substring(4)) != null) {
                String n = page(path.substring(4));
                body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + n + "</title></head><body><h1>"
                        + n + "</h1><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=UTF-8";
            } else if (path.endsWith(".png") && path.matches("(home|swiper|module|ware|classify|m/img)/.*")) {
                body = png(path); type = "image/png";
            }
            if (body == null) {
                body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8); type = "text/plain";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(type.equals("text/plain") ? 404 : 200, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private String page(String file) {
        for (JsonElement b : seed.getAsJsonArray("homeButton"))
            if (file.equals(str(b.getAsJsonObject(), "page"))) return str(b.getAsJsonObject(), "name");
        return null;
    }

    private Session session(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null && keepSessions) for (String part : cookie.split(";")) {
            part = part.trim();
            if (part.startsWith("JSESSIONID=") && sessions.containsKey(part.substring(11))) return sessions.get(part.substring(11));
        }
        String id = hex(16);
        Session s = new Session();
        sessions.put(id, s);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
        return s;
    }

    /** ServiceUtil.urlHandler's rule: k=v&...&timeStr=T&device=D&MD5(all before + deviceCode); values encoded twice. */
    private Map<String, String> params(String raw) {
        int k = raw == null ? -1 : raw.lastIndexOf('&');
        if (k < 0 || !md5(raw.substring(0, k + 1) + deviceCode()).equalsIgnoreCase(raw.substring(k + 1))) return null;
        Map<String, String> m = new HashMap<>();
        for (String kv : raw.substring(0, k).split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) m.put(kv.substring(0, e), URLDecoder.decode(URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
        }
        return m.containsKey("timeStr") && m.containsKey("device") ? m : null;
    }

    private String deviceCode() {
        try {
            return (String) Class.forName("org.sh.fresh.utils.DataBase", true, getClass().getClassLoader()).getField("deviceCode").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- the JSON paths

    private JsonObject api(HttpExchange ex, String path) {
        Session s = session(ex);
        JsonObject a = new JsonObject();
        a.addProperty("flag", 1);
        a.addProperty("result", true);
        a.addProperty("message", "成功");
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        if (p == null) return fail(a, "请求校验失败");
        if (s.client == null && !path.equals("api/client/regist.do") && !path.equals("api/client/login.do")) {
            a.addProperty("flag", 0);
            return fail(a, "请先登录");
        }
        JsonObject c = s.client;
        int cid = c == null ? 0 : num(c, "id");
        switch (path) {
            case "api/client/regist.do": {
                c = newClient();
                s.client = c;
                a.add("client", c);
                break;
            }
            case "api/client/login.do": {
                if (p.containsKey("validate")) {
                    if (!"2".equals(p.get("type"))) return fail(a, "不支持的登录方式");
                    if (s.code == null) return fail(a, "请先获取短信验证码");
                    if (!s.code.equals(p.get("validate"))) return fail(a, "验证码错误");
                    JsonObject t = first(new ArrayList<>(clients.values()), x -> s.tel.equals(str(x, "tel")));
                    if (t == null) {
                        t = c != null && !c.has("tel") ? c : newClient();
                        t.addProperty("tel", s.tel);
                    }
                    s.client = t;
                    s.code = null;
                    a.add("client", t);
                    a.addProperty("message", "登录成功");
                } else {
                    String guid = p.get("guid"), token = p.get("token");
                    JsonObject t = guid == null ? null : clients.get(guid);
                    String sign = md5("guid=" + guid + "&token=" + token + "&random=" + p.get("random"));
                    if (t == null || !str(t, "token").equals(token) || p.get("random") == null || !sign.equalsIgnoreCase(p.get("clientSign")))
                        return fail(a, "登录失败");
                    s.client = t;
                    a.add("client", t);
                }
                break;
            }
            case "api/client/sendMsg.do": {
                String tel = p.getOrDefault("tel", "");
                if (!tel.matches("1[3-9]\\d{9}")) return fail(a, "请输入正确的手机号");
                s.tel = tel;
                s.code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(tel, s.code);
                log("SMS to " + tel + ": 验证码 " + s.code);
                a.addProperty("message", "短信发送成功");
                break;
            }
            case "api/home/search.do": {
                boolean city = intp(p, "cityID", 1) == num(seed.getAsJsonObject("city"), "id");
                JsonArray mods = new JsonArray(), hot = new JsonArray();
                for (JsonElement m : seed.getAsJsonArray("modules")) mods.add(module(m.getAsJsonObject()));
                for (JsonElement w : seed.getAsJsonArray("wares"))
                    if (w.getAsJsonObject().has("hot")) hot.add(ware(num(w.getAsJsonObject(), "id")));
                a.add("swiper", city ? seed.getAsJsonArray("swiper").deepCopy() : new JsonArray());
                JsonArray buttons = new JsonArray();
                if (city) for (JsonElement b : seed.getAsJsonArray("homeButton")) {
                    JsonObject o = b.getAsJsonObject().deepCopy();
                    o.remove("page");
                    buttons.add(o);
                }
                a.add("homeButton", buttons);
                a.add("module", city ? mods : new JsonArray());
                a.add("ware", city ? hot : new JsonArray());
                break;
            }
            case "api/module/detail.do": {
                JsonObject m = byId(seed.getAsJsonArray("modules"), intp(p, "id", 0));
                if (m == null) return fail(a, "模块不存在");
                m = module(m);
                a.add("data", m.get("moduleCell"));
                a.add("ware", m.get("moduleWare"));
                break;
            }
            case "api/ware/detail.do": {
                int id = intp(p, "id", 0);
                JsonObject w = byId(seed.getAsJsonArray("wares"), id);
                if (w == null) return fail(a, "商品不存在");
                a.add("ware", ware(id));
                a.add("swiperimg", images(w, "swiper"));
                a.add("detailimg", images(w, "detail"));
                break;
            }
            case "api/ware/search.do": {
                String key = p.get("key");
                Set<Integer> cats = p.containsKey("categoryID") ? subtree(intp(p, "categoryID", 0)) : null;
                JsonArray d = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("wares")) {
                    JsonObject w = e.getAsJsonObject();
                    if ((key == null || str(w, "name").contains(key)) && (cats == null || cats.contains(num(w, "categoryID"))))
                        d.add(ware(num(w, "id")));
                }
                a.add("data", page(d, p));
                break;
            }
            case "api/classify/search.do": {
                JsonArray d = children(intp(p, "parentID", 0));
                if ("1".equals(p.get("type")))
                    for (JsonElement e : d) e.getAsJsonObject().add("children", children(num(e.getAsJsonObject(), "id")));
                a.add("data", d);
                break;
            }
            case "api/client/cart/search.do": {
                JsonArray d = new JsonArray();
                for (JsonObject l : carts) if (num(l, "clientID") == cid) d.add(withWare(l, "wareID"));
                a.add("data", page(d, p));
                break;
            }
            case "api/client/cart/add.do": {
                int wareID = intp(p, "wareID", 0), n = intp(p, "num", 1);
                if (byId(seed.getAsJsonArray("wares"), wareID) == null) return fail(a, "商品不存在");
                if (n <= 0) return fail(a, "数量错误");
                JsonObject l = first(carts, x -> num(x, "clientID") == cid && num(x, "wareID") == wareID);
                if (l == null) {
                    l = entity(cid);
                    l.addProperty("wareID", wareID);
                    l.addProperty("count", 0);
                    carts.add(l);
                }
                l.addProperty("count", num(l, "count") + n);
                a.addProperty("message", "已加入购物车");
                break;
            }
            case "api/client/cart/update.do": {
                int id = intp(p, "id", 0), n = intp(p, "num", -1);
                JsonObject l = first(carts, x -> num(x, "clientID") == cid && num(x, "id") == id);
                if (l == null || n < 0) return fail(a, "购物车中没有该商品");
                if (n == 0) carts.remove(l);
                else l.addProperty("count", n);
                break;
            }
            case "api/client/collection/hasCollected.do": {
                int wareID = intp(p, "wareID", 0);
                JsonObject e = first(collections, x -> num(x, "clientID") == cid && num(x, "collectedID") == wareID);
                a.add("data", e == null ? JsonNull.INSTANCE : withWare(e, "collectedID"));
                break;
            }
            case "api/client/collection/add.do": {
                int wareID = intp(p, "wareID", 0);
                if (byId(seed.getAsJsonArray("wares"), wareID) == null) return fail(a, "商品不存在");
                JsonObject e = first(collections, x -> num(x, "clientID") == cid && num(x, "collectedID") == wareID);
                if (e == null) {
                    e = entity(cid);
                    e.addProperty("collectedID", wareID);
                    e.addProperty("type", 0);
                    e.addProperty("unused", 0);
                    collections.add(e);
                }
                a.add("data", withWare(e, "collectedID"));
                a.addProperty("message", "已收藏");
                break;
            }
            case "api/client/collection/remove.do": {
                int id = intp(p, "collectionID", 0);
                if (!collections.removeIf(x -> num(x, "clientID") == cid && num(x, "id") == id)) return fail(a, "收藏不存在");
                a.add("data", JsonNull.INSTANCE);
                a.addProperty("message", "已取消收藏");
                break;
            }
            case "api/client/collection/search.do": {
                int type = intp(p, "type", 0);
                JsonArray d = new JsonArray();
                for (JsonObject e : collections)
                    if (num(e, "clientID") == cid && num(e, "type") == type) d.add(withWare(e, "collectedID"));
                a.add("data", page(d, p));
                break;
            }
            case "api/client/address/search.do": {
                JsonArray d = new JsonArray();
                for (JsonObject e : addresses) if (num(e, "clientID") == cid) d.add(e.deepCopy());
                a.add("data", d);
                break;
            }
            case "api/client/address/add.do": {
                String name = p.getOrDefault("name", "").trim(), tel = p.getOrDefault("tel", "").trim();
                JsonObject cab = byId(seed.getAsJsonArray("cabinets"), intp(p, "cabinetID", 0));
                if (name.isEmpty()) return fail(a, "请填写收货人");
                if (!tel.matches("1\\d{10}")) return fail(a, "请输入正确的手机号");
                if (cab == null) return fail(a, "请选择送货地址");
                JsonObject e = entity(cid);
                e.addProperty("username", name);
                e.addProperty("tel", tel);
                e.addProperty("cabinetID", num(cab, "id"));
                e.addProperty("address", str(cab, "address"));
                e.addProperty("isDefault", first(addresses, x -> num(x, "clientID") == cid) == null ? 1 : 0);
                addresses.add(e);
                a.add("data", e);
                a.addProperty("message", "地址已创建");
                break;
            }
            case "api/sys/cabinet/search.do": {
                JsonArray d = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("cabinets")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("cityID", num(seed.getAsJsonObject("city"), "id"));
                    d.add(o);
                }
                a.add("data", d);
                break;
            }
            case "api/order/create.do": {
                Set<String> ids = new HashSet<>(Arrays.asList(p.getOrDefault("cartIDs", "").split("\\|")));
                List<JsonObject> lines = new ArrayList<>();
                for (JsonObject l : carts) if (num(l, "clientID") == cid && ids.contains("" + num(l, "id"))) lines.add(l);
                if (lines.isEmpty()) return fail(a, "请选择需要购买的商品");
                JsonObject o = entity(cid);
                int oid = num(o, "id");
                o.addProperty("guid", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", oid));
                o.addProperty("step", 1);
                o.addProperty("hasPay", 0);
                o.addProperty("deliveryStep", 0);
                o.addProperty("deliveryTime", days()[0] + " " + TIMES[0]);
                JsonArray wl = new JsonArray();
                double sum = 0;
                for (JsonObject l : lines) {
                    JsonObject w = ware(num(l, "wareID")), ol = entity(cid);
                    double price = w.get("price").getAsDouble(), total = round(price * num(l, "count"));
                    ol.addProperty("payOrderID", oid);
                    ol.addProperty("wareID", num(w, "id"));
                    ol.addProperty("wareName", str(w, "name"));
                    ol.addProperty("wareUnit", str(w, "unit"));
                    ol.addProperty("price", price);
                    ol.addProperty("count", num(l, "count"));
                    ol.addProperty("totalPrice", total);
                    ol.addProperty("step", 1);
                    ol.add("ware", w);
                    wl.add(ol);
                    sum += total;
                }
                o.addProperty("price", round(sum));
                o.add("orderWareList", wl);
                carts.removeAll(lines);
                orders.add(o);
                a.add("orderpay", o.deepCopy());
                break;
            }
            case "api/order/search/payOrder.do": {
                int step = intp(p, "step", -1);
                JsonArray d = new JsonArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonObject o = orders.get(i);
                    if (num(o, "clientID") == cid && (step < 0 || num(o, "step") == step)) d.add(o.deepCopy());
                }
                a.add("data", page(d, p));
                break;
            }
            case "api/order/search/payOrder/detail.do": {
                int id = intp(p, "id", 0);
                JsonObject o = first(orders, x -> num(x, "clientID") == cid && num(x, "id") == id);
                if (o == null) return fail(a, "订单不存在");
                a.add("data", o.deepCopy());
                a.add("days", gson.toJsonTree(days()));
                a.add("times", gson.toJsonTree(TIMES));
                break;
            }
            case "api/order/addr/update.do": {
                int oid = intp(p, "orderID", 0), aid = intp(p, "addrID", 0);
                JsonObject o = first(orders, x -> num(x, "clientID") == cid && num(x, "id") == oid);
                JsonObject ad = first(addresses, x -> num(x, "clientID") == cid && num(x, "id") == aid);
                if (o == null || num(o, "step") != 1) return fail(a, "订单不存在或已支付");
                if (ad == null) return fail(a, "地址不存在");
                o.addProperty("addressID", aid);
                o.addProperty("cabinetID", num(ad, "cabinetID"));
                o.addProperty("address", str(ad, "address"));
                o.addProperty("username", str(ad, "username"));
                o.addProperty("tel", str(ad, "tel"));
                a.addProperty("message", "地址已更新");
                break;
            }
            case "pay/wxpay/app/prepay.do":
            case "pay/alipay/app/prepay.do": {
                String guid = p.getOrDefault("guid", "");
                JsonObject o = first(orders, x -> num(x, "clientID") == cid && str(x, "guid").equals(guid) && num(x, "step") == 1);
                if (o == null) return fail(a, "订单不存在或已支付");
                if (!p.getOrDefault("deliveryTime", "").isEmpty()) o.addProperty("deliveryTime", p.get("deliveryTime"));
                String total = String.format("%.2f", o.get("price").getAsDouble());
                if (path.startsWith("pay/wx")) {
                    TreeMap<String, String> m = new TreeMap<>();
                    m.put("appid", WX_APP);
                    m.put("noncestr", hex(16));
                    m.put("package", "Sign=WXPay");
                    m.put("partnerid", WX_PARTNER);
                    m.put("prepayid", "wx" + hex(14));
                    m.put("timestamp", "" + System.currentTimeMillis() / 1000);
                    JsonObject d = new JsonObject();
                    for (String k : m.keySet()) if (!k.equals("appid")) d.addProperty(k.equals("package") ? "packageValue" : k, m.get(k));
                    // The sign follows WeChat Pay's MD5 rule for app payments. The TreeMap sorts
                    // the keys, join() writes them as unencoded k=v pairs linked by &, then
                    // &key=WX_KEY is appended, and the MD5 is uppercased. appid takes part in the
                    // sign but is left out of the answer, and package is answered as packageValue.
                    // With the fixed key this sign does not match any real merchant.
                    d.addProperty("sign", md5(join(m, false) + "&key=" + WX_KEY).toUpperCase());
                    a.add("data", d);
                } else {
                    TreeMap<String, String> m = new TreeMap<>();
                    // The app_id is fixed and is not an app registered with Alipay. Alipay accepts
                    // an order string only when it is signed with the private key whose public key
                    // the merchant has uploaded. Here the string is signed by rsaSign with a key
                    // pair made inside this server, so the real Alipay client would refuse it.
                    m.put("app_id", "2016000000000000");
                    m.put("biz_content", "{\"out_trade_no\":\"" + guid + "\",\"total_amount\":\"" + total
                            + "\",\"subject\":\"鲜生订单" + guid + "\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"timeout_express\":\"30m\"}");
                    m.put("charset", "utf-8");
                    m.put("method", "alipay.trade.app.pay");
                    m.put("sign_type", "RSA2");
                    m.put("timestamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                    m.put("version", "1.0");
                    // The answer is the sorted parameters, URL-encoded, followed by &sign=. The
                    // sign covers the same parameters joined without encoding, and the Base64
                    // signature is itself URL-encoded once. The order string has no notify
                    // address, so a payment is never reported back. An order moves to step 2 only
                    // through markPaid.
                    a.addProperty("data", join(m, true) + "&sign=" + URLEncoder.encode(rsaSign(join(m, false)), StandardCharsets.UTF_8));
                }
                break;
            }
            default:
                throw new IllegalStateException(path);
        }
        return a;
    }

    // ---------------------------------------------------------------- state helpers

    private JsonObject newClient() {
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId++);
        c.addProperty("guid", hex(16));
        c.addProperty("token", hex(16));
        c.addProperty("cityID", num(seed.getAsJsonObject("city"), "id"));
        clients.put(str(c, "guid"), c);
        return c;
    }

    private JsonObject entity(int clientID) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("cityID", num(seed.getAsJsonObject("city"), "id"));
        o.addProperty("clientID", clientID);
        return o;
    }

    /** A ware as the app reads it (WareData): the seed entry less its image lists. */
    private JsonObject ware(int id) {
        JsonObject w = byId(seed.getAsJsonArray("wares"), id).deepCopy();
        w.remove("swiper"); w.remove("detail"); w.remove("hot");
        w.addProperty("cityID", num(seed.getAsJsonObject("city"), "id"));
        return w;
    }

    private JsonObject withWare(JsonObject o, String wareKey) {
        JsonObject c = o.deepCopy();
        c.add("ware", ware(num(o, wareKey)));
        return c;
    }

    private JsonArray images(JsonObject w, String kind) {
        JsonArray d = new JsonArray();
        int i = 1;
        for (JsonElement n : w.getAsJsonArray(kind)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(w, "id") * 100 + i++);
            o.addProperty("wareID", num(w, "id"));
            o.addProperty("imageName", n.getAsString());
            d.add(o);
        }
        return d;
    }

    private JsonObject module(JsonObject m) {
        JsonObject o = new JsonObject();
        int id = num(m, "id"), i = 1;
        for (String k : new String[]{"id", "type", "imageName", "comment", "themeColor"}) o.add(k, m.get(k));
        o.addProperty("cityID", num(seed.getAsJsonObject("city"), "id"));
        o.addProperty("parentID", 0);
        JsonArray cells = new JsonArray(), wares = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("cells")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("id", id * 100 + i++);
            c.addProperty("moduleID", id);
            c.addProperty("type", 0);
            cells.add(c);
        }
        for (JsonElement w : m.getAsJsonArray("wares")) wares.add(ware(w.getAsInt()));
        o.add("moduleCell", cells);
        o.add("moduleWare", wares);
        return o;
    }

    private JsonArray children(int parentID) {
        JsonArray d = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("categories"))
            if (num(e.getAsJsonObject(), "parentID") == parentID) d.add(e.deepCopy());
        return d;
    }

    private Set<Integer> subtree(int id) {
        Set<Integer> s = new HashSet<>(Collections.singleton(id));
        for (JsonElement e : children(id)) s.addAll(subtree(num(e.getAsJsonObject(), "id")));
        return s;
    }

    private static String[] days() {
        String[] d = new String[3];
        for (int i = 0; i < 3; i++) d[i] = LocalDate.now().plusDays(i + 1).toString();
        return d;
    }

    private static JsonArray page(JsonArray d, Map<String, String> p) {
        int first = Math.max(0, intp(p, "first", 0)), count = Math.max(0, intp(p, "count", Integer.MAX_VALUE));
        JsonArray r = new JsonArray();
        for (int i = first; i < d.size() && r.size() < count; i++) r.add(d.get(i));
        return r;
    }

    private static JsonObject fail(JsonObject a, String message) {
        a.addProperty("result", false);
        a.addProperty("message", message);
        return a;
    }

    private static JsonObject byId(JsonArray arr, int id) {
        for (JsonElement e : arr) if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject first(List<JsonObject> l, Predicate<JsonObject> p) {
        for (JsonObject o : l) if (p.test(o)) return o;
        return null;
    }

    private static int num(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0; }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    private static int intp(Map<String, String> p, String k, int def) {
        try { return Integer.parseInt(p.get(k).trim()); } catch (RuntimeException e) { return def; }
    }

    private static double round(double d) { return Math.round(d * 100) / 100.0; }

    private static void log(String s) { System.out.println("[ShopServer] " + s); }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String join(Map<String, String> m, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet())
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
              .append(encode ? URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8) : e.getValue());
        return sb.toString();
    }

    /** MD5 as the app computes it: lowercase hex of the UTF-8 bytes. */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The key pair is made on the first Alipay prepay, lives only as long as this ShopServer
     * object, and its public key is never published. A new server signs with a different key, and
     * nothing outside this process can check these signatures.
     */
    private String rsaSign(String content) {
        try {
            if (alipayKeys == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                alipayKeys = g.generateKeyPair();
            }
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(alipayKeys.getPrivate());
            sig.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sig.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- generated files

    /** A solid placeholder PNG with a darker frame; size by folder, colour from the path's hash. */
    static byte[] png(String path) {
        int w = 96, h = 96, rgb = 0x303030 + (path.hashCode() & 0x9f9f9f);
        if (path.startsWith("swiper/")) { w = 400; h = 240; }
        else if (path.startsWith("module/")) { w = 400; h = path.contains("/cell/") ? 200 : 160; }
        else if (path.contains("/detail/")) { w = 400; h = 300; }
        else if (path.startsWith("ware/")) { w = 200; h = 200; }
        else if (path.startsWith("m/img/")) { w = 48; h = 48; }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = x < 4 || y < 4 || x >= w - 4 || y >= h - 4 ? (rgb >> 1) & 0x7f7f7f : rgb;
                raw.write(c >> 16); raw.write(c >> 8); raw.write(c);
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater(9))) { raw.writeTo(d); }
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t); crc.update(data);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t); out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** The update's apk: a zip with a manifest note and 64 KB of filler, so the download shows progress. */
    private static byte[] makeApk() {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                z.write("stand-in apk of org.sh.fresh".getBytes(StandardCharsets.UTF_8));
                z.putNextEntry(new ZipEntry("classes.dex"));
                byte[] filler = new byte[64 * 1024];
                new Random(1).nextBytes(filler);
                z.write(filler);
            }
            return b.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
