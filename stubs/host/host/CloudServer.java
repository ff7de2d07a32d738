package host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * STAND-IN, not product code: a plain stand-in of the app's own HTTP API (app.network.CloudApiService), for the
 * start launcher (LaunchApp) and the tests. The real server commands cloud phones; this one keeps accounts, SMS
 * codes, tokens, devices, groups, banners and the like in memory and computes every answer from the request and
 * that state. JDK HttpServer on 127.0.0.1, free port, started in-process.
 * <p>
 * Envelope: {"code":200,"msg":"ok","data":...}; code 401 when an endpoint needs sign-in and the "token" header is
 * missing or unknown; code 500 with a message for any other refusal. SMS codes it "sends" are printed to stdout.
 * Endpoints are a map path -> handler: add one with {@link #on(String, boolean, Handler)}.
 */
public final class CloudServer {
    public static final String SEED_PHONE = "13800000000";
    public static final String SEED_PASSWORD = "123456";
    /** SMS code types sent by the app: 0 sign-in, 1 reset password. */
    public static final int CODE_LOGIN = 0, CODE_RESET = 1;
    private static final long DAY = 24L * 3600 * 1000, CODE_TTL = 5 * 60 * 1000;

    /** Computes an endpoint's data (null = {}) from the call and the state, or refuses with ApiError. */
    public interface Handler { Object handle(Call call) throws ApiError; }

    public static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        public final int code;
        public ApiError(int code, String msg) { super(msg); this.code = code; }
        public ApiError(String msg) { this(500, msg); }
    }

    // ---------------- state ----------------
    public static final class Account {
        public final String phone;
        public String password;            // null: signed up by SMS, no password yet
        public String nickname;
        public String headPortrait;
        public int gId;                    // the account's default group
        public int thirdId;                // > 0: a sub-account of another user
        public boolean realName;
        public boolean popupSeen;
        /** device_ids this account signed in from; a password sign-in from a new one needs an SMS code. */
        public final Set<String> knownDevices = new LinkedHashSet<>();
        Account(String phone) { this.phone = phone; }
    }

    public static final class Group {
        public final int id;
        public final String owner;
        public String name;
        public int parentId;
        Group(int id, String owner, String name) { this.id = id; this.owner = owner; this.name = name; }
    }

    public static final class Device {
        public final int id;
        public final String owner;
        public int type;                   // 1, 2, 3, 4 (4 = Baidu)
        public String deviceSn;
        public String remark;
        public int groupId;
        public long expiresAt;             // ms since epoch
        public boolean qishuo;
        public int resolution = 2;
        public int shareIdentity;
        public boolean showButton = true;
        Device(int id, String owner) { this.id = id; this.owner = owner; }
    }

    public static final class Banner {
        public int type;
        public String image;               // absolute url or a path under the base url
        public String link;                // the app's "kind-argument" link
        Banner(int type, String image, String link) { this.type = type; this.image = image; this.link = link; }
    }

    public static final class Release {
        public boolean published;
        public String version, releaseUrl, upgradeDesc;
        public int upgradeMode = 1;        // 2 = forced
    }

    /** Splash image, first-page popup, invite tab and module switches: what an operator would set. */
    public static final class Settings {
        public boolean splashOn = true;
        public String splashImage = "img/splash.png?c=2A96FB&w=1080&h=2340", splashLink = "h5-h5/help";
        public int splashSeconds = 3;
        public boolean popupOn = true;
        public String popupImage = "img/popup.png?c=FF8A3D&w=800&h=1000";
        public boolean inviteTabOn = true;
        public String inviteTitle = "邀请有礼", inviteIcon = "img/invite.png?c=FF5A5A&w=96&h=96";
        public boolean buyProduct = true, fileUpload = true, buySupportService = true;
        public int bannerSeconds = 3;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();           // token -> phone
    private final Map<String, String[]> codes = new LinkedHashMap<>();          // phone#type -> {code, expiry}
    private final Set<String> signUps = new LinkedHashSet<>();                 // new numbers awaiting their 2nd code
    private final Map<Integer, Device> devices = new LinkedHashMap<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    public final List<Banner> banners = Collections.synchronizedList(new ArrayList<>());
    public final Release release = new Release();       // the app's latest release, the answer to every version check
    public final Settings settings = new Settings();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int nextId = 1;
    private HttpServer http;
    private ExecutorService pool;
    public final PurchaseApi purchase = new PurchaseApi(this);
    public final DeviceApi device = new DeviceApi(this);
    public final GroupApi groupApi = new GroupApi(this);
    public final FileApi files = new FileApi(this);
    public final SignInApi signIn = new SignInApi(this);
    public final VideoApi video = new VideoApi(this);
    public final ProfileApi profile = new ProfileApi(this);

    private static final class Route {
        final boolean signIn; final Handler handler;
        Route(boolean signIn, Handler handler) { this.signIn = signIn; this.handler = handler; }
    }

    public CloudServer() {
        seed();
        signInRoutes();
        startRoutes();
    }

    // ---------------- life cycle and test accessors ----------------
    public synchronized CloudServer start() throws IOException {
        if (http != null) return this;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "cloud-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        log("listening on " + baseUrl());
        return this;
    }

    public synchronized void stop() throws IOException {
        if (http == null) return;
        device.stop();
        http.stop(0);
        pool.shutdownNow();
        http = null;
    }

    /** "http://127.0.0.1:PORT/" of the front port, which also serves the websockets (ends with "/", as Retrofit wants). */
    public String baseUrl() {
        return device.wsBase().replace("ws:", "http:");
    }

    int httpPort() {
        return http.getAddress().getPort();
    }

    /** Adds or replaces an endpoint. path without leading "/", e.g. "api/mobile/getGroupList". */
    public void on(String path, boolean needsSignIn, Handler handler) {
        routes.put(path, new Route(needsSignIn, handler));
    }

    public synchronized Account account(String phone) { return accounts.get(phone); }

    /** The last SMS code sent to that phone for that code type, or null. */
    public synchronized String lastSmsCode(String phone, int codeType) {
        String[] c = codes.get(phone + "#" + codeType);
        return c == null ? null : c[0];
    }

    /** A fresh sign-in token of an existing account (what a sign-in would have returned). */
    public synchronized String issueToken(String phone) {
        if (!accounts.containsKey(phone)) throw new IllegalArgumentException("no account " + phone);
        String token = hex(16);
        tokens.put(token, phone);
        return token;
    }

    public synchronized boolean isTokenValid(String token) { return tokens.containsKey(token); }

    /** The UserModel that sign-in with this token answers (what getMobileUserInfo returns). */
    public synchronized Map<String, Object> userModel(String token) {
        String phone = tokens.get(token);
        if (phone == null) throw new IllegalArgumentException("unknown token");
        return user(accounts.get(phone), token);
    }

    /** The ShowStatus that getModuleShowStatusList answers. */
    public Map<String, Object> showStatus() {
        return obj("buyProduct", settings.buyProduct, "fileUpload", settings.fileUpload,
                "buySupportService", settings.buySupportService);
    }

    public synchronized List<Device> devicesOf(String phone) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) if (d.owner.equals(phone)) list.add(d);
        return list;
    }

    public synchronized Device device(int id) { return devices.get(id); }

    public synchronized void removeDevice(int id) { devices.remove(id); }

    public synchronized Device deviceBySn(String sn) {
        for (Device d : devices.values()) if (d.deviceSn.equals(sn)) return d;
        return null;
    }

    public synchronized Group group(int id) { return groups.get(id); }

    public synchronized void removeGroup(int id) { groups.remove(id); }

    public synchronized List<Group> groupsOf(String phone) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) if (g.owner.equals(phone)) list.add(g);
        return list;
    }

    /** Deletes an account with its sign-ins, devices and groups. */
    public synchronized void removeAccount(String phone) {
        accounts.remove(phone);
        tokens.values().removeIf(phone::equals);
        devices.values().removeIf(d -> d.owner.equals(phone));
        groups.values().removeIf(g -> g.owner.equals(phone));
    }

    public synchronized Account addAccount(String phone, String password) {
        Account a = new Account(phone);
        a.password = password;
        a.nickname = "用户" + phone.substring(phone.length() - 4);
        a.gId = addGroup(phone, "默认分组").id;
        accounts.put(phone, a);
        return a;
    }

    public synchronized Group addGroup(String owner, String name) {
        Group g = new Group(nextId++, owner, name);
        groups.put(g.id, g);
        return g;
    }

    public synchronized Device addDevice(String owner, int type, int groupId, int daysLeft) {
        Device d = new Device(nextId++, owner);
        d.type = type;
        d.deviceSn = String.format("ELC%02d%06d", type, d.id);
        d.remark = "云手机" + d.id;
        d.groupId = groupId;
        d.expiresAt = System.currentTimeMillis() + daysLeft * DAY;
        devices.put(d.id, d);
        return d;
    }

    /** Every request seen, as "GET api/...?query" (body not included). */
    public List<String> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    /** The absolute form of a path under the base url ("img/x.png" -> "http://127.0.0.1:P/img/x.png"). */
    public String abs(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty() || pathOrUrl.startsWith("http")) return pathOrUrl;
        return baseUrl() + pathOrUrl;
    }

    /** An app link "kind-argument" ("h5-h5/help", "active-2"): a page argument is made absolute. */
    public String link(String link) {
        String[] parts = link.split("-", 2);
        return parts.length == 2 && parts[1].contains("/") ? parts[0] + "-" + abs(parts[1]) : link;
    }

    private void seed() {
        Account a = addAccount(SEED_PHONE, SEED_PASSWORD);
        a.nickname = "云手机体验用户";
        Group play = addGroup(SEED_PHONE, "游戏挂机");
        addDevice(SEED_PHONE, 1, a.gId, 30);
        addDevice(SEED_PHONE, 2, a.gId, 7);
        addDevice(SEED_PHONE, 3, play.id, 1).qishuo = true;
        addDevice(SEED_PHONE, 4, play.id, 90);
        banners.add(new Banner(1, "img/banner1.png?c=2A96FB&w=1029&h=390", "h5-h5/help"));
        banners.add(new Banner(1, "img/banner2.png?c=7B61FF&w=1029&h=390", "h5-h5/invite"));
        release.version = "1.0.0";
        release.releaseUrl = "apk/cloud-1.0.0.apk";
        release.upgradeDesc = "";
    }

    // ---------------- endpoints ----------------
    private void signInRoutes() {
        on("api/getMobileCode", false, c -> {
            String phone = c.phone("mobile");
            int type = c.integer("code_type", CODE_LOGIN);
            synchronized (this) {
                if (type == CODE_RESET && !accounts.containsKey(phone)) throw new ApiError("该手机号未注册");
                sendCode(phone, type);
            }
            return null;
        });
        on("api/login", false, c -> {
            String phone = c.phone("mobile");
            String type = c.str("type");
            String deviceId = c.opt("device_id", "");
            synchronized (this) {
                Account a = accounts.get(phone);
                if ("1".equals(type)) {
                    checkCode(phone, CODE_LOGIN, c.str("code"));
                    if (a == null && signUps.add(phone)) {           // a new number: no token yet, a second code
                        sendCode(phone, CODE_LOGIN);                   // (RecodeActivity) completes the account
                        return obj("token", "", "mobile", phone);
                    }
                    if (a == null) a = addAccount(phone, null);
                    signUps.remove(phone);
                } else if ("2".equals(type)) {
                    if (a == null) throw new ApiError("该手机号未注册");
                    if (a.password == null) throw new ApiError("未设置密码，请用验证码登录");
                    if (!a.password.equals(c.str("password"))) throw new ApiError("密码错误");
                    if (!deviceId.isEmpty() && !a.knownDevices.isEmpty() && !a.knownDevices.contains(deviceId)) {
                        sendCode(phone, CODE_LOGIN);                   // a new device: confirm by SMS (RecodeActivity)
                        return user(a, "");
                    }
                } else {
                    throw new ApiError("登录方式错误");
                }
                if (!deviceId.isEmpty()) a.knownDevices.add(deviceId);
                return user(a, issueToken(phone));
            }
        });
        on("api/oneClickLogin", false, c -> {
            String carrierToken = c.str("token");
            if (!carrierToken.matches("carrier:1\\d{10}")) throw new ApiError("一键登录验证失败");
            String phone = carrierToken.substring("carrier:".length());
            synchronized (this) {
                Account a = accounts.get(phone);
                if (a == null) a = addAccount(phone, null);
                return user(a, issueToken(phone));
            }
        });
        on("api/retrievePassword", false, c -> {
            String phone = c.phone("mobile");
            String password = c.str("password");
            synchronized (this) {
                Account a = accounts.get(phone);
                if (a == null) throw new ApiError("该手机号未注册");
                if (password.length() < 6) throw new ApiError("密码至少6位");
                if (!password.equals(c.opt("confirm_password", ""))) throw new ApiError("两次密码不一致");
                checkCode(phone, CODE_RESET, c.str("code"));
                a.password = password;
                tokens.values().removeIf(phone::equals);               // signed out everywhere
            }
            return null;
        });
        on("api/getMobileUserInfo", true, c -> user(c.account, c.token));
        on("api/loginOut", true, c -> {
            synchronized (this) { tokens.values().removeIf(c.account.phone::equals); }
            return null;
        });
        on("api/refreshUserToken", true, c -> {
            // the old token stays valid: requests already on their way with it must not fail
            return obj("refreshToken", issueToken(c.account.phone));
        });
    }

    private void startRoutes() {
        on("api/mobile/getOpenScreenDiagram", true, c -> {
            Settings s = settings;
            return s.splashOn ? obj("imageUrl", abs(s.splashImage), "linkUrl", link(s.splashLink), "showDuration", s.splashSeconds)
                    : obj("imageUrl", "", "linkUrl", "", "showDuration", 0);
        });
        on("api/mobile/getModuleShowStatusList", true, c -> showStatus());
        on("api/getInviteTabBar", true, c -> obj("status", settings.inviteTabOn && c.account.thirdId == 0,
                "title", settings.inviteTitle, "showIcon", abs(settings.inviteIcon)));
        on("api/mobile/checkVersionUpgrade", false, c -> {
            return obj("updateStatus", release.published, "info", obj("releaseUrl", abs(release.releaseUrl),
                    "upgradeMode", release.upgradeMode, "version", release.version, "upgradeDesc", release.upgradeDesc));
        });
        on("api/mobile/getFirstPagePopupInfo", true, c -> {
            synchronized (this) {                                      // shown once per account
                boolean show = settings.popupOn && !c.account.popupSeen;
                c.account.popupSeen |= show;
                return obj("status", show, "imageUrl", show ? abs(settings.popupImage) : "");
            }
        });
        on("api/mobile/getAdsenseList", true, c -> {
            int type = c.integer("type", 1);
            List<Object> list = new ArrayList<>();
            synchronized (banners) {
                for (Banner b : banners) if (b.type == type) list.add(obj("imageUrl", abs(b.image), "linkUrl", link(b.link)));
            }
            return obj("lists", page(list, c), "showDuration", settings.bannerSeconds);
        });
        on("api/mobile/getDeviceList", true, c -> {
            int groupId = c.integer("g_id", 0);
            List<Object> list = new ArrayList<>();
            for (Device d : devicesOf(c.account.phone)) {
                if (groupId == 0 || d.groupId == groupId) list.add(deviceJson(d));
            }
            return page(list, c);
        });
    }

    // ---------------- models ----------------
    private Map<String, Object> user(Account a, String token) {
        return obj("token", token, "gId", a.gId, "mobile", a.phone, "thirdId", a.thirdId,
                "userName", a.nickname, "headPortrait", a.headPortrait == null ? null : abs(a.headPortrait));
    }

    /** DeviceModel; remainingTime counts down from the device's expiry. */
    public Map<String, Object> deviceJson(Device d) {
        long left = d.expiresAt - System.currentTimeMillis();
        String remaining = left <= 0 ? "已到期" : (left / DAY) + "天" + (left % DAY / 3600_000L) + "小时";
        String ws = device.wsBase();
        return obj("id", d.id, "type", d.type, "deviceSn", d.deviceSn, "deviceRemark", d.remark,
                "remainingTime", remaining, "isQishuo", d.qishuo,
                "deviceReplaceText", left <= 0 ? "已到期，可更换新机" : null,
                "websocketUrl", ws + "ws/screen/" + d.deviceSn, "websocketInstructUrl", ws + "ws/instruct/" + d.deviceSn,
                "shareIdentity", d.shareIdentity, "resolution", d.resolution, "isShowButton", d.showButton,
                "assignUserId", "u" + d.owner, "instanceNo", "ins-" + d.deviceSn);
    }

    // ---------------- helpers of the endpoints ----------------
    private void sendCode(String phone, int type) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone + "#" + type, new String[] {code, Long.toString(System.currentTimeMillis() + CODE_TTL)});
        log("SMS to " + phone + ": your code is " + code + " (type " + type + ", valid 5 minutes)");
    }

    void checkCode(String phone, int type, String code) throws ApiError {
        String[] c = codes.get(phone + "#" + type);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis()) throw new ApiError("验证码已失效，请重新获取");
        if (!c[0].equals(code)) throw new ApiError("验证码错误");
        codes.remove(phone + "#" + type);
    }

    private static List<Object> page(List<Object> all, Call c) throws ApiError {
        int page = Math.max(1, c.integer("page", 1));
        int size = Math.max(1, c.integer("pagesize", 10));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** obj("k1", v1, "k2", v2, ...): a JSON object keeping the order; null values are left out. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static void log(String msg) {
        System.out.println("[cloud-server] " + msg);
    }

    // ---------------- HTTP ----------------
    /** One request: its query and form parameters, and the signed-in account (null when none). */
    public static final class Call {
        public final String method, path, token;
        public final Map<String, String> params = new LinkedHashMap<>();
        public Account account;
        /** The raw body and its Content-Type (multipart uploads read them). */
        public String type;
        public byte[] body;

        Call(String method, String path, String token) { this.method = method; this.path = path; this.token = token; }

        public String opt(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }

        public String str(String name) throws ApiError {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw new ApiError("缺少参数 " + name);
            return v;
        }

        public int integer(String name, int def) throws ApiError {
            String v = params.get(name);
            if (v == null || v.isEmpty()) return def;
            try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw new ApiError("参数错误 " + name); }
        }

        public String phone(String name) throws ApiError {
            String v = str(name);
            if (!v.matches("1\\d{10}")) throw new ApiError("手机号格式错误");
            return v;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String query = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            if (path.startsWith("img/")) {
                byte[] upload = profile.images.get(path);
                if (upload != null) send(ex, 200, "application/octet-stream", upload); else image(ex);
                return;
            }
            if (path.startsWith("h5/")) { html(ex, path.substring(3), query); return; }
            if (path.startsWith("apk/")) { byte[] apk = profile.apk(path); send(ex, apk == null ? 404 : 200, "application/vnd.android.package-archive", apk == null ? new byte[0] : apk); return; }
            Route route = routes.get(path);
            if (route == null) {
                log("404 " + ex.getRequestMethod() + " /" + path + " (no such endpoint in the stand-in)");
                send(ex, 404, "application/json", gson.toJson(obj("code", 404, "msg", "no endpoint /" + path, "data", obj())));
                return;
            }
            Call call = new Call(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("token"));
            parse(query, call.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            call.type = type;
            call.body = body;
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), call.params);
            }
            Object data;
            int code = 200;
            String msg = "ok";
            try {
                if (call.token != null) {
                    synchronized (this) {
                        String phone = tokens.get(call.token);
                        call.account = phone == null ? null : accounts.get(phone);
                    }
                }
                if (route.signIn && call.account == null) throw new ApiError(401, "登录已失效，请重新登录");
                data = route.handler.handle(call);
            } catch (ApiError e) {
                code = e.code;
                msg = e.getMessage();
                data = null;
            }
            Map<String, Object> envelope = obj("code", code, "msg", msg, "data", data == null ? obj() : data);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", gson.toJson(obj("code", 500, "msg", String.valueOf(e), "data", obj())));
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** The H5 pages the app opens in its web view: plain HTML. */
    private void html(HttpExchange ex, String page, String query) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        parse(query, q);
        String title, body;
        switch (page) {
            case "agreement":
                title = "用户协议";
                body = "<p>本协议是您与云手机服务之间关于使用云手机服务的约定。使用前请仔细阅读。</p>";
                break;
            case "privacy":
                title = "隐私政策";
                body = "<p>我们仅收集提供服务所必需的信息：手机号、设备标识与订单记录。</p>";
                break;
            case "help":
                title = "帮助中心";
                body = "<p>云手机无法连接时，请先在设备菜单中重启设备。</p>"
                        + (q.containsKey("deviceId") ? "<p>设备编号：" + escape(q.get("deviceId")) + "</p>" : "");
                break;
            case "invite": {
                String phone;
                synchronized (this) { phone = tokens.get(q.getOrDefault("token", "")); }
                title = "邀请有礼";
                body = phone == null ? "<p>登录后可查看您的邀请码。</p>"
                        : "<p>您的邀请码：" + Integer.toString(Math.abs(phone.hashCode()) % 1_000_000, 36).toUpperCase() + "</p>";
                break;
            }
            default:
                send(ex, 404, "text/html; charset=utf-8", "<h1>404</h1>");
                return;
        }
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Placeholder art: img/NAME.png?c=RRGGBB&w=W&h=H, one solid colour. */
    private void image(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), q);
        int rgb, w, h;
        try {
            rgb = Integer.parseInt(q.getOrDefault("c", "2A96FB"), 16);
            w = Math.min(2048, Integer.parseInt(q.getOrDefault("w", "64")));
            h = Math.min(2048, Integer.parseInt(q.getOrDefault("h", "64")));
        } catch (NumberFormatException e) {
            send(ex, 400, "text/plain", "bad image parameters");
            return;
        }
        send(ex, 200, "image/png", solidPng(w, h, rgb));
    }

    static byte[] solidPng(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + 3 * w];                            // filter byte 0, then RGB pixels
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16); row[2 + 3 * x] = (byte) (rgb >> 8); row[3 + 3 * x] = (byte) rgb;
        }
        Deflater deflater = new Deflater();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) raw.write(row);
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
