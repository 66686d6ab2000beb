/*
 * Stand-in for the game platform API: the server behind com.game.sdk's ApiClient (context "/sdk/") and the
 * avatar upload (/sdk/cyfloatapi/user_upload_file.php). It is not the real server. Part of the stand-in
 * server (see StandInServer), it keeps users, login sessions, SMS/email codes, balances, gifts, notices and
 * orders in memory and computes each answer from them and the request. Requests are JSON bodies routed on
 * their one wrapper key ({"userLogin":{...}}); getBalance is flat ({"a":appid,"b":username,"c":gameid}).
 * On the wire: ids, times and counts are strings, code an int, isok a boolean, times epoch seconds.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformService implements HttpHandler {
    /** A platform account. Tests may change its public fields through user(name). */
    public static class User {
        public String username, password, userid, phone = "", email = "", realName = "", avatar = "";
        /** "0" makes the float menu's recharge open the pay page directly. */
        public String choice = "1";
        public int ptb, yxb;
        /** Whether queryDiscount answers 1. */
        public boolean discount;
        final Set<String> sessions = new HashSet<>();
    }

    private static class Code {
        String target, op, code;
        long time;
        boolean used;
    }

    private static class Gift {
        String id, title, content, method = "进入游戏后在设置中输入兑换码";
        int total, remain;
        long start, end;
        final Map<String, String> codes = new HashMap<>();
    }

    private static class Notice {
        String id, title, content;
        long time;
        final Set<String> viewedBy = new HashSet<>();
    }

    private static class Order {
        User user;
        boolean recharge;
        String orderid, amount, payname, game;
        int status;
        long time;
    }

    private static final int PAGE = 10;
    private static final long CODE_LIFE = 10 * 60 * 1000;
    /** Requests that need no known user, and the lists each parser requires in every answer. */
    private static final Set<String> FREE = new HashSet<>(Arrays.asList("loginAccount", "smsLogin",
            "userAndOneRegister", "mobileRegister", "getMobileSms", "submitUserInfo"));
    private static final Map<String, String[]> LISTS = new HashMap<>();

    static {
        LISTS.put("loginAccount", new String[]{"userList"});
        LISTS.put("userGif", new String[]{"giftList", "logList"});
        LISTS.put("userNotice", new String[]{"noticesList"});
        LISTS.put("payRecords", new String[]{"records"});
        LISTS.put("userRecharge", new String[]{"rechargesList"});
    }

    /** Every request received, in order (the upload as {"uploadfile":{its text fields}}). */
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final StandInServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> latest = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 10000;

    PlatformService(StandInServer server) {
        this.server = server;
    }

    // ---- test hooks ----

    public synchronized User addUser(String username, String password, String phone, String email) {
        User u = newUser(username, password);
        u.phone = phone == null ? "" : phone;
        u.email = email == null ? "" : email;
        return u;
    }

    public synchronized User user(String username) {
        return find(username);
    }

    /** The last SMS/email code (or emailed new password) sent to that phone or email, or null. */
    public synchronized String lastCode(String phoneOrEmail) {
        return lastCodes.get(phoneOrEmail);
    }

    public synchronized void setBalance(String username, int ptb, int yxb) {
        find(username).ptb = ptb;
        find(username).yxb = yxb;
    }

    /** Adds a gift with total codes (all remaining); returns its id. */
    public synchronized String addGift(String title, String content, int total) {
        Gift g = new Gift();
        g.id = String.valueOf(gifts.size() + 1);
        g.title = title;
        g.content = content;
        g.total = g.remain = total;
        g.start = now();
        g.end = g.start + 30 * 86400;
        gifts.add(g);
        return g.id;
    }

    /** Adds a notice (newest first in the list); returns its id. */
    public synchronized String addNotice(String title, String content) {
        Notice n = new Notice();
        n.id = String.valueOf(notices.size() + 1);
        n.title = title;
        n.content = content;
        n.time = now();
        notices.add(0, n);
        return n.id;
    }

    /** Adds a recharge (or consume) record; status 1 success, 2 failed, 0 unpaid. Returns its order id. */
    public synchronized String addOrder(String username, boolean recharge, String amount, int status) {
        return order(find(username), recharge, amount, status, recharge ? "支付宝" : "平台币", "").orderid;
    }

    /** Forgets all users, codes, gifts, notices and orders. */
    public synchronized void reset() {
        for (Map<?, ?> m : Arrays.asList(users, codes, latest, lastCodes, avatars)) {
            m.clear();
        }
        gifts.clear();
        notices.clear();
        orders.clear();
        received.clear();
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/sdk/";
        try {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/sdk/avatar/")) {
                byte[] img;
                synchronized (this) {
                    img = avatars.get(path.substring(12).replace(".jpg", ""));
                }
                if (img == null) {
                    StandInServer.reply(ex, 404, "{}");
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, img.length);
                OutputStream out = ex.getResponseBody();
                out.write(img);
                out.close();
                return;
            }
            if (path.endsWith("/cyfloatapi/user_upload_file.php")) {
                StandInServer.reply(ex, 200, upload(ex, base).toString());
                return;
            }
            JSONObject req = new JSONObject(StandInServer.body(ex));
            received.add(req);
            JSONObject answer;
            synchronized (this) {
                answer = answer(req, base);
            }
            StandInServer.reply(ex, answer == null ? 404 : 200, answer == null ? "{}" : answer.toString());
        } catch (Exception e) {
            StandInServer.reply(ex, 400, "{}");
        }
    }

    private JSONObject answer(JSONObject req, String base) throws JSONException {
        String op;
        JSONObject r;
        if (req.has("a")) {
            op = "getBalance";
            r = obj("appid", req.optString("a"), "username", req.optString("b"), "gameid", req.optString("c"));
        } else {
            op = req.keys().next();
            r = req.getJSONObject(op);
        }
        User u = find(r.optString("username"));
        if (u == null) {
            u = byId(r.optString("userid"));
        }
        JSONObject a = u == null && !FREE.contains(op) ? refuse(op, "用户不存在") : answer(op, r, u, base);
        if (a != null && LISTS.containsKey(op)) {
            for (String k : LISTS.get(op)) {
                if (!a.has(k)) {
                    a.put(k, new JSONArray());
                }
            }
        }
        return a;
    }

    private JSONObject answer(String op, JSONObject r, User u, String base) throws JSONException {
        String err;
        switch (op) {
            case "userLogin":
                if (!u.password.equals(r.optString("password"))) {
                    return res(0, "密码错误");
                }
                return login(u, r, "login_time", "登录成功");
            case "loginAccount": {
                String acc = r.optString("account");
                List<User> list = new ArrayList<>();
                if (r.has("smscode")) {
                    if ((err = check(r, acc, "1", "smscode")) != null) {
                        return res(0, err);
                    }
                    list = byPhone(acc);
                    if (list.isEmpty()) {
                        return res(-1, "该手机号未绑定账号");
                    }
                    use(r);
                } else {
                    for (User x : users.values()) {
                        if ((x == find(acc) || x.phone.equals(acc)) && !acc.isEmpty()) {
                            list.add(x);
                        }
                    }
                    if (list.isEmpty()) {
                        return res(0, "用户不存在");
                    }
                }
                JSONArray a = new JSONArray();
                for (User x : list) {
                    // By password: the accounts of that name or phone, with the password typed; userLogin checks it.
                    a.put(obj("username", x.username, "password", r.has("smscode") ? x.password : r.optString("password")));
                }
                return res(1, "", "userList", a);
            }
            case "smsLogin": {
                String m = r.optString("mobile");
                if ((err = check(r, m, "1", "smscode")) != null) {
                    return res(0, err);
                }
                use(r);
                List<User> list = byPhone(m);
                User x = list.isEmpty() ? newUser(null, randomText(8, "abcdefghjkmnpqrstuvwxyz23456789")) : list.get(0);
                x.phone = m;
                return login(x, r, "login_time", "登录成功").put("password", x.password);
            }
            case "userAndOneRegister":
                return register(r, r.optString("username"), "");
            case "mobileRegister": {
                String m = r.optString("mobile");
                if ((err = check(r, m, "0", "smscode")) != null) {
                    return res(0, err);
                }
                JSONObject a = register(r, m, m);
                if (a.getInt("code") == 1) {
                    use(r);
                }
                return a;
            }
            case "getMobileSms": {
                String m = r.optString("mobile"), t = r.optString("operatetype");
                if (m.isEmpty()) {
                    return res(0, "请输入手机号");
                } else if (t.length() != 1 || !"01234".contains(t)) {
                    return res(0, "操作类型错误");
                } else if ("0".equals(t) && find(m) != null) {
                    return res(0, "该手机号已注册");
                } else if ("234".contains(t) && u == null) {
                    return res(0, "用户不存在");
                } else if ("34".contains(t) && !u.phone.equals(m)) {
                    return res(0, "该手机号未绑定此账号");
                }
                return res(1, "验证码已发送", "mobile", m, "sessionid", issue(m, t));
            }
            case "getEmailCode": {
                boolean un = "1".equals(r.optString("unbund"));
                String e = un ? u.email : r.optString("email");
                if (!e.contains("@")) {
                    return res(0, un ? "未绑定邮箱" : "邮箱格式不正确");
                }
                return res(1, "验证码已发送", "email", e, "sessionid", issue(e, "mail" + (un ? 1 : 0)));
            }
            case "userBindMob":
            case "userBindEmail": {
                boolean mob = op.equals("userBindMob"), un = "1".equals(r.optString("unbund"));
                if (!u.password.equals(r.optString("userpwd"))) {
                    return res(0, "密码错误");
                }
                String target = un ? (mob ? u.phone : u.email) : r.optString(mob ? "mobile" : "email");
                String kind = mob ? (un ? "3" : "2") : "mail" + (un ? 1 : 0);
                if ((err = check(r, target, kind, mob ? "smscode" : "emailcode")) != null) {
                    return res(0, err);
                }
                use(r);
                if (mob) {
                    u.phone = un ? "" : target;
                } else {
                    u.email = un ? "" : target;
                }
                return res(1, un ? "解绑成功" : "绑定成功");
            }
            case "getBindInfo":
                return res(1, "", "mobile", u.phone, "email", u.email);
            case "getUserPwd": {
                if ("email".equals(r.optString("type"))) {
                    if (u.email.isEmpty() || !u.email.equals(r.optString("email"))) {
                        return res(0, "该邮箱未绑定此账号");
                    }
                    u.password = randomText(8, "abcdefghjkmnpqrstuvwxyz23456789");
                    lastCodes.put(u.email, u.password);
                    return res(1, "新密码已发送至您的邮箱", "email", u.email);
                }
                String m = r.optString("mobile"), pwd = r.optString("newpwd");
                if (m.isEmpty() || !u.phone.equals(m)) {
                    return res(0, "该手机号未绑定此账号");
                } else if ((err = check(r, m, "4", "smscode")) != null) {
                    return res(0, err);
                } else if (pwd.length() < 6) {
                    return res(0, "新密码格式不正确");
                }
                use(r);
                u.password = pwd;
                return res(1, "密码重置成功，请使用新密码登录");
            }
            case "userModifyPwd":
                if (!u.password.equals(r.optString("oldPwd"))) {
                    return res(0, "原密码错误");
                } else if (r.optString("newPwd").length() < 6) {
                    return res(0, "新密码格式不正确");
                }
                u.password = r.optString("newPwd");
                return res(1, "修改密码成功");
            case "verifyIdcard": {
                String no = r.optString("cardNo").trim().toUpperCase(), name = r.optString("realName").trim();
                if (name.isEmpty() || !idValid(no)) {
                    return res(0, "身份信息有误，认证失败", "isok", false);
                }
                u.realName = name;
                return res(1, "认证成功", "isok", true);
            }
            case "getBalance":
                return obj("a", 1, "b", "" + u.ptb, "c", "" + u.yxb, "d", "");
            case "queryDiscount":
                return u.discount ? res(1, "可使用优惠") : res(0, "暂无优惠");
            case "submitUserInfo":
                return res(1, "");
            case "userRecharge":
                if (!u.sessions.contains(r.optString("logintime") + "#" + r.optString("sign"))) {
                    return res(0, "登录已失效，请重新登录");
                }
                return records(r, u, true);
            case "payRecords":
                return records(r, u, false);
            case "userGif": {
                JSONArray gl = new JSONArray(), ll = new JSONArray();
                for (Gift g : gifts) {
                    String c = g.codes.get(u.username);
                    gl.put(gift(g, r).put("remainGif", "" + g.remain).put("showCode", c == null ? "0" : "1")
                            .put("activationCode", c == null ? "" : c));
                    if (c != null) {
                        ll.put(obj("code", c, "title", g.title, "starttime", "" + g.start, "endtime", "" + g.end));
                    }
                }
                return res(1, "", "gameName", gameName(r), "giftList", gl, "logList", ll);
            }
            case "userGifDetail":
            case "userPickUpGif": {
                Gift g = null;
                for (Gift x : gifts) {
                    g = x.id.equals(r.optString("giftInfoId")) ? x : g;
                }
                if (g == null) {
                    return res(0, "礼包不存在");
                }
                String c = g.codes.get(u.username);
                if (op.equals("userGifDetail")) {
                    return res(1, "", "remainGif", "" + g.remain, "showCode", c == null ? "0" : "1",
                            "activationCode", c == null ? "" : c, "giftData", gift(g, r));
                } else if (c != null) {
                    return res(0, "您已领取过该礼包");
                } else if (g.remain <= 0) {
                    return res(0, "礼包已领完");
                }
                c = randomText(12, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
                g.codes.put(u.username, c);
                g.remain--;
                return res(1, "领取成功", "activationCode", c);
            }
            case "userNotice": {
                List<JSONObject> l = new ArrayList<>();
                for (Notice n : notices) {
                    l.add(obj("id", n.id, "title", n.title, "popup", "0", "content", n.content, "createtime",
                            "" + n.time, "type", "1", "read", n.viewedBy.contains(u.userid) ? "1" : "0"));
                }
                return res(1, "", "noticesList", page(l, r.optInt("page", 1)));
            }
            case "userViewNotice":
                for (Notice n : notices) {
                    if (n.id.equals(r.optString("noticeid"))) {
                        n.viewedBy.add(u.userid);
                        return res(1, "", "redNoticesCount", "" + unread(u));
                    }
                }
                return res(0, "公告不存在");
            case "redNotices":
                return res(1, "", "redNoticesCount", "" + unread(u));
            case "shareLink": {
                String url = base + "share?uid=" + u.userid + "&gameid=" + r.optString("gameid");
                return res(1, "", "share_url", url,
                        "tip", "我在玩" + gameName(r) + "，快来一起玩：" + url + " 分享链接已复制，快去发给好友吧");
            }
            case "ptbPay": {
                int money = (int) Math.ceil(r.optDouble("money", 0));
                if (money <= 0) {
                    return refuse(op, "金额错误");
                } else if (u.ptb < money) {
                    return refuse(op, "余额不足");
                }
                u.ptb -= money;
                return obj("a", 1, "b", order(u, false, "" + money, 1, "平台币", gameName(r)).orderid, "c", "支付成功");
            }
            case "userGameInfo":
                return res(1, "上报成功");
            case "loginOut":
                u.sessions.clear();
                return obj("a", 1, "b", "退出成功");
            default:
                return null;
        }
    }

    /** Reads the multipart avatar upload: text fields username, userid, appid and the file "uploadfile". */
    private JSONObject upload(HttpExchange ex, String base) throws IOException, JSONException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = type.contains("boundary=") ? type.substring(type.indexOf("boundary=") + 9).replace("\"", "") : "";
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        // ISO-8859-1 maps each byte to one char, so the file survives the round trip.
        String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        JSONObject fields = new JSONObject();
        byte[] file = null;
        for (String part : boundary.isEmpty() ? new String[0] : body.split("--" + Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, h).contains("filename=")) {
                file = name.group(1).equals("uploadfile") ? value.getBytes(StandardCharsets.ISO_8859_1) : file;
            } else {
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        received.add(obj("uploadfile", fields));
        synchronized (this) {
            User u = find(fields.optString("username"));
            if (u == null || !u.userid.equals(fields.optString("userid"))) {
                return res(0, "用户不存在");
            } else if (file == null || file.length == 0) {
                return res(0, "请选择图片");
            }
            avatars.put(u.userid, file);
            u.avatar = base + "avatar/" + u.userid + ".jpg";
            return res(1, "头像上传成功", "userIcon", u.avatar);
        }
    }

    // ---- helpers ----

    private User newUser(String username, String password) {
        User u = new User();
        u.userid = String.valueOf(++nextId);
        u.username = username != null ? username : "yx" + u.userid;
        u.password = password;
        users.put(u.username.toLowerCase(), u);
        return u;
    }

    private User find(String username) {
        return username == null || username.isEmpty() ? null : users.get(username.toLowerCase());
    }

    private User byId(String userid) {
        for (User u : users.values()) {
            if (u.userid.equals(userid)) {
                return u;
            }
        }
        return null;
    }

    private List<User> byPhone(String phone) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!phone.isEmpty() && u.phone.equals(phone)) {
                list.add(u);
            }
        }
        return list;
    }

    private JSONObject register(JSONObject r, String name, String phone) throws JSONException {
        if (name.isEmpty() || r.optString("password").length() < 6) {
            return res(0, "用户名或密码格式不正确");
        } else if (find(name) != null) {
            return res(0, "用户名已存在");
        }
        User u = newUser(name, r.optString("password"));
        u.phone = phone;
        return login(u, r, "reg_time", "注册成功");
    }

    /** A login answer; it issues a session "time#sign" that later requests (and the NSdk server) may check. */
    private JSONObject login(User u, JSONObject r, String timeKey, String msg) throws JSONException {
        long t = now();
        String sign = StandInServer.md5(u.username + "|" + t + "|" + server.appKey);
        u.sessions.add(t + "#" + sign);
        return res(1, msg, "username", u.username, "sign", sign, timeKey, "" + t,
                "memkey", StandInServer.md5(u.userid + server.appKey).substring(0, 16), "mobile", u.phone,
                "email", u.email, "gameName", gameName(r), "usericon", u.avatar, "userid", u.userid,
                "choice", u.choice, "isok", !u.realName.isEmpty());
    }

    /** Sends a 6-digit code to target for op; a newer one to the same target and op makes it stale. */
    private String issue(String target, String op) {
        Code c = new Code();
        c.target = target;
        c.op = op;
        c.code = randomText(6, "0123456789");
        c.time = System.currentTimeMillis();
        String sessionid = StandInServer.md5(target + op + c.time + random.nextLong());
        codes.put(sessionid, c);
        latest.put(target + "|" + op, sessionid);
        lastCodes.put(target, c.code);
        return sessionid;
    }

    /** null when the request's sessionid and code match a live code sent to target for op. */
    private String check(JSONObject r, String target, String op, String codeKey) {
        String sessionid = r.optString("sessionid");
        Code c = codes.get(sessionid);
        if (c == null || !c.target.equals(target) || !c.op.equals(op) || !c.code.equals(r.optString(codeKey))) {
            return "验证码错误";
        } else if (c.used || !sessionid.equals(latest.get(target + "|" + op))
                || System.currentTimeMillis() - c.time > CODE_LIFE) {
            return "验证码已失效，请重新获取";
        }
        return null;
    }

    private void use(JSONObject r) {
        codes.get(r.optString("sessionid")).used = true;
    }

    private JSONObject records(JSONObject r, User u, boolean recharge) throws JSONException {
        String status = r.optString(recharge ? "status" : "type");
        List<JSONObject> l = new ArrayList<>();
        for (Order o : orders) {
            if (o.user == u && o.recharge == recharge && status.equals("" + o.status)) {
                l.add(obj("game_name", o.game, "orderid", o.orderid, "amount", o.amount, "status", "" + o.status,
                        "create_time", "" + o.time, "payname", o.payname));
            }
        }
        return res(1, "", recharge ? "rechargesList" : "records", page(l, r.optInt("page", 1)));
    }

    private Order order(User u, boolean recharge, String amount, int status, String payname, String game) {
        Order o = new Order();
        o.user = u;
        o.recharge = recharge;
        o.amount = amount;
        o.status = status;
        o.payname = payname;
        o.game = game;
        o.time = now();
        o.orderid = (recharge ? "R" : "C") + o.time + (orders.size() + 1);
        orders.add(0, o);
        return o;
    }

    private JSONObject gift(Gift g, JSONObject r) throws JSONException {
        return obj("id", g.id, "title", g.title, "gameid", r.optString("gameid"), "content", g.content,
                "method", g.method, "starttime", "" + g.start, "endtime", "" + g.end, "total", "" + g.total);
    }

    private int unread(User u) {
        int n = 0;
        for (Notice x : notices) {
            n += x.viewedBy.contains(u.userid) ? 0 : 1;
        }
        return n;
    }

    private static JSONArray page(List<JSONObject> items, int page) {
        JSONArray a = new JSONArray();
        for (int i = Math.max(page - 1, 0) * PAGE; i < items.size() && a.length() < PAGE; i++) {
            a.put(items.get(i));
        }
        return a;
    }

    /** 17 digits and a check character (ISO 7064 MOD 11-2, as on resident ID cards). */
    static boolean idValid(String no) {
        if (!no.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return no.charAt(17) == "10X98765432".charAt(sum % 11);
    }

    private static String gameName(JSONObject r) {
        return "游戏" + r.optString("gameid");
    }

    private String randomText(int length, String chars) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A refusal in the keys the request's parser reads. */
    private static JSONObject refuse(String op, String msg) throws JSONException {
        switch (op) {
            case "getBalance":
                return obj("a", 0, "d", msg);
            case "ptbPay":
                return obj("a", 0, "c", msg);
            case "loginOut":
                return obj("a", 0, "b", msg);
            default:
                return res(0, msg);
        }
    }

    private static JSONObject res(int code, String msg, Object... more) throws JSONException {
        return obj(more).put("code", code).put("msg", msg);
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }
}
