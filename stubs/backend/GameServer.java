package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's backend server (a game's server is not rebuilt here). It speaks the
 * SDK's protocol on 127.0.0.1: the API ("ct" and "ac" in the query, "data=" the URL-encoded Base64
 * of a JSON object), answering with the {code, state, msg, data} envelope and the data signed as
 * ApiClient checks it; the anti-addiction .php endpoints (multipart forms); the log endpoint; the
 * float icons; the TID service of the embedded report component; and the report WebSocket. Its
 * answers come from the requests and from what it keeps in memory: accounts keyed by the channel
 * token, numbered orders with their pay status, real-name records, play time, the TID. Orders stay
 * unpaid: this is no billing service.
 * <p>
 * Start it alone with {@code mvn -q exec:java -Dexec.mainClass=backend.GameServer -Dexec.args=8765};
 * meta-data SW_SERVER_URL = http://127.0.0.1:8765 points the SDK at it.
 */
public class GameServer implements Closeable {
    /** The sign salt the SDK checks responses with (a placeholder in its code). */
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
    /** The one the package_ network stack (the native cashier's pay/order) checks them with. */
    static final String PACKAGE_SIGN_SALT = "YOUR_SIGN_KEY";
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    /** Minutes a day that a player who is not a verified adult may play. */
    static final int MINOR_MINUTES = 60;

    private final ServerSocket socket;
    private final Gson gson = new Gson();

    // Server-side settings of the game, as its operators would set them.
    public volatile String antiAddiction = "0";
    public volatile int changeToCashier = 0;
    public volatile String nativePay = "0";
    public volatile String miniGame = "1";
    public volatile String qqGroupKey = "sw-qq-group-key";
    public volatile String serviceQq = "800800800";
    public final Map<String, String[]> products = new LinkedHashMap<>();
    public final List<String[]> placements = new CopyOnWriteArrayList<>();
    public final List<String[]> gifts = new CopyOnWriteArrayList<>();
    public final List<String[]> coupons = new CopyOnWriteArrayList<>();

    // What the server keeps.
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final List<String> socketMessages = new CopyOnWriteArrayList<>();
    /** WebSocket connections open now. */
    public final AtomicInteger openSockets = new AtomicInteger();
    private final AtomicInteger nextRid = new AtomicInteger(10001);
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    private JsonObject tid;

    /** A player account, made at its first login. */
    public static class Account {
        public final String rid;
        public final String token;
        public String realName = "";
        public String idCard = "";
        /** When the current play session was verified, for the play-time rules. */
        public long playStart;
        public String verify = "";

        Account(String rid, String token) {
            this.rid = rid;
            this.token = token;
        }
    }

    /** An order placed by a player; status 1 is unpaid, 2 paid. */
    public static class Order {
        public final String cno;
        public final String rid;
        public final String productId;
        public final String price;
        public final String gameOrderId;
        public volatile int status = 1;
        public volatile String payType = "";
        public volatile String payTime = "";

        Order(String cno, String rid, String productId, String price, String gameOrderId) {
            this.cno = cno;
            this.rid = rid;
            this.productId = productId;
            this.price = price;
            this.gameOrderId = gameOrderId;
        }
    }

    /** A request as the server received it: its route ("ct/ac", or the path) and its fields. */
    public static class Request {
        public final String route;
        public final Map<String, String> fields;

        Request(String route, Map<String, String> fields) {
            this.route = route;
            this.fields = fields;
        }
    }

    public GameServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        products.put("com.test.cs1", new String[]{"60元宝", "6.00"});
        placements.add(new String[]{"reward_video", "b5f1234567890", "1"});
        gifts.add(new String[]{"1", "新手礼包", "元宝x100", "1"});
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "game-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The base address to give meta-data SW_SERVER_URL. */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** The requests received on one route, oldest first. */
    public List<Request> received(String route) {
        List<Request> list = new ArrayList<>();
        for (Request request : requests) {
            if (request.route.equals(route)) {
                list.add(request);
            }
        }
        return list;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Game server stand-in on " + server.url());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "game-server-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            String target = requestLine.split(" ")[1];
            if ("websocket".equalsIgnoreCase(headers.get("Upgrade"))) {
                openSockets.incrementAndGet();
                try {
                    webSocket(s, headers.get("Sec-WebSocket-Key"));
                } finally {
                    openSockets.decrementAndGet();
                }
                return;
            }
            if (target.startsWith("/assets/") && target.endsWith(".png")) {
                requests.add(new Request(target, new LinkedHashMap<String, String>()));
                respond(s.getOutputStream(), "image/png", floatIcon());
                return;
            }
            int length = headers.containsKey("Content-Length") ? Integer.parseInt(headers.get("Content-Length")) : 0;
            byte[] body = new byte[length];
            for (int read = 0; read < length; ) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String text = new String(body, StandardCharsets.UTF_8);
            String contentType = headers.containsKey("Content-Type") ? headers.get("Content-Type") : "";
            String answer = route(target, contentType, text);
            respond(s.getOutputStream(), "application/json; charset=utf-8",
                    answer == null ? null : answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    private static void respond(OutputStream out, String type, byte[] body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body;
        String status = body == null ? "404 Not Found" : "200 OK";
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    /** The float icon the SDK fetches: a plain orange disc. */
    private static byte[] floatIcon() throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xF08C00));
        graphics.fillOval(0, 0, 96, 96);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The answer to one request, or null for a page the server does not have. */
    private String route(String target, String contentType, String body) {
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        Map<String, String> query = formFields(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
        Map<String, String> fields = contentType.startsWith("multipart/")
                ? multipartFields(body) : formFields(body);
        if (fields.containsKey("data")) {
            fields = dataFields(fields.get("data"));
        }
        String route = query.containsKey("ct") ? query.get("ct") + "/" + query.get("ac") : path;
        requests.add(new Request(route, fields));
        if (path.endsWith(".php")) {
            return playTime(fields);
        }
        if (path.equals("/tid")) {
            return tid();
        }
        if (path.endsWith("/api")) {
            return "{\"code\":0,\"msg\":\"ok\"}";
        }
        if (!query.containsKey("ct")) {
            return null;
        }
        return api(route, fields);
    }

    /** The device's TID and client key (the server has one device): made when first asked, then kept. */
    private synchronized String tid() {
        if (tid == null) {
            tid = new JsonObject();
            tid.addProperty("tid", "T" + md5("tid" + System.nanoTime()));
            tid.addProperty("client_key", md5("key" + System.nanoTime()).substring(0, 16));
        }
        return tid.toString();
    }

    private static Map<String, String> formFields(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return fields;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** Each part of a multipart form: its name and its text. */
    private static Map<String, String> multipartFields(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : body.split("--[^\r\n]*\r\n")) {
            int name = part.indexOf("name=\"");
            int content = part.indexOf("\r\n\r\n");
            if (name < 0 || content < 0) {
                continue;
            }
            String value = part.substring(content + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
        }
        return fields;
    }

    /** The request's JSON object, sent Base64-encoded in "data". */
    private Map<String, String> dataFields(String data) {
        String json = new String(Base64.getDecoder().decode(data.trim()), StandardCharsets.UTF_8);
        Map<String, String> fields = new LinkedHashMap<>();
        JsonObject object = gson.fromJson(json, JsonObject.class);
        for (String key : object.keySet()) {
            fields.put(key, object.get(key).isJsonNull() ? "" : object.get(key).getAsString());
        }
        return fields;
    }

    // ---------------------------------------------------------------- API

    private String api(String route, Map<String, String> f) {
        String rid = value(f, "rid");
        Map<String, String> d = new LinkedHashMap<>();
        switch (route) {
            case "system/init":
            case "system/fusionInit":
                if (value(f, "gameid").isEmpty()) {
                    return fail("游戏不存在");
                }
                d.put("isantiaddiction", antiAddiction);
                d.put("initstatus", "1");
                d.put("initstatusmsg", "");
                d.put("time", now());
                d.put("h5LoginLink", url() + "/h5/index.html?type=swLogin");
                d.put("rebateh5url", "");
                d.put("floatshow", "1");
                return ok(d);
            case "user/fusionLogin":
                return login(value(f, "token"));
            case "pay/product": {
                String[] product = products.get(value(f, "productid"));
                if (product == null) {
                    return fail("商品不存在");
                }
                d.put("productid", value(f, "productid"));
                d.put("productname", product[0]);
                d.put("price", product[1]);
                d.put("param", md5(value(f, "productid") + product[1]));
                return ok(d);
            }
            case "pay/fusionOrder":
            case "pay/order": {
                String[] product = products.get(value(f, "productid"));
                if (product == null) {
                    return fail("商品不存在");
                }
                if (account(rid) == null) {
                    return fail("用户未登录");
                }
                Order order = placeOrder(rid, value(f, "productid"), product[1], value(f, "gamecno"));
                d.put("cno", order.cno);
                d.put("price", order.price);
                if (route.equals("pay/order")) {
                    d.put("url", url() + "/h5/pay.html?cno=" + order.cno + "&paytype=" + value(f, "paytype"));
                    return ok(d, PACKAGE_SIGN_SALT);
                }
                d.put("change", String.valueOf(changeToCashier));
                d.put("productid", order.productId);
                d.put("callback_url", url() + "/pay/notify");
                JsonObject info = new JsonObject();
                info.addProperty("cpOrderId", order.cno);
                info.addProperty("accountId", rid);
                info.addProperty("amount", order.price);
                info.addProperty("signType", "MD5");
                info.addProperty("sign", md5("accountId=" + rid + "amount=" + order.price + "cpOrderId=" + order.cno + SIGN_SALT));
                d.put("aligamesinfo", info.toString());
                return ok(d);
            }
            case "pay/payStatusNew": {
                Order order = orders.get(value(f, "cno"));
                if (order == null) {
                    return fail("订单不存在");
                }
                d.put("status", String.valueOf(order.status));
                d.put("price", order.price);
                d.put("paytype", order.payType);
                d.put("paytime", order.payTime);
                JsonArray reports = new JsonArray();
                if (order.status == 2) {
                    JsonObject report = new JsonObject();
                    report.addProperty("delay", 1);
                    report.addProperty("money", order.price);
                    reports.add(report);
                }
                d.put("reportdelay", reports.toString());
                return ok(d);
            }
            case "info/intro":
                d.put("loginurl", url() + "/h5/index.html?type=swLogin");
                d.put("centerurl", url() + "/h5/index.html?type=swUserCenter");
                d.put("normalcenterurl", url() + "/h5/index.html?type=swUserCenter");
                d.put("payurl", url() + "/h5/index.html?type=swPayCenter");
                d.put("nativepay", nativePay);
                d.put("normalfloaturl", "");
                d.put("rebatefloaturl", "");
                return ok(d);
            case "info/customerService": {
                JsonObject info = new JsonObject();
                info.addProperty("QQGroupKey", qqGroupKey);
                d.put("show", "1");
                d.put("info", info.toString());
                d.put("qq", serviceQq);
                return ok(d);
            }
            case "info/minigameList":
                d.put("minigame", url() + "/h5/minigame.html");
                d.put("minigamestatus", miniGame);
                d.put("minigameshow", miniGame);
                return ok(d);
            case "info/advParams": {
                JsonArray list = new JsonArray();
                for (String[] placement : placements) {
                    JsonObject item = new JsonObject();
                    item.addProperty("code", placement[0]);
                    item.addProperty("config", placement[1]);
                    item.addProperty("part", placement[2]);
                    list.add(item);
                }
                d.put("type", "topon");
                d.put("app_id", "sw-ad-app");
                d.put("app_key", "sw-ad-key");
                d.put("list", list.toString());
                return ok(d);
            }
            case "info/sdkContent":
                d.put("site", "sdk");
                d.put("content", "欢迎来到游戏");
                return ok(d);
            case "system/gameExtends":
                d.put("agetype", "1");
                return ok(d);
            case "info/rebateParams":
                d.put("rebatestatus", "0");
                d.put("hid", "");
                return ok(d);
            case "user/onlineVerify": {
                Account account = account(rid);
                if (account == null) {
                    return fail("用户不存在");
                }
                account.verify = md5(rid + System.nanoTime());
                account.playStart = System.currentTimeMillis();
                d.put("verify", account.verify);
                d.put("time", now());
                d.put("vsign", md5(rid + account.verify + SIGN_SALT));
                return ok(d);
            }
            case "user/realName": {
                Account account = account(rid);
                String idCard = value(f, "idcard");
                if (account == null) {
                    return fail("用户不存在");
                }
                if (!idCard.matches("\\d{17}[\\dXx]") || age(idCard) < 0) {
                    return fail("身份证号码有误");
                }
                account.realName = value(f, "cname");
                account.idCard = idCard;
                return realName(account);
            }
            case "user/realNameState": {
                Account account = account(rid);
                return account == null ? fail("用户不存在") : realName(account);
            }
            case "user/detail": {
                double total = 0;
                for (Order order : orders.values()) {
                    if (order.rid.equals(rid) && order.status == 2) {
                        total += Double.parseDouble(order.price);
                    }
                }
                d.put("totalpay", String.format(Locale.US, "%.2f", total));
                return ok(d);
            }
            case "gift/userGift":
                d.put("giftlist", list(gifts, "giftid", "name", "content", "num"));
                return ok(d);
            case "pay/couponList":
                d.put("couponlist", list(coupons, "couponuserid", "name", "quota", "concession", "status"));
                return ok(d);
            case "system/crash":
            case "system/activate":
            case "system/activateLogin":
            case "system/adReport":
            case "user/registerReport":
            case "message/timePoint":
            case "role/create":
            case "role/login":
            case "role/level":
                return ok(d);
            default:
                return fail("未知接口 " + route);
        }
    }

    private String login(String token) {
        if (token.isEmpty()) {
            return fail("登录凭证为空");
        }
        boolean isNew = !accounts.containsKey(token);
        if (isNew) {
            accounts.put(token, new Account(String.valueOf(nextRid.getAndIncrement()), token));
        }
        Account account = accounts.get(token);
        int age = age(account.idCard);
        Map<String, String> d = new LinkedHashMap<>();
        d.put("rid", account.rid);
        d.put("username", "sw" + account.rid);
        d.put("isnew", isNew ? "1" : "0");
        d.put("age", String.valueOf(Math.max(age, 0)));
        d.put("adult", age >= 18 ? "1" : "0");
        d.put("time", now());
        d.put("vsign", md5(account.rid + d.get("time") + SIGN_SALT));
        d.put("token", token);
        return ok(d);
    }

    private String realName(Account account) {
        int age = age(account.idCard);
        Map<String, String> d = new LinkedHashMap<>();
        d.put("state", account.idCard.isEmpty() ? "0" : "1");
        d.put("idcard", account.idCard.isEmpty() ? "" : account.idCard.substring(0, 4) + "**********" + account.idCard.substring(14));
        d.put("cname", account.realName);
        d.put("age", String.valueOf(Math.max(age, 0)));
        d.put("adult", age >= 18 ? "1" : "0");
        d.put("time", now());
        return ok(d);
    }

    /** Age in whole years from an ID card's birth date (digits 7 to 14), or -1. */
    static int age(String idCard) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            format.setLenient(false);
            Calendar birth = Calendar.getInstance();
            birth.setTime(format.parse(idCard.substring(6, 14)));
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return age;
        } catch (Exception e) {
            return -1;
        }
    }

    private Order placeOrder(String rid, String productId, String price, String gameOrderId) {
        String cno = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
                + String.format(Locale.US, "%06d", nextOrder.getAndIncrement());
        Order order = new Order(cno, rid, productId, price, gameOrderId);
        orders.put(cno, order);
        return order;
    }

    /**
     * The account with this rid, or null for no rid. A rid this server did not issue comes from the
     * H5 login page, which registers its accounts at the server and is not served here: its account
     * is made at first sight.
     */
    private synchronized Account account(String rid) {
        if (rid.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (account.rid.equals(rid)) {
                return account;
            }
        }
        Account account = new Account(rid, "h5-" + rid);
        accounts.put(account.token, account);
        return account;
    }

    /**
     * The anti-addiction check: verified adults play freely; others have {@value #MINOR_MINUTES}
     * minutes from the verified start of their session.
     */
    private String playTime(Map<String, String> f) {
        JsonObject response = new JsonObject();
        Account account = account(value(f, "rid"));
        if (account == null || !account.verify.equals(value(f, "verify"))) {
            response.addProperty("code", 1);
            response.addProperty("state", 0);
            response.addProperty("msg", "校验失败");
            return response.toString();
        }
        JsonObject data = new JsonObject();
        boolean adult = "1".equals(value(f, "real")) && "1".equals(value(f, "adult"));
        long played = (System.currentTimeMillis() - account.playStart) / 60000;
        long left = adult ? -1 : MINOR_MINUTES - played;
        data.addProperty("offline", !adult && left <= 0 ? 1 : 0);
        data.addProperty("show", adult ? 0 : 1);
        data.addProperty("time", (int) Math.max(left, 0));
        String msg = adult ? "" : left <= 0 ? "您今日的游戏时间已用完" : "您今日还可游戏" + left + "分钟";
        response.addProperty("code", 0);
        response.addProperty("state", 1);
        response.addProperty("msg", msg);
        response.add("data", data);
        return response.toString();
    }

    private static String list(List<String[]> rows, String... keys) {
        JsonArray array = new JsonArray();
        for (String[] row : rows) {
            JsonObject item = new JsonObject();
            for (int i = 0; i < keys.length; i++) {
                item.addProperty(keys[i], row[i]);
            }
            array.add(item);
        }
        return array.toString();
    }

    private static String value(Map<String, String> fields, String key) {
        String value = fields.get(key);
        return value == null ? "" : value;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A success: data, every value text, signed over its values in key order. */
    private String ok(Map<String, String> data) {
        return ok(data, SIGN_SALT);
    }

    private String ok(Map<String, String> data, String salt) {
        List<String> keys = new ArrayList<>(data.keySet());
        Collections.sort(keys);
        StringBuilder signed = new StringBuilder();
        for (String key : keys) {
            signed.append(data.get(key));
        }
        JsonObject body = new JsonObject();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            body.addProperty(entry.getKey(), entry.getValue());
        }
        body.addProperty("sign", md5(signed + salt));
        JsonObject response = new JsonObject();
        response.addProperty("code", 0);
        response.addProperty("state", 1);
        response.addProperty("msg", "success");
        response.add("data", body);
        return response.toString();
    }

    private static String fail(String message) {
        JsonObject response = new JsonObject();
        response.addProperty("code", 1);
        response.addProperty("state", 0);
        response.addProperty("msg", message);
        return response.toString();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- WebSocket

    /** RFC 6455: the handshake, then the client's text frames are kept until it closes. */
    private void webSocket(Socket s, String key) throws Exception {
        OutputStream out = s.getOutputStream();
        String accept = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-1").digest((key + WS_GUID).getBytes(StandardCharsets.UTF_8)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        InputStream in = s.getInputStream();
        while (true) {
            int first = in.read();
            int second = in.read();
            if (first < 0 || second < 0) {
                return;
            }
            long length = second & 0x7f;
            int extra = length == 126 ? 2 : length == 127 ? 8 : 0;
            if (extra > 0) {
                length = 0;
                for (int i = 0; i < extra; i++) {
                    length = (length << 8) | in.read();
                }
            }
            byte[] mask = new byte[4];
            if ((second & 0x80) != 0) {
                readFully(in, mask);
            }
            byte[] payload = new byte[(int) length];
            readFully(in, payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            int opcode = first & 0x0f;
            if (opcode == 1) {
                socketMessages.add(new String(payload, StandardCharsets.UTF_8));
            } else if (opcode == 8) {
                out.write(new byte[]{(byte) 0x88, 0});
                out.flush();
                return;
            } else if (opcode == 9) {
                out.write(0x8a);
                out.write(payload.length);
                out.write(payload);
                out.flush();
            }
        }
    }

    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        for (int read = 0; read < buffer.length; ) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) {
                throw new IOException("closed");
            }
            read += n;
        }
    }
}
