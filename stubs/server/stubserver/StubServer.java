/*
 * Stand-in for the lending platform's backend, which the app reaches by host name (stubs/hosts maps them to 127.0.0.1):
 * - api.platform.example and api.lending-app.example: the JSON API ({flag, errorCode, errorMsg, result});
 * - www.lending-app.example: the HTML pages the WebViews load and app.apk;
 * - www.shop-host.example and every image URL: a plain placeholder PNG.
 * It answers HTTPS on stub.tlsPort (443) with the certificate in stubs/server/stub.p12 (password stubpass), which the
 * tests' JVM trusts (javax.net.ssl.trustStore), and plain HTTP on stub.port (80) for the stub-only URLs alone.
 * State lives in memory, seeded from stubs/server/seed.json (system property stub.seed), and is reloaded on each start().
 * System properties: stub.port, stub.tlsPort, stub.<setting> overrides a seed "settings" entry (appVersionStatus,
 * versionName, notices: false answers an empty notice list).
 * Stub-only URLs: /stub/settings?name=value (changes settings, answers them all; failNext=path answers the next request to
 * that path 500, as a failing server does; notJson=path answers it with an HTML page, as a server under maintenance does),
 * /stub/outbox?mobile=... (SMS codes sent).
 * Endpoints are small handler methods in ROUTES: a key ending in "/" matches by prefix and leaves the remainder in Req.rest.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Answers every request through exchange, which drops the port from Host, strips a leading f/ and
 * webAPI/ from the path, and merges query and URL-encoded form fields into a Req before route
 * picks a handler. A handler's return value becomes the result of a flag 0 answer unless it is
 * Raw. A Fail becomes flag 1 with status 200, and any other exception becomes flag 1 with status
 * 500. The handlers of this class, and those the static block registers from the other classes,
 * share the static db, settings and OUTBOX, which hold data only after start has loaded the seed.
 */
public class StubServer {

    /** One endpoint: answers the result (a JSON value, or Raw bytes) computed from the request and the state. */
    interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** Thrown by a handler to answer flag 1 with this errorCode and errorMsg. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A non-JSON answer. */
    static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The request: its normalised path (no "/f/", no "webAPI/"), its query and form parameters, its raw body. */
    static class Req {
        String host, path, rest = "";
        byte[] body;
        final Map<String, String> p = new HashMap<String, String>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int num(String k, int dflt) {
            try {
                return Integer.parseInt(get(k));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();
    static final List<Map<String, Object>> OUTBOX = new CopyOnWriteArrayList<Map<String, Object>>();
    static final ObjectMapper JSON = new ObjectMapper();
    static final Random RANDOM = new Random();
    static Map<String, Object> db, settings;
    static HttpServer server;
    static HttpsServer tls;
    static int port, tlsPort;

    static {
        ROUTES.put("initAPP/apiBaseURL", StubServer::apiBaseUrl);
        ROUTES.put("init/data/app/banners", StubServer::banners);
        ROUTES.put("borrow/list", StubServer::borrowList);
        ROUTES.put("borrow/details/", StubServer::borrowDetails);
        ROUTES.put("borrow/record", StubServer::borrowRecord);
        ROUTES.put("home/tradingVolume", StubServer::tradingVolume);
        ROUTES.put("getLatestVersion", q -> map("versionName", String.valueOf(settings.get("versionName"))));
        ROUTES.put("user/getUserInfo", q -> map("jucaiUser", userView(user(q))));
        ROUTES.put("more/getNoticeList", StubServer::notices);
        ROUTES.put("feedback/post", StubServer::feedback);
        ROUTES.put("m/banner/", StubServer::bannerPage);
        ROUTES.put("app.apk", q -> new Raw("application/vnd.android.package-archive", apk()));
        ROUTES.put("stub/outbox", StubServer::outbox);
        ROUTES.put("stub/settings", StubServer::changeSettings);
        Passwords.routes();
        Auth.routes();
        Account.routes();
        Banks.routes();
        Money.routes();
        Invest.routes();
        Tenders.routes();
        Mall.routes();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[stub] listening on 127.0.0.1:" + port);
    }

    /** Starts the server with freshly seeded state; does nothing when it is already running. */
    @SuppressWarnings("unchecked")
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        // All state, including whatever handlers changed, is replaced from the seed file here, so
        // a stop followed by a start discards earlier changes.
        db = JSON.readValue(new File(System.getProperty("stub.seed", "stubs/server/seed.json")), Map.class);
        settings = (Map<String, Object>) db.get("settings");
        for (String k : System.getProperties().stringPropertyNames()) {
            if (k.startsWith("stub.") && settings.containsKey(k.substring(5))) {
                setting(k.substring(5), System.getProperty(k));
            }
        }
        for (Map<String, Object> loan : list(db, "loans")) {
            // Deadlines are relative to start: endInDays 2 becomes a borrowEndTime 2 × 86400000 ms
            // after now, so loanView's borrowValidStatus stays 1 until then.
            long end = new Date().getTime() + ((Number) loan.remove("endInDays")).longValue() * 86400000L;
            loan.put("borrowEndTime", stamp(new Date(end)));
        }
        OUTBOX.clear();
        port = Integer.getInteger("stub.port", 80);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", StubServer::exchange);
        server.start();
        tlsPort = Integer.getInteger("stub.tlsPort", 443);
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 50);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tls.createContext("/", StubServer::exchange);
        tls.start();
    }

    static SSLContext tlsContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/stub.p12")) {
            keys.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "stubpass".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            tls.stop(0);
            server = null;
        }
    }

    /** The latest SMS code sent to this mobile, or null. */
    public static String lastCode(String mobile) {
        for (int i = OUTBOX.size() - 1; i >= 0; i--) {
            if (mobile.equals(OUTBOX.get(i).get("mobile"))) {
                return (String) OUTBOX.get(i).get("code");
            }
        }
        return null;
    }

    /** The feedback posted so far, oldest first: {userId, content, osType, addTime}. */
    public static List<Map<String, Object>> feedback() {
        return list(db, "feedback");
    }

    // ---- plumbing ----

    static void exchange(HttpExchange x) {
        try {
            Req q = new Req();
            q.host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String s = x.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/", "");
            s = s.startsWith("f/") ? s.substring(2) : s.equals("f") ? "" : s;
            q.path = s.startsWith("webAPI/") ? s.substring(7) : s;
            form(q, x.getRequestURI().getRawQuery());
            String type = x.getRequestHeaders().getFirst("Content-Type");
            byte[] body = q.body = read(x.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                form(q, new String(body, "UTF-8"));
            }
            System.out.println("[stub] " + x.getRequestMethod() + " " + q.host + "/" + q.path + " " + q.p);
            int status = 200;
            Object out;
            try {
                // The request method is never checked, so GET and POST reach the same handler.
                // Over plain HTTP only stub/ paths are routed, and every other path gets the 404
                // answer.
                Handler h = x instanceof HttpsExchange || q.path.startsWith("stub/") ? route(q) : null;
                if (h == null) {
                    status = 404;
                    out = answer(1, "404", "no such path: " + q.path, null);
                } else {
                    Object r = h.handle(q);
                    out = r instanceof Raw ? r : answer(0, "", "", r);
                }
            } catch (Fail f) {
                out = answer(1, f.code, f.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = answer(1, "500", e.toString(), null);
            }
            Raw raw = out instanceof Raw ? (Raw) out : new Raw("application/json;charset=UTF-8", JSON.writeValueAsBytes(out));
            x.getResponseHeaders().set("Content-Type", raw.type);
            x.sendResponseHeaders(status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
            OutputStream os = x.getResponseBody();
            os.write(raw.bytes);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            x.close();
        }
    }

    /** A failure for the failNext path, the maintenance page for the notJson path, else the handler of an exact key, else of the longest prefix key, else a seed page, else the placeholder image. */
    @SuppressWarnings("unchecked")
    static Handler route(Req q) {
        if (q.path.equals(settings.get("failNext"))) {
            settings.remove("failNext");
            return r -> { throw new IllegalStateException("failNext"); };
        }
        if (q.path.equals(settings.get("notJson"))) {
            return r -> html("系统维护中", "");
        }
        if (ROUTES.containsKey(q.path)) {
            return ROUTES.get(q.path);
        }
        String best = null;
        for (String k : ROUTES.keySet()) {
            if (k.endsWith("/") && q.path.startsWith(k) && (best == null || k.length() > best.length())) {
                best = k;
            }
        }
        if (best != null) {
            q.rest = q.path.substring(best.length());
            return ROUTES.get(best);
        }
        final Map<String, Object> page = ((Map<String, Map<String, Object>>) db.get("pages")).get(q.path);
        if (page != null) {
            return r -> html(str(page.get("title")), str(page.get("body")));
        }
        return q.path.matches("(?i).*\\.(png|jpe?g|gif)$") ? r -> new Raw("image/png", png()) : null;
    }

    static void form(Req q, String s) throws Exception {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, Object> answer(int flag, String code, String msg, Object result) {
        Map<String, Object> m = map("flag", flag, "errorCode", code, "errorMsg", msg);
        m.put("result", result);
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.get(key);
    }

    /** The entry of db list `table` whose `key` prints as `value`, or null. */
    static Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> m : list(db, table)) {
            if (String.valueOf(m.get(key)).equals(String.valueOf(value))) {
                return m;
            }
        }
        return null;
    }

    /** result.page {count, list, pageNo, pageSize} of the request's pageNo/pageSize. */
    static Map<String, Object> page(List<?> all, Req q) {
        int no = Math.max(1, q.num("pageNo", 1)), size = Math.max(1, q.num("pageSize", 10));
        int from = Math.min(all.size(), (no - 1) * size);
        List<Object> rows = new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)));
        return map("page", map("count", all.size(), "list", rows, "pageNo", no, "pageSize", size));
    }

    /** The user named by userId whose token matches, or Fail 20014. */
    static Map<String, Object> user(Req q) {
        Map<String, Object> u = find("users", "userId", q.get("userId"));
        if (u == null || q.get("token").isEmpty() || !q.get("token").equals(u.get("token"))) {
            throw new Fail("20014", "登录已失效，请重新登录");
        }
        return u;
    }

    static String sendSms(String mobile, String purpose) {
        // The code goes nowhere but OUTBOX and standard output, where lastCode and /stub/outbox
        // read it. %06d keeps leading zeros, so 4217 becomes 004217.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        OUTBOX.add(map("mobile", mobile, "code", code, "purpose", purpose,
                "time", stamp(new Date())));
        System.out.println("[stub] SMS to " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    static void setting(String k, String v) {
        settings.put(k, "true".equals(v) || "false".equals(v) ? (Object) Boolean.valueOf(v) : v);
    }

    static String stamp(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    static double dbl(Object o) {
        return o == null || "".equals(o) ? 0 : Double.parseDouble(String.valueOf(o));
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static Raw html(String title, String body) throws Exception {
        String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new Raw("text/html;charset=UTF-8", s.getBytes("UTF-8"));
    }

    /**
     * Every image path gets this same flat 64 by 64 picture, whatever file it names.
     */
    static byte[] png() throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            img.setRGB(i % 64, i / 64, 0xD0D8E0);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * The package holds only a README entry naming the current versionName, so it is a valid zip
     * with no app content.
     */
    static byte[] apk() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("README"));
        zip.write(("stand-in app.apk, version " + settings.get("versionName")).getBytes("UTF-8"));
        zip.close();
        return out.toByteArray();
    }

    // ---- endpoints ----

    static Object apiBaseUrl(Req q) {
        return map("baseURL", "https://api.lending-app.example" + (tlsPort == 443 ? "" : ":" + tlsPort) + "/f/",
                "appVersionStatus", settings.get("appVersionStatus"));
    }

    static Object banners(Req q) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : list(db, "banners")) {
            if (q.get("type").isEmpty() || q.get("type").equals(str(b.get("type")))) {
                rows.add(b);
            }
        }
        return map("list", rows);
    }

    static Object bannerPage(Req q) throws Exception {
        Map<String, Object> b = find("banners", "id", q.rest);
        if (b == null) {
            throw new Fail("404", "no such banner");
        }
        return html(str(b.get("bannerName")), "<img src=\"" + b.get("bannerImgUrl") + "\" width=\"100%\"><p>"
                + str(b.get("content")) + "</p>");
    }

    /** The loan as the list screens read it: amounts as text, scale/period days/status as numbers. */
    static Map<String, Object> loanView(Map<String, Object> l) {
        double account = dbl(l.get("account")), yes = dbl(l.get("accountYes"));
        Map<String, Object> v = new LinkedHashMap<String, Object>(l);
        v.put("account", money(account));
        v.put("accountYes", money(yes));
        v.put("borrowAccountWait", money(account - yes));
        v.put("borrowAccountScale", Math.floor(yes * 10000 / account) / 100);
        v.put("repayAccountWait", money(dbl(l.get("repayAccountWait"))));
        v.put("borrowValidStatus", str(l.get("borrowEndTime")).compareTo(
                stamp(new Date())) > 0 ? 1 : 0);
        return v;
    }

    static Object borrowList(Req q) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> l : list(db, "loans")) {
            if (q.get("recommend").isEmpty() || q.get("recommend").equals(str(l.get("recommend")))) {
                rows.add(loanView(l));
            }
        }
        return page(rows, q);
    }

    /** borrow/details/{borrowId}: the loan as the list shows it, under result.borrow. */
    static Object borrowDetails(Req q) {
        Map<String, Object> l = find("loans", "borrowId", q.rest);
        if (l == null) {
            throw new Fail("404", "该标不存在");
        }
        return map("borrow", loanView(l));
    }

    /** borrow/record: the tenders of borrowNid, newest first, the investor as a masked mobile. */
    static Object borrowRecord(Req q) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : list(db, "tenders")) {
            if (q.get("borrowNid").equals(str(t.get("borrowNid")))) {
                String name = str(find("users", "userId", t.get("userId")).get("mobile"));
                name = name.length() >= 7 ? name.substring(0, 3) + "****" + name.substring(7) : name;
                rows.add(0, map("userName", name, "accountTender", money(dbl(t.get("accountTender"))),
                        "addTime", str(t.get("addTime"))));
            }
        }
        return page(rows, q);
    }

    static Object tradingVolume(Req q) {
        long total = 0;
        for (Map<String, Object> l : list(db, "loans")) {
            total += (long) dbl(l.get("accountYes"));
        }
        return map("userTotal", list(db, "users").size(), "accountTotal", total);
    }

    static Map<String, Object> userView(Map<String, Object> u) {
        Map<String, Object> v = map("userId", str(u.get("userId")));
        for (String k : new String[] { "realname", "mobile", "photo", "gender", "birthday", "inviteCode" }) {
            v.put(k, str(u.get(k)));
        }
        v.put("realnameStatus", str(u.get("realname")).isEmpty() ? "0" : "1");
        v.put("mobileStatus", str(u.get("mobile")).isEmpty() ? "0" : "1");
        v.put("bankStatus", list(u, "cards") == null || list(u, "cards").isEmpty() ? "0" : "1");
        v.put("paypasswordStatus", str(u.get("payPassword")).isEmpty() ? "0" : "1");
        v.put("loginFlag", Boolean.TRUE.equals(u.get("locked")) ? "0" : "1");
        return v;
    }

    static Object notices(Req q) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if (Boolean.FALSE.equals(settings.get("notices"))) {
            return rows;
        }
        for (Map<String, Object> n : list(db, "notices")) {
            if (q.get("noticeStatus").isEmpty() || q.get("noticeStatus").equals(str(n.get("noticeStatus")))) {
                rows.add(n);
            }
        }
        return rows;
    }

    /** feedback/post: the logged-in user's feedback, kept in db "feedback". */
    static Object feedback(Req q) {
        user(q);
        list(db, "feedback").add(map("userId", q.get("userId"), "content", q.get("content"), "osType", q.get("osType"),
                "addTime", stamp(new Date())));
        return null;
    }

    static Object outbox(Req q) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : OUTBOX) {
            if (q.get("mobile").isEmpty() || q.get("mobile").equals(m.get("mobile"))) {
                rows.add(m);
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    static Object changeSettings(Req q) {
        for (Map.Entry<String, String> e : q.p.entrySet()) {
            setting(e.getKey(), e.getValue());
        }
        return settings;
    }
}
