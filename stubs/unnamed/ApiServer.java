// Stand-in for the vendor API server (status and config, accounts, captcha, score, goods, orders, feedback, upload credentials): plain JDK HTTP server, data in memory.
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers every path the app calls with {"status": 0 or an error code, "msg": ..., "data": ...}.
 * The material library lists a few fonts (type 5) and serves their files under /materials/.
 * Accounts work (captcha, register, password/token/anonymous login, profile, sign-in, score,
 * redeem, unregister); goods and orders stay unpaid, and no account becomes VIP, except through
 * markPaid/markVip, which only tests call. The status answer keeps every check on.
 */
public class ApiServer {
    public static final int PORT = 18080;
    public static final int SIGN_IN_SCORE = 10;
    public static final int PAGE_SIZE = 20;
    public static final String[] FEATURES = {"add_watermark", "aspect_ratio", "audio_mix", "audio_tracks", "clip_duration",
            "compression", "concat", "crop_view", "flip", "live_recording", "make_m3u8", "md5_update", "remove_audio",
            "remove_watermark", "reverse", "rotation", "split", "subtitle", "sync", "tempo", "transcode", "video_album",
            "video_cover", "video_fade", "video_mix", "video_mosaic", "video_to_image"};

    public static class Account {
        public long id;
        public String username;
        public String password;
        public String deviceId;
        public String token;
        public String nickname;
        public long channelId;
        public long vipExpireTime;
        public int score;
        public String signInDay;
        public String pushToken;
        public List<JSONObject> scoreLog = new ArrayList<>();
    }

    public final HttpServer server;
    public final SecureRandom random = new SecureRandom();
    public final AtomicLong ids = new AtomicLong(1000);
    public final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    public final Map<String, int[]> redeemCodes = new ConcurrentHashMap<>();
    public final java.util.Set<String> usedRedeemCodes = ConcurrentHashMap.newKeySet();
    public final Map<Long, JSONObject> goods = new LinkedHashMap<>();
    public final Map<Long, JSONObject> orders = new ConcurrentHashMap<>();
    public final List<JSONObject> feedbacks = new ArrayList<>();
    /** Font materials (type 5), served from the fonts Robolectric's native runtime carries on the class path. */
    public static final String[] MATERIAL_FONTS = {"Arvo-Bold", "ArbutusSlab-Regular"};
    public final List<String> downloadedMaterials = new ArrayList<>();
    /** Only tests fill these: entries merged into the status answer's data, its extra and its config. */
    public final JSONObject testStatus = new JSONObject();
    public final JSONObject testExtra = new JSONObject();
    public final JSONObject testConfig = new JSONObject();

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        addGoods("VIP", "VIP 30 days", 1200, 0, 30);
        addGoods("VIP", "VIP 365 days", 9800, 0, 365);
        addGoods("DONATE", "Donate", 600, 0, 0);
        addGoods("MALL", "Mall item", 0, 500, 0);
    }

    /**
     * Starts on 127.0.0.1; port 0 takes a free port (see getPort).
     */
    public static ApiServer start(int port) throws IOException {
        ApiServer apiServer = new ApiServer(port);
        apiServer.server.start();
        return apiServer;
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("API stand-in on http://127.0.0.1:" + apiServer.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- only tests call these ----

    public void markVip(long accountId, int days) {
        Account account = accounts.get(accountId);
        long base = Math.max(account.vipExpireTime, System.currentTimeMillis());
        account.vipExpireTime = base + days * 86400000L;
    }

    public void markPaid(long orderId) {
        JSONObject order = orders.get(orderId);
        order.put("payStatus", "PAYED");
        order.put("orderStatus", "FINISHED");
        order.put("payTime", System.currentTimeMillis());
        Account account = accounts.get(order.getLong("accountId"));
        if (account != null && order.getIntValue("vipDays") > 0) {
            markVip(account.id, order.getIntValue("vipDays"));
        }
    }

    public void addRedeemCode(String code, int vipDays, int score) {
        redeemCodes.put(code, new int[]{vipDays, score});
    }

    public String captchaAnswer(String captchaId) {
        return captchas.get(captchaId);
    }

    public String sentCode(String item) {
        return sentCodes.get(item);
    }

    public Account findAccount(String username) {
        for (Account account : accounts.values()) {
            if (username.equals(account.username)) return account;
        }
        return null;
    }

    // ---- requests ----

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.startsWith("/materials/")) {
                InputStream font = ApiServer.class.getClassLoader().getResourceAsStream("fonts/" + path.substring(path.lastIndexOf('/') + 1));
                if (font == null) send(exchange, 404, "text/plain", new byte[0]);
                else send(exchange, 200, "font/ttf", readAll(font));
                return;
            }
            if (path.startsWith("/infra/trade/")) {
                send(exchange, 200, "text/plain", "Payment is not available here; the order stays unpaid.".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject req = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            if (req == null) req = new JSONObject();
            JSONObject answer = answer(exchange, path, req);
            if (answer == null) {
                send(exchange, 404, "application/json", fail(404, "no such path " + path).toJSONString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "application/json", fail(500, String.valueOf(e)).toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public synchronized JSONObject answer(HttpExchange exchange, String path, JSONObject req) {
        JSONObject device = deviceInfo(req);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        switch (path) {
            case "/api/app/status":
                return ok(status(base, req, device));
            case "/api/infra/captcha/bridge": {
                String captchaId = Long.toHexString(random.nextLong());
                String code = String.valueOf(1000 + random.nextInt(9000));
                captchas.put(captchaId, code);
                JSONObject data = new JSONObject();
                data.put("captchaId", captchaId);
                data.put("question", "Type the code " + code);
                return ok(data);
            }
            case "/api/infra/captcha/send": {
                String item = req.getString("item");
                if (isEmpty(item) || isEmpty(req.getString("sendCaptchaType"))) return fail(5, "parameters missing");
                if (!checkCaptcha(req.getString("captchaData"))) return fail(100027, "captcha wrong");
                String code = String.valueOf(100000 + random.nextInt(900000));
                sentCodes.put(item, code);
                System.out.println("API stand-in: code " + code + " sent to " + item);
                JSONObject answer = ok(null);
                answer.put("send_duration_s", 60);
                return answer;
            }
            case "/api/infra/sfid/random": {
                String id = req.getBooleanValue("decimal") ? String.valueOf(Math.abs(random.nextLong())) : Long.toHexString(random.nextLong());
                return ok(id);
            }
            case "/api/app/account/register": {
                String username = req.getString("username");
                String password = req.getString("password");
                JSONObject captcha = parse(req.getString("captchaData"));
                if (isEmpty(username) || isEmpty(password) || captcha == null) return fail(5, "parameters missing");
                String code = sentCodes.get(username);
                if (code == null || !code.equals(captcha.getString("captchaData"))) return fail(100032, "verification code wrong");
                if (findAccount(username) != null) return fail(100035, "account exists");
                sentCodes.remove(username);
                Account account = newAccount(device);
                account.username = username;
                account.password = password;
                account.nickname = username;
                return ok(null);
            }
            case "/api/app/account/reset/pwd/login": {
                String username = req.getString("username");
                JSONObject captcha = parse(req.getString("captchaData"));
                if (isEmpty(username) || isEmpty(req.getString("password")) || captcha == null) return fail(5, "parameters missing");
                Account account = findAccount(username);
                if (account == null) return fail(100019, "no such account");
                String code = sentCodes.get(username);
                if (code == null || !code.equals(captcha.getString("captchaData"))) return fail(100032, "verification code wrong");
                sentCodes.remove(username);
                account.password = req.getString("password");
                account.token = null;
                return ok(null);
            }
            case "/api/app/account/login/pwd2": {
                if (!checkCaptcha(req.getString("captchaData"))) return fail(100027, "captcha wrong");
                Account account = findAccount(String.valueOf(req.getString("username")));
                if (account == null || !account.password.equals(req.getString("password"))) return fail(100026, "wrong username or password");
                account.token = newToken();
                return ok(accountJson(account));
            }
            case "/api/app/account/login/anonymous": {
                String deviceId = device.getString("deviceId");
                if (isEmpty(deviceId)) return fail(5, "parameters missing");
                Account account = null;
                for (Account a : accounts.values()) {
                    if (a.username == null && deviceId.equals(a.deviceId)) account = a;
                }
                if (account == null) {
                    account = newAccount(device);
                    account.nickname = "Guest " + account.id;
                }
                account.token = newToken();
                return ok(accountJson(account));
            }
            case "/api/app/account/login/token": {
                Account account = accounts.get(req.getLongValue("accountId"));
                if (account == null || account.token == null || !account.token.equals(req.getString("token"))) return fail(100008, "not logged in");
                return ok(accountJson(account));
            }
            case "/api/app/account/login/wx":
            case "/api/app/account/login/qq":
            case "/api/app/account/login/google":
            case "/api/app/account/login/facebook":
            case "/api/app/account/login/huawei":
            case "/api/app/account/login/bytedance":
                return fail(5, "this login is not available");
            case "/api/app/account/ticket": {
                Account account = accounts.get(device.getLongValue("accountId"));
                if (account == null) return fail(100008, "not logged in");
                return ok(Long.toHexString(random.nextLong()));
            }
            case "/api/app/material/list": {
                JSONObject data = new JSONObject();
                JSONArray categories = new JSONArray();
                JSONArray materials = new JSONArray();
                if (req.getIntValue("type") == 5) {
                    categories.add(JSON.parseObject("{\"id\":0,\"title\":\"All\"}"));
                    categories.add(JSON.parseObject("{\"id\":1,\"title\":\"Serif\"}"));
                    for (int i = 0; i < MATERIAL_FONTS.length; i++) {
                        JSONObject item = new JSONObject();
                        item.put("id", i + 1);
                        item.put("type", 5);
                        item.put("subType", 1);
                        item.put("name", MATERIAL_FONTS[i]);
                        item.put("author", "Robolectric fonts");
                        item.put("streamUrl", base + "/materials/" + MATERIAL_FONTS[i] + ".ttf");
                        item.put("streamBackupUrl", base + "/materials/backup/" + MATERIAL_FONTS[i] + ".ttf");
                        materials.add(item);
                    }
                }
                data.put("categories", categories);
                data.put("materials", materials);
                return ok(data);
            }
            case "/api/app/material/downloaded":
                downloadedMaterials.addAll(req.getJSONArray("ids").toJavaList(String.class));
                return ok(null);
            case "/api/app/goods": {
                JSONArray list = new JSONArray();
                for (JSONObject item : goods.values()) {
                    if (item.getString("type").equals(req.getString("type"))) list.add(item);
                }
                return ok(list);
            }
            case "/api/app/goods/detail": {
                JSONObject item = goods.get(req.getLongValue("id"));
                return item == null ? fail(100005, "no such goods") : ok(item);
            }
            default:
                break;
        }

        Account account = loggedIn(exchange, req);
        if (account == null) {
            return path.startsWith("/api/") ? fail(100008, "not logged in") : null;
        }
        switch (path) {
            case "/api/app/account/info":
                return ok(accountJson(account));
            case "/api/app/account/ping2":
                return ok(null);
            case "/api/app/account/sync/push/token":
                account.pushToken = req.getString("deviceToken");
                return ok(null);
            case "/api/app/account/unregister":
                accounts.remove(account.id);
                return ok(null);
            case "/api/app/account/signin": {
                String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                if (today.equals(account.signInDay)) return fail(100004, "already signed in today");
                account.signInDay = today;
                addScore(account, SIGN_IN_SCORE, "Daily sign-in");
                return ok(null);
            }
            case "/api/app/score/deduct": {
                int score = req.getIntValue("score");
                if (score <= 0) return fail(5, "parameters missing");
                if (account.score < score) return fail(100003, "score not enough");
                addScore(account, -score, req.getString("info"));
                return ok(null);
            }
            case "/api/app/account/score/list": {
                int page = Math.max(0, req.getIntValue("page"));
                List<JSONObject> log = new ArrayList<>(account.scoreLog);
                java.util.Collections.reverse(log);
                JSONObject data = new JSONObject();
                data.put("number", page);
                data.put("totalPages", (log.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                data.put("content", new JSONArray(new ArrayList<>(log.subList(Math.min(log.size(), page * PAGE_SIZE), Math.min(log.size(), (page + 1) * PAGE_SIZE)))));
                return ok(data);
            }
            case "/api/app/account/redeem": {
                String code = String.valueOf(req.getString("code"));
                if (usedRedeemCodes.contains(code)) return fail(100017, "code already used");
                int[] gain = redeemCodes.remove(code);
                if (gain == null) return fail(100016, "no such code");
                usedRedeemCodes.add(code);
                if (gain[0] > 0) markVip(account.id, gain[0]);
                if (gain[1] > 0) addScore(account, gain[1], "Redeem code");
                JSONObject data = new JSONObject();
                data.put("primaryAmount", gain[0]);
                data.put("secondaryAmount", gain[1]);
                return ok(data);
            }
            case "/api/app/account/feedback":
                feedbacks.add(req);
                return ok(null);
            // The answer has the shape of Tencent Cloud's temporary-credential reply, but the
            // keys, bucket and region are fixed words rather than issued credentials, so an upload
            // made with them cannot reach a real bucket.
            case "/api/infra/bucket/tx/config": {
                long now = System.currentTimeMillis() / 1000;
                JSONObject credentials = new JSONObject();
                credentials.put("tmpSecretId", "local");
                credentials.put("tmpSecretKey", "local");
                credentials.put("sessionToken", newToken());
                JSONObject data = new JSONObject();
                data.put("credentials", credentials);
                data.put("startTime", now);
                data.put("expiredTime", now + 1800);
                data.put("bucket", "local");
                data.put("region", "local");
                data.put("uploadPath", "feedback/" + account.id);
                return ok(data);
            }
            case "/api/app/vip/order/create":
            case "/api/app/donate/order/create":
            case "/api/app/mall/order/create": {
                JSONObject item = goods.get(req.getLongValue("goodsId"));
                if (item == null) return fail(100005, "no such goods");
                JSONObject order = newOrder(account, item, req);
                if (path.contains("donate") && req.getInteger("fee") != null) order.put("fee", req.getInteger("fee"));
                if (path.contains("donate") && !isEmpty(req.getString("title"))) order.put("title", req.getString("title"));
                if (path.contains("mall") && item.getIntValue("costScore") > account.score && req.getBooleanValue("useScore")) {
                    return fail(100003, "score not enough");
                }
                orders.put(order.getLong("id"), order);
                return ok(order);
            }
            case "/api/app/vip/order/create/google":
                return fail(100040, "purchase not verified");
            case "/api/app/order/detail": {
                JSONObject order = orders.get(req.getLongValue("orderId"));
                if (order == null || order.getLongValue("accountId") != account.id) return fail(100005, "no such order");
                return ok(order);
            }
            case "/api/app/order/cancel": {
                JSONObject order = orders.get(req.getLongValue("orderId"));
                if (order == null || order.getLongValue("accountId") != account.id) return fail(100005, "no such order");
                order.put("orderStatus", "CANCELED");
                return ok(null);
            }
            case "/api/app/order/recent": {
                JSONArray list = new JSONArray();
                for (JSONObject order : orders.values()) {
                    if (order.getLongValue("accountId") == account.id) list.add(order);
                }
                return ok(list);
            }
            default:
                return path.startsWith("/api/") ? fail(404, "no such path " + path) : null;
        }
    }

    /**
     * Pay features and their checks on: every tool is VIP-only and charges score, the pay
     * channels and the score mall are on.
     */
    public JSONObject status(String base, JSONObject req, JSONObject device) {
        JSONObject extra = new JSONObject();
        for (String feature : FEATURES) {
            extra.put(feature + "_vip", true);
            extra.put(feature + "_score", 10);
        }
        extra.put("max_no_vip_watermark_count", 1);
        extra.put("max_vip_watermark_count", 10);
        extra.put("max_no_vip_delogo_count", 1);
        extra.put("max_vip_delogo_count", 10);
        extra.put("max_no_vip_mosaic_count", 1);
        extra.put("max_vip_mosaic_count", 10);
        extra.put("score_mall_enable", true);
        extra.put("reward_ad_score_enable", true);
        extra.put("redeem_enable", true);
        extra.put("vip_agreement_enable", true);
        extra.put("donate_after_login", true);
        extra.put("account_reason", "An account keeps your VIP membership and your score.");
        extra.put("kefu_email", "support@vendor.invalid");

        JSONObject config = new JSONObject();
        config.put("captcha_bridge_url", base + "/api/infra/captcha/bridge?channelId={channelId}&action={action}");
        for (String key : new String[]{"can_pwd_login", "can_email_register", "can_phone_register", "can_annm_login",
                "can_wx_login", "can_qq_login", "can_dy_login", "can_hw_login", "can_google_login", "can_facebook_login",
                "can_ali_pay", "can_wx_pay", "can_google_pay"}) {
            config.put(key, true);
        }

        JSONObject data = new JSONObject();
        data.put("enabled", true);
        data.put("debug", true);
        data.put("latestVersionCode", device.getIntValue("versionCode"));
        data.put("upgradeUrl", base + "/download/app.apk");
        data.put("upgradeMsg", "");
        data.put("forceUpgrade", false);
        data.put("token", "Video Kit, tools to convert, compress and edit videos: " + base + "/download/app.apk");
        data.put("channels", new JSONArray());
        data.put("extra", extra);
        data.put("config", config);
        extra.putAll(testExtra);
        config.putAll(testConfig);
        data.putAll(testStatus);
        return data;
    }

    public Account loggedIn(HttpExchange exchange, JSONObject req) {
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null) return null;
        for (Account account : accounts.values()) {
            if (token.equals(account.token)) return account;
        }
        return null;
    }

    public Account newAccount(JSONObject device) {
        Account account = new Account();
        account.id = ids.incrementAndGet();
        account.deviceId = device.getString("deviceId");
        account.channelId = Math.max(1, device.getLongValue("channelId"));
        accounts.put(account.id, account);
        return account;
    }

    public JSONObject accountJson(Account account) {
        JSONObject json = new JSONObject();
        json.put("accountId", account.id);
        json.put("userId", 10000000L + account.id);
        json.put("channelId", account.channelId);
        json.put("token", account.token);
        json.put("nickname", account.nickname);
        json.put("avatar", null);
        json.put("vip", account.vipExpireTime > System.currentTimeMillis());
        json.put("vipExpireTime", account.vipExpireTime > 0 ? account.vipExpireTime : null);
        json.put("score", account.score);
        json.put("signedIn", new SimpleDateFormat("yyyyMMdd").format(new Date()).equals(account.signInDay));
        json.put("signInScore", SIGN_IN_SCORE);
        json.put("rewardAdScore", 5);
        json.put("accountBound", account.username != null);
        json.put("bindScore", 20);
        json.put("pushToken", account.pushToken);
        return json;
    }

    public void addScore(Account account, int score, String title) {
        account.score += score;
        JSONObject entry = new JSONObject();
        entry.put("title", title);
        entry.put("time", System.currentTimeMillis());
        entry.put("score", score);
        account.scoreLog.add(entry);
    }

    public void addGoods(String type, String title, int price, int costScore, int vipDays) {
        long id = goods.size() + 1;
        JSONObject item = new JSONObject();
        item.put("id", id);
        item.put("type", type);
        item.put("title", title);
        item.put("content", title);
        item.put("price", price);
        item.put("costScore", costScore);
        item.put("earnScores", 0);
        item.put("inventory", 100);
        item.put("discount", 100);
        item.put("postageFee", 0);
        item.put("vipDays", vipDays);
        item.put("seq", id);
        item.put("googleSku", "sku_" + id);
        item.put("googleSkuType", "INAPP");
        goods.put(id, item);
    }

    public JSONObject newOrder(Account account, JSONObject item, JSONObject req) {
        long id = ids.incrementAndGet();
        JSONObject order = new JSONObject();
        order.put("id", id);
        order.put("orderNo", "NO" + id);
        order.put("tradeNo", "T" + id);
        order.put("outTradeNo", "OT" + id);
        order.put("accountId", account.id);
        order.put("title", item.getString("title"));
        order.put("content", item.getString("content"));
        order.put("goodsType", item.getString("type"));
        order.put("fee", item.getIntValue("price"));
        order.put("goodsFee", item.getIntValue("price"));
        order.put("postageFee", 0);
        order.put("costScore", item.getIntValue("costScore"));
        order.put("vipDays", item.getIntValue("vipDays"));
        order.put("payMethod", req.getString("payMethod"));
        // What the pay SDKs are handed: an unsigned Alipay order string and WeChat's package (the code_url
        // that WECHAT_NATIVE shows as a QR code); nothing can pay them here.
        order.put("aliPayInfo", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=OT" + id + "&sign=none");
        order.put("wxPackage", "WECHAT_NATIVE".equals(req.getString("payMethod")) ? "weixin://wxpay/bizpayurl?pr=" + id : "Sign=WXPay");
        // WeChat's prepay fields for the WeChat app, unsigned like the Alipay string.
        order.put("wxAppId", "stand-in");
        order.put("wxMchId", "stand-in");
        order.put("wxPrepayId", "wx" + id);
        order.put("wxNoncestr", "n" + id);
        order.put("wxTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
        order.put("wxSign", "none");
        order.put("payStatus", "NOT_PAY");
        order.put("orderStatus", "CREATED");
        order.put("channelId", (int) account.channelId);
        order.put("deliverName", req.getString("name"));
        order.put("deliverCell", req.getString("cell"));
        order.put("deliverAddress", req.getString("address"));
        order.put("comments", req.getString("comments"));
        order.put("created", System.currentTimeMillis());
        return order;
    }

    /**
     * The captcha data is what CaptchaBridge sends: {"captchaId":..,"answer":..}; each captcha
     * counts once.
     */
    public boolean checkCaptcha(String captchaData) {
        JSONObject data = parse(captchaData);
        if (data == null || data.getString("captchaId") == null) return false;
        String answer = captchas.remove(data.getString("captchaId"));
        return answer != null && answer.equals(data.getString("answer"));
    }

    public String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    public static JSONObject deviceInfo(JSONObject req) {
        Object info = req.get("deviceInfo");
        if (info instanceof JSONObject) return (JSONObject) info;
        JSONObject parsed = info instanceof String ? parse((String) info) : null;
        return parsed == null ? new JSONObject() : parsed;
    }

    public static JSONObject parse(String text) {
        try {
            return text == null ? null : JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("status", 0);
        answer.put("msg", "ok");
        answer.put("data", data);
        return answer;
    }

    public static JSONObject fail(int status, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("status", status);
        answer.put("msg", msg);
        return answer;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
