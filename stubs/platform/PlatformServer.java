/*
 * A stand-in for the SDK's platform server, for tests and the example. It is not the real service:
 * a small server on the JDK's HTTP server that keeps all its state in memory and decides every
 * answer from that state. It answers the actions the SDK posts to <base>ac.php (form-urlencoded,
 * the action in the pair "a"), the payment notifications <base>notify_alipay.php and
 * <base>notify.php, and two plain web pages (the VIP page and the MO9/PP pay page).
 *
 * Answers are JSON: {"code":1000,"msg":"...","data":{...}}. 1000 success (always with a data
 * object), 1001 failure with a message, 1002 server exception, 1003 token invalid.
 * Nothing is ever marked paid by the server itself: only markPaid(orderId) or a notification does.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlatformServer {

    /** One request received: its action ("a" for ac.php, else the page name) and its pairs as sent (URL-decoded; Base64 values left encoded). */
    public static final class Request {
        public final String action;
        public final Map<String, String> params;

        Request(String action, Map<String, String> params) {
            this.action = action;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return action + " " + params;
        }
    }

    /** Customer service number sent by init_sdk as "phone". */
    public static final String SERVICE_PHONE = "4000000000";
    /** Number sent by init_sdk as "sphone": the SDK texts the one-key registration mkey to it. */
    public static final String SMS_PHONE = "10690000";

    private static final int VOUCHER_PAGE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final class Account {
        String name, password, mid, token, vtoken, phone, email;
        boolean guest;
        double money;
        String vip = "0", upNeedMoney = "100", levelNeedMoney = "0";
        final List<Voucher> vouchers = new ArrayList<>();
        final List<Prop> props = new ArrayList<>();
        final List<JSONObject> consumes = new ArrayList<>();

        int level() {
            if (phone != null && email != null) return 4;
            if (phone != null) return 3;
            if (email != null) return 2;
            return guest ? 0 : 1;
        }
    }

    private static final class Order {
        String id, type, gameOrderId = "", goodName = "", gameName = "", time;
        Account user;
        boolean recharge, paid, credited;
        double amount, pay;
    }

    private static final class Voucher {
        String id, title, appId, appName, begin, end;
        double amount;
        boolean received, spent;
    }

    private static final class Prop {
        String id, name, scale, state, rule, begin, end;
    }

    /** Ends a handler early with the given answer. */
    private static final class Refusal extends RuntimeException {
        final transient JSONObject reply;

        Refusal(JSONObject reply) {
            super(reply.optString("msg"));
            this.reply = reply;
        }
    }

    private final HttpServer http;
    private final String base;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> smsFrom = new LinkedHashMap<>();   // mkey -> phone that texted it (null until then)
    private final Map<String, String> codes = new LinkedHashMap<>();     // phone/email -> code not yet used
    private final Map<String, String> sentCodes = new LinkedHashMap<>(); // phone/email -> last code sent
    private final List<Request> log = new ArrayList<>();
    private int nextMid = 10001, nextOrder = 1, nextVoucher = 1, nextProp = 1;
    private String lastOrderId;
    private boolean showGuestButton = true, forcedUpdate;
    private final Map<String, JSONObject> payTypes = new LinkedHashMap<>();
    private JSONObject notice, promotion, promotionProps, update;

    private PlatformServer(HttpServer http) {
        this.http = http;
        this.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        reset();
    }

    /** Forgets every account, order, code, notice and request, and takes the default settings again. */
    public synchronized void reset() {
        accounts.clear();
        orders.clear();
        smsFrom.clear();
        codes.clear();
        sentCodes.clear();
        log.clear();
        lastOrderId = null;
        notice = null;
        update = null;
        forcedUpdate = false;
        showGuestButton = true;
        payTypes.clear();
        setPayType("1", "支付宝", "支付宝快捷支付", 500, "0");
        setPayType("3", "银联", "银联卡支付", 1000, "0");
        setPayType("4", "充值卡", "手机充值卡支付", 500, "0");
        setPayType("5", "微信", "微信支付", 1000, "0");
        setPayType("6", "MO9", "先玩后付", 500, "0");
        setPayType("7", "PP", "PP钱包支付", 500, "0");
        setPromotion("充值优惠", "充值优惠", "VIP用户充值享额外赠送", "6|10|20", "");
        setPromotionProps("1", "新手礼包", "1", "1");
    }

    // ---------------------------------------------------------------- test-facing API

    /** Binds 127.0.0.1 on a free port, starts, and points the system property privilin.api.base at it. */
    public static PlatformServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            PlatformServer server = new PlatformServer(http);
            http.start();
            System.setProperty("privilin.api.base", server.base);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return base;
    }

    /** A registered account with nothing bound (levelid 1). */
    public synchronized void addUser(String name, String password) {
        if (accounts.containsKey(name)) throw new IllegalArgumentException("user exists: " + name);
        create(name, password, false);
    }

    public synchronized void credit(String name, double coins) {
        Account u = account(name);
        u.money = round(u.money + coins);
    }

    /** The account's VIP level, the amount still needed for the next level and the amount this level needed. */
    public synchronized void setVip(String name, String level, String upNeedMoney, String levelNeedMoney) {
        Account u = account(name);
        u.vip = level;
        u.upNeedMoney = upNeedMoney;
        u.levelNeedMoney = levelNeedMoney;
    }

    public synchronized double balance(String name) {
        return account(name).money;
    }

    /** Marks an order paid, as the payment channel's notification would. */
    public synchronized void markPaid(String orderId) {
        if (!pay(orderId)) throw new IllegalArgumentException("no order " + orderId);
    }

    /** The id of the last order made by dorder or corder, or null. */
    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** An SMS from fromPhone reaches SMS_PHONE; returns whether its text carried a pending mkey. */
    public synchronized boolean deliverSms(String fromPhone, String text) {
        for (Map.Entry<String, String> e : smsFrom.entrySet()) {
            if (e.getValue() == null && text != null && text.contains(e.getKey())) {
                e.setValue(fromPhone);
                return true;
            }
        }
        return false;
    }

    /** The last code send_code made for this phone or email, or null. */
    public synchronized String lastCode(String phoneOrEmail) {
        return sentCodes.get(phoneOrEmail);
    }

    /** The account's member id (mid). */
    public synchronized String mid(String name) {
        return account(name).mid;
    }

    /** The vtoken of the account's current session (the login token the SDK hands the game), or null. */
    public synchronized String loginToken(String name) {
        return account(name).vtoken;
    }

    /** Ends the account's session, as a login elsewhere would: its old token is refused (1003). */
    public synchronized void endSession(String name) {
        account(name).token = null;
    }

    /** Binds a phone, or an email when it holds '@', to the account, as a finished safe_up does. */
    public synchronized void bind(String name, String phoneOrEmail) {
        if (phoneOrEmail.contains("@")) account(name).email = phoneOrEmail;
        else account(name).phone = phoneOrEmail;
    }

    /** A voucher not yet received, usable in any game; returns its id. */
    public synchronized String addVoucher(String user, String title, double amount) {
        return addVoucher(user, title, amount, null, null, false);
    }

    /** A voucher usable only in game appId (any game when appId is null); returns its id. */
    public synchronized String addVoucher(String user, String title, double amount, String appId, String appName, boolean received) {
        Voucher v = new Voucher();
        v.id = String.valueOf(nextVoucher++);
        v.title = title;
        v.amount = amount;
        v.appId = appId == null ? "" : appId;
        v.appName = appId == null ? "全部游戏" : (appName == null ? appId : appName);
        v.begin = LocalDate.now().toString();
        v.end = LocalDate.now().plusDays(30).toString();
        v.received = received;
        account(user).vouchers.add(v);
        return v.id;
    }

    /** state "1" is usable (counted by dot_remind); returns the prop id. */
    public synchronized String addProp(String user, String name, String scale, String state) {
        return addProp(user, name, scale, state, "");
    }

    public synchronized String addProp(String user, String name, String scale, String state, String rule) {
        Prop p = new Prop();
        p.id = String.valueOf(nextProp++);
        p.name = name;
        p.scale = scale;
        p.state = state;
        p.rule = rule;
        p.begin = LocalDate.now().toString();
        p.end = LocalDate.now().plusDays(30).toString();
        account(user).props.add(p);
        return p.id;
    }

    public synchronized void setNotice(String id, String title, String content, String button, String type, String url) {
        notice = obj("id", id, "title", title, "content", content, "button", button, "type", type, "url", url);
    }

    /** What init_sdk then sends as "info": a newer version and the page that tells of it. */
    public synchronized void setUpdate(String version, String pageUrl) {
        update = obj("version", version, "app_webview_url", pageUrl);
    }

    /** What init_sdk then sends as "forced_up": whether the update must be taken. */
    public synchronized void setForcedUpdate(boolean forced) {
        forcedUpdate = forced;
    }

    public synchronized void setShowGuestButton(boolean show) {
        showGuestButton = show;
    }

    /** Adds or replaces one entry of init_sdk's pay_types (display: "0" pay and recharge, "1" pay only, "2" recharge only). */
    public synchronized void setPayType(String id, String name, String desc, int limit, String display) {
        payTypes.put(id, obj("id", id, "name", name, "desc", desc, "limit", limit, "display", display));
    }

    /** The promotion get_preferential_activity answers; actprice is "" or a JSON array of [charge text, bonus text, amount]. */
    public synchronized void setPromotion(String title, String ltitle, String vipPrivilege, String defprice, String actprice) {
        promotion = obj("title", title, "ltitle", ltitle, "vip_privilege", vipPrivilege, "defprice", defprice, "actprice", actprice);
    }

    private void setPromotionProps(String id, String name, String scale, String count) {
        promotionProps = obj("id", id, "name", name, "scale", scale, "count", count);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(log);
    }

    /** The pairs of the last request with this action, or null. */
    public synchronized Map<String, String> lastRequest(String action) {
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).action.equals(action)) return log.get(i).params;
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8", body;
        try {
            String path = ex.getRequestURI().getPath();
            String page = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            synchronized (this) {
                log.add(new Request(page.equals("ac.php") ? v(p, "a") : page, new LinkedHashMap<>(p)));
                if (page.equals("ac.php")) {
                    body = answer(p).toString();
                } else if (page.equals("notify_alipay.php") || page.equals("notify.php")) {
                    type = "text/plain; charset=utf-8";
                    body = pay(v(p, "out_trade_no")) ? "success" : "fail";
                } else {
                    type = "text/html; charset=utf-8";
                    body = page(page, p);
                    if (body == null) {
                        status = 404;
                        body = html("404", "<p>Not found</p>");
                    }
                }
            }
        } catch (RuntimeException | JSONException e) {
            body = envelope(1002, "服务器异常", null).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private String page(String page, Map<String, String> p) {
        if (page.equals("index.php") && v(p, "m").equals("web_view") && v(p, "a").equals("vip")) {
            Account u = find(v(p, "n"));
            return html("VIP", "<h1>VIP</h1><p>用户: " + esc(v(p, "n")) + "</p><p>"
                    + (u == null ? "用户不存在" : "VIP等级: " + u.vip) + "</p>");
        }
        if (page.equals("pay_page")) {
            Order o = orders.get(v(p, "orderid"));
            if (o == null) return null;
            return html("支付", "<h1>订单 " + esc(o.id) + "</h1><p>支付方式: " + esc(o.type) + "</p><p>金额: "
                    + fmt(o.pay) + "</p><p>状态: " + (o.paid ? "已支付" : "未支付") + "</p>");
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- actions

    private JSONObject answer(Map<String, String> p) throws JSONException {
        try {
            switch (v(p, "a")) {
                case "init_sdk": return initSdk();
                case "loginin": return login(p);
                case "register": return register(p);
                case "guest_loginin": return guest();
                case "loginout": return logout(p);
                case "modify_pass": return modifyPassword(p);
                case "phone_reg_new": return phoneRegNew();
                case "phone_reg_get": return phoneRegGet(p);
                case "send_code": return sendCode(p);
                case "lost_pass": return lostPassword(p);
                case "safe_up": return bind(p);
                case "activity_announce": return notice == null ? fail("暂无公告") : ok(new JSONObject(notice.toString()));
                case "money": return ok(obj("money", authed(b64(v(p, "ftp")), v(p, "tqa")).money));
                case "dot_remind": return dotRemind(p);
                case "getprops": return props(p);
                case "get_voucher_total_num": return ok(obj("voucher_total_num", vouchers(p).size()));
                case "get_vouchers": return voucherPage(p);
                case "get_voucher": return receiveVoucher(p);
                case "xorder_consume": return consume(p);
                case "dorder": return directOrder(p);
                case "corder": return rechargeOrder(p);
                case "gtdorder": return orderStatus(orderOf(authed(b64(v(p, "yx")), v(p, "tk")), v(p, "mn")));
                case "gtorder": return orderStatus(orderOf(null, v(p, "ef")));
                case "order_verify": return verify(p);
                case "xflog": return ok(obj("list", new JSONArray(user(v(p, "ct")).consumes)));
                case "czlog": return rechargeLog(p);
                case "get_preferential_activity": return preferential();
                case "getactivity": return promotion == null ? fail("暂无活动")
                        : ok(obj("title", promotion.getString("title"), "ltitle", promotion.getString("ltitle")));
                case "custom_calculate": return ok(obj("back_money", bonus(v(p, "csd"))));
                case "get_back_money": return ok(obj("back_moneys", bonus(v(p, "ncm"))));
                case "event_report":
                case "crash_log": return ok(obj()); // kept in the request log
                default: return fail("unknown action");
            }
        } catch (Refusal r) {
            return r.reply;
        }
    }

    private JSONObject initSdk() throws JSONException {
        return ok(obj("forced_up", forcedUpdate ? "1" : "0", "info", update == null ? "" : update, "phone", SERVICE_PHONE, "sphone", SMS_PHONE,
                "show_g_btn", showGuestButton ? 1 : 0, "is_support_haimabi", 1,
                "pay_types", new JSONArray(payTypes.values()),
                "activity", obj("content", "", "title", "", "url", "")));
    }

    /** Password login, or auto login: no password and tt = the account's current token. */
    private JSONObject login(Map<String, String> p) throws JSONException {
        Account u = find(b64(v(p, "e2")));
        if (u == null) return fail("用户不存在");
        String pwd = b64(v(p, "3h"));
        if (pwd.isEmpty()) {
            if (u.token == null || !u.token.equals(b64(v(p, "tt")))) return invalidToken();
        } else if (!pwd.equals(u.password)) {
            return fail("密码错误");
        }
        return ok(session(u));
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String name = b64(v(p, "cs2")), pwd = b64(v(p, "kxk"));
        if (name.isEmpty() || pwd.isEmpty()) return fail("用户名和密码不能为空");
        if (find(name) != null) return fail("用户名已存在");
        return ok(session(create(name, pwd, false)));
    }

    private JSONObject guest() throws JSONException {
        while (accounts.containsKey("g" + nextMid)) nextMid++;
        return ok(session(create("g" + nextMid, hex(4), true)));
    }

    private JSONObject logout(Map<String, String> p) throws JSONException {
        authed(b64(v(p, "pq")), v(p, "tcp")).token = null;
        return ok(obj());
    }

    private JSONObject modifyPassword(Map<String, String> p) throws JSONException {
        Account u = authed(b64(v(p, "un")), v(p, "tk"));
        if (!u.password.equals(b64(v(p, "op")))) return fail("原密码错误");
        String np = b64(v(p, "np"));
        if (np.isEmpty()) return fail("新密码不能为空");
        u.password = np;
        return ok(obj("uid", u.name));
    }

    private JSONObject phoneRegNew() throws JSONException {
        String mkey = hex(4).toUpperCase();
        smsFrom.put(mkey, null);
        return ok(obj("mkey", mkey));
    }

    private JSONObject phoneRegGet(Map<String, String> p) throws JSONException {
        String phone = smsFrom.get(v(p, "px"));
        if (phone == null) return fail("未收到短信");
        Account u = find(phone);
        if (u == null) {
            u = create(phone, hex(4), false);
            u.phone = phone;
        }
        return ok(session(u).put("mobile", phone));
    }

    /** pl "1": a code to bind vo to account dd; pl "2": a code to reset the password of the account vo is bound to. */
    private JSONObject sendCode(Map<String, String> p) throws JSONException {
        String to = v(p, "vo").trim();
        if (to.isEmpty()) return fail("请输入手机号或邮箱");
        if (v(p, "pl").equals("1")) {
            if (find(b64(v(p, "dd"))) == null) return fail("用户不存在");
        } else if (v(p, "pl").equals("2")) {
            if (boundTo(to) == null) return fail("该手机号或邮箱未绑定账号");
        } else {
            return fail("验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(to, code);
        sentCodes.put(to, code);
        return ok(obj());
    }

    private JSONObject lostPassword(Map<String, String> p) throws JSONException {
        String to = v(p, "vo").trim();
        Account u = boundTo(to);
        if (u == null) return fail("该手机号或邮箱未绑定账号");
        if (!v(p, "dd").equals(codes.get(to))) return fail("验证码错误");
        String pwd = v(p, "ss");
        if (pwd.isEmpty()) return fail("密码不能为空");
        if (!pwd.equals(v(p, "cc"))) return fail("两次输入的密码不一致");
        codes.remove(to);
        u.password = pwd;
        return ok(obj());
    }

    /** Binds phone or email qq (an email when it holds '@') to account dv; sf/ctg optionally set a password. */
    private JSONObject bind(Map<String, String> p) throws JSONException {
        Account u = user(b64(v(p, "dv")));
        String to = v(p, "qq").trim(), pwd = v(p, "sf");
        if (to.isEmpty() || !v(p, "ee").equals(codes.get(to))) return fail("验证码错误");
        if (!pwd.isEmpty() && !pwd.equals(v(p, "ctg"))) return fail("两次输入的密码不一致");
        codes.remove(to);
        if (!pwd.isEmpty()) u.password = pwd;
        if (to.contains("@")) u.email = to;
        else u.phone = to;
        return ok(obj("levelid", u.level()));
    }

    private JSONObject dotRemind(Map<String, String> p) throws JSONException {
        Account u = find(b64(v(p, "un")));
        int n = 0;
        if (u != null) for (Prop prop : u.props) if (prop.state.equals("1")) n++;
        return ok(obj("props_num", n));
    }

    /** pn is the 1-based page, lt the page size. */
    private JSONObject props(Map<String, String> p) throws JSONException {
        Account u = find(b64(v(p, "un")));
        List<Prop> all = u == null ? new ArrayList<>() : u.props;
        int size = Math.max(1, integer(v(p, "lt"), 10)), from = (Math.max(1, integer(v(p, "pn"), 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            Prop prop = all.get(i);
            list.put(obj("prop_type", "1", "prop_info", obj("prop_id", prop.id, "prop_title", prop.name,
                    "prop_scale", prop.scale, "prop_begin_time", prop.begin, "prop_time", prop.end,
                    "prop_state", prop.state, "prop_rule", prop.rule)));
        }
        return ok(obj("props_list", list));
    }

    /** The user's vouchers of search type st: "1" not yet received, "2" received and usable in game cfg, "3" received and unspent, else every unspent one. */
    private List<Voucher> vouchers(Map<String, String> p) {
        List<Voucher> out = new ArrayList<>();
        for (Voucher x : user(b64(v(p, "un"))).vouchers) {
            if (x.spent) continue;
            switch (v(p, "st")) {
                case "1": if (!x.received) out.add(x); break;
                case "2": if (x.received && usableIn(x, v(p, "cfg"))) out.add(x); break;
                case "3": if (x.received) out.add(x); break;
                default: out.add(x);
            }
        }
        return out;
    }

    /** pm is the 0-based page; pages hold ten vouchers. */
    private JSONObject voucherPage(Map<String, String> p) throws JSONException {
        List<Voucher> all = vouchers(p);
        int from = Math.max(0, integer(v(p, "pm"), 0)) * VOUCHER_PAGE;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + VOUCHER_PAGE); i++) list.put(json(all.get(i)));
        return ok(obj("total_page_num", String.valueOf((all.size() + VOUCHER_PAGE - 1) / VOUCHER_PAGE),
                "voucher_num", String.valueOf(all.size()), "voucher_list", list));
    }

    private JSONObject receiveVoucher(Map<String, String> p) throws JSONException {
        for (Voucher x : user(b64(v(p, "un"))).vouchers) {
            if (x.id.equals(v(p, "vi")) && !x.received) {
                x.received = true;
                return ok(json(x));
            }
        }
        return fail("代金券不存在或已领取");
    }

    /** Pays game order ud from coins; voucher vi (if any) is taken off first. Every 1001 carries data.result. */
    private JSONObject consume(Map<String, String> p) throws JSONException {
        try {
            Account u = authed(v(p, "gx"), v(p, "tk"));
            double amount = amount(v(p, "xz"));
            Voucher voucher = voucher(u, v(p, "vi"), v(p, "sd"));
            double pay = Math.max(0, round(amount - (voucher == null ? 0 : voucher.amount)));
            if (u.money < pay) return envelope(1001, "余额不足", obj("result", "4"));
            u.money = round(u.money - pay);
            if (voucher != null) voucher.spent = true;
            u.consumes.add(obj("order_money", fmt(amount), "orderid", v(p, "ud"), "payed_type", "0",
                    "order_time", LocalDateTime.now().format(TIME), "status", "1",
                    "subject", v(p, "wh"), "body", v(p, "cd")));
            return ok(obj("money", fmt(u.money)));
        } catch (Refusal r) {
            if (r.reply.getInt("code") == 1001) r.reply.put("data", obj("result", "1"));
            return r.reply;
        }
    }

    /** A game order paid through a channel; it stays unpaid until markPaid or a notification. */
    private JSONObject directOrder(Map<String, String> p) throws JSONException {
        Account u = authed(b64(v(p, "yx")), v(p, "zc"));
        double amount = amount(v(p, "mm"));
        Voucher voucher = voucher(u, v(p, "vi"), v(p, "wb"));
        Order o = order(u, false, v(p, "pt"), amount);
        o.pay = Math.max(0, round(o.amount - (voucher == null ? 0 : voucher.amount)));
        if (voucher != null) voucher.spent = true;
        o.gameOrderId = v(p, "cc");
        o.goodName = v(p, "sw");
        o.gameName = v(p, "an");
        JSONObject d = obj("orderid", o.id, "order_money_except_voucher_amount", fmt(o.pay));
        if (o.type.equals("6") || o.type.equals("7")) d.put("pay_request_url", payPage(o));
        return ok(d);
    }

    /** A coin recharge order; its coins (1 per yuan) are credited by order_verify once it is paid. */
    private JSONObject rechargeOrder(Map<String, String> p) throws JSONException {
        Account u = authed(v(p, "fb"), v(p, "gx"));
        Order o = order(u, true, v(p, "lz"), amount(v(p, "gl")));
        JSONObject d = obj("orderid", o.id, "money", o.amount);
        if (o.type.equals("6") || o.type.equals("7")) d.put("pay_request_url", payPage(o));
        if (o.type.equals("5")) {
            String prepay = "wx" + o.id + hex(4), nonce = hex(8), time = String.valueOf(System.currentTimeMillis() / 1000);
            d.put("weixin", obj("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", prepay,
                    "noncestr", nonce, "timestamp", Long.parseLong(time), "package", "Sign=WXPay",
                    "sign", md5(prepay + nonce + time).toUpperCase()));
        }
        return ok(d);
    }

    private JSONObject orderStatus(Order o) throws JSONException {
        JSONObject d = obj("orderid", o.id, "money", fmt(o.amount), "status", o.paid ? "1" : "0");
        return ok(vip(d, o.user));
    }

    private JSONObject verify(Map<String, String> p) throws JSONException {
        Account u = authed(v(p, "xml"), v(p, "fj"));
        Order o = orderOf(u, v(p, "cq"));
        if (o.paid && o.recharge && !o.credited) {
            u.money = round(u.money + o.amount);
            o.credited = true;
        }
        return ok(vip(obj("verify", o.paid ? "1" : "0", "money", o.amount, "rewards", 0), u));
    }

    private JSONObject rechargeLog(Map<String, String> p) throws JSONException {
        Account u = user(v(p, "hf"));
        JSONArray list = new JSONArray();
        for (Order o : orders.values()) {
            if (o.user == u && o.recharge && o.paid) {
                list.put(obj("rewards", "0", "goods", fmt(o.amount) + "平台币", "order_money", fmt(o.amount),
                        "orderid", o.id, "payed_type", o.type, "order_time", o.time, "status", "1"));
            }
        }
        return ok(obj("list", list));
    }

    private JSONObject preferential() throws JSONException {
        if (promotion == null) return fail("暂无优惠活动");
        return ok(new JSONObject(promotion.toString())).put("props", new JSONObject(promotionProps.toString()));
    }

    /** The bonus text of the promotion's actprice entry for this amount, else "送0元". */
    private String bonus(String amount) throws JSONException {
        String act = promotion == null ? "" : promotion.getString("actprice");
        if (!act.isEmpty()) {
            JSONArray rows = new JSONArray(act);
            for (int i = 0; i < rows.length(); i++) {
                JSONArray row = rows.getJSONArray(i);
                if (same(row.getString(2), amount)) return row.getString(1);
            }
        }
        return "送0元";
    }

    // ---------------------------------------------------------------- state helpers

    private Account create(String name, String password, boolean guest) {
        Account u = new Account();
        u.name = name;
        u.password = password;
        u.guest = guest;
        u.mid = String.valueOf(nextMid++);
        accounts.put(name, u);
        return u;
    }

    /** A fresh token and vtoken, and the account fields login, register and guest login answer. */
    private JSONObject session(Account u) throws JSONException {
        u.token = hex(16);
        u.vtoken = hex(8);
        return vip(obj("token", u.token, "money", u.money, "levelid", u.level(), "loginname", u.name,
                "mid", u.mid, "vtoken", u.vtoken, "is_support_haimabi", 1), u);
    }

    private static JSONObject vip(JSONObject d, Account u) throws JSONException {
        return d.put("viplevel", u.vip).put("upneedmoney", u.upNeedMoney).put("levelneedmoney", u.levelNeedMoney);
    }

    /** By login name, else by bound phone or email. */
    private Account find(String name) {
        Account u = accounts.get(name);
        return u != null ? u : boundTo(name);
    }

    private Account boundTo(String phoneOrEmail) {
        for (Account u : accounts.values()) {
            if (phoneOrEmail.equals(u.phone) || phoneOrEmail.equals(u.email)) return u;
        }
        return null;
    }

    private Account user(String name) {
        Account u = find(name);
        if (u == null) throw new Refusal(fail("用户不存在"));
        return u;
    }

    /** The account, if token is its current one; else 1003. */
    private Account authed(String name, String token) {
        Account u = user(name);
        if (u.token == null || !u.token.equals(token)) throw new Refusal(invalidToken());
        return u;
    }

    private Account account(String name) {
        Account u = accounts.get(name);
        if (u == null) throw new IllegalArgumentException("no user " + name);
        return u;
    }

    private Order order(Account u, boolean recharge, String type, double amount) {
        if (!type.matches("[1345-7]")) throw new Refusal(fail("不支持的支付方式"));
        Order o = new Order();
        o.id = "PO" + (100000 + nextOrder++);
        o.user = u;
        o.recharge = recharge;
        o.type = type;
        o.amount = amount;
        o.pay = amount;
        o.time = LocalDateTime.now().format(TIME);
        orders.put(o.id, o);
        lastOrderId = o.id;
        return o;
    }

    /** The order with this id (belonging to u, unless u is null), else 1001. */
    private Order orderOf(Account u, String id) {
        Order o = orders.get(id);
        if (o == null || (u != null && o.user != u)) throw new Refusal(fail("订单不存在"));
        return o;
    }

    private boolean pay(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) return false;
        o.paid = true;
        return true;
    }

    private String payPage(Order o) {
        return base + "pay_page?orderid=" + o.id;
    }

    /** The received, unspent voucher id usable in game appId; null when id is empty; else 1001. */
    private Voucher voucher(Account u, String id, String appId) {
        if (id.isEmpty()) return null;
        for (Voucher x : u.vouchers) {
            if (x.id.equals(id) && x.received && !x.spent && usableIn(x, appId)) return x;
        }
        throw new Refusal(fail("代金券不可用"));
    }

    private static boolean usableIn(Voucher x, String appId) {
        return x.appId.isEmpty() || x.appId.equals(appId);
    }

    private static JSONObject json(Voucher x) {
        return obj("id", x.id, "title", x.title, "type", "0", "amount", fmt(x.amount),
                "app_num", x.appId.isEmpty() ? "0" : "1", "app_name", x.appName,
                "begin_time", x.begin, "end_time", x.end);
    }

    // ---------------------------------------------------------------- small helpers

    private static JSONObject envelope(int code, String msg, JSONObject data) {
        JSONObject o = obj("code", code, "msg", msg);
        return data == null ? o : put(o, "data", data);
    }

    private static JSONObject ok(JSONObject data) {
        return envelope(1000, "成功", data);
    }

    private static JSONObject fail(String msg) {
        return envelope(1001, msg, null);
    }

    private static JSONObject invalidToken() {
        return envelope(1003, "登录已失效或账号已在别处登录", null);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The pair's value, "" when absent. */
    private static String v(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null ? "" : s;
    }

    /** Decodes a [b] value (Base64 of UTF-8); "" stays "". */
    private static String b64(String s) {
        try {
            return new String(Base64.getDecoder().decode(s.trim().replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static double amount(String s) {
        try {
            double d = Double.parseDouble(s);
            if (d > 0 && !Double.isInfinite(d)) return round(d);
        } catch (NumberFormatException ignored) {
        }
        throw new Refusal(fail("金额错误"));
    }

    private static int integer(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean same(String a, String b) {
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** 6.0 -> "6", 6.5 -> "6.5" */
    private static String fmt(double d) {
        return BigDecimal.valueOf(round(d)).stripTrailingZeros().toPlainString();
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
