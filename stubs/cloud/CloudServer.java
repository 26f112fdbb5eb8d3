// Stand-in for the app's cloud server (NetWorkApi's "/Service" endpoints) and the WeChat sport QR
// service: a small HTTP server on loopback that keeps everything in memory. It speaks the envelope
// of NetWorkApi both ways: the request's rqdata and the whole reply are JavaScript-escaped, GZip'd
// and Base64'd JSON; a reply is {"stateCode":"001","msg":..,"data":"<json text>"} or another
// stateCode with the message the app shows. It keeps accounts (password hash as the app sends it),
// profiles, aims, settings, the band's MAC and uploaded records, and answers later calls from them;
// it offers a small list of band firmware (version codes, placeholder packages). A verification
// code asked for with getpin is a text message to the phone: it lands in the outbox (lastSms) and
// is printed on the console. The app reaches it through -Dwristband.server=http://127.0.0.1:<port>.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CloudServer {
    private static CloudServer running;

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, String> pins = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();

    /** The band firmware it offers (type "02"): manufacturer code and version code. */
    private static final String[][] FIRMWARE = {{"015", "150"}, {"016", "150"}, {"017", "150"},
            {"018", "150"}, {"019", "150"}, {"020", "150"}};

    /** Starts the server on a loopback port (0: any free one) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (running != null) {
            stop();
        }
        running = new CloudServer(port);
        return running.http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The last text message sent to this phone number (the verification code), or null. */
    public static synchronized String lastSms(String phone) {
        return running == null ? null : running.outbox.get(phone);
    }

    private CloudServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/Service/", this::service);
        http.createContext("/api/wxsports/watch", this::qrCode);
        http.createContext("/portrait/", this::portrait);
        http.createContext("/firmware/", this::firmware);
        http.start();
    }

    private static class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    private void service(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject envelope = JSON.parseObject(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String rqdata = envelope == null ? null : envelope.getString("rqdata");
            if (rqdata == null || !Base64.isBase64(rqdata)) {
                throw new Refused("rqdata is not Base64");
            }
            String json = StringEscapeUtils.unescapeJavaScript(
                    new String(gunzip(Base64.decodeBase64(rqdata)), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath().substring("/Service".length());
            Object data;
            synchronized (this) {
                data = handle(path, JSON.parseObject(json), "http://" + exchange.getRequestHeaders().getFirst("Host"));
            }
            reply.put("stateCode", "001");
            reply.put("msg", "ok");
            if (data != null) {
                reply.put("data", JSON.toJSONString(data));
            }
        } catch (Refused e) {
            reply.put("stateCode", "002");
            reply.put("msg", e.getMessage());
        } catch (IOException | RuntimeException e) {
            reply.put("stateCode", "003");
            reply.put("msg", "bad request: " + e.getMessage());
        }
        byte[] body = Base64.encodeBase64(gzip(StringEscapeUtils.escapeJavaScript(reply.toJSONString())
                .getBytes(StandardCharsets.UTF_8)));
        send(exchange, "text/plain", body);
    }

    private Object handle(String path, JSONObject rq, String base) throws Refused {
        String username = rq.getString("username");
        if (username == null || username.isEmpty()) {
            throw new Refused("账号不能为空");
        }
        JSONObject account = accounts.get(username);
        switch (path) {
            case "/userinfoDatas/getpin": {
                String pin = String.format("%06d", random.nextInt(1000000));
                pins.put(username, pin);
                outbox.put(username, "验证码 " + pin);
                System.out.println("[cloud] SMS to " + username + ": 验证码 " + pin);
                return null;
            }
            case "/userinfoDatas/checkpin":
                checkPin(username, rq.getString("pin"));
                return null;
            case "/othersDatas/version": {
                JSONArray deviceVer = new JSONArray();
                for (String[] firmware : FIRMWARE) {
                    JSONObject ver = new JSONObject();
                    ver.put("manufCode", firmware[0]);
                    ver.put("type", "02");
                    ver.put("code", firmware[1]);
                    ver.put("url", base + "/firmware/" + firmware[0] + "_" + firmware[1] + ".zip");
                    deviceVer.add(ver);
                }
                JSONObject version = new JSONObject();
                version.put("deviceVer", deviceVer);
                return version;
            }
            case "/userinfoDatas/register":
                if (account != null) {
                    throw new Refused("该账号已注册");
                }
                account = new JSONObject();
                account.put("passwd", rq.getString("passwd"));
                account.put("settings", new JSONObject());
                for (String list : new String[]{"sports", "rtsports", "heartrates", "sleeps"}) {
                    account.put(list, new JSONArray());
                }
                accounts.put(username, account);
                return null;
            default:
                break;
        }
        if (account == null) {
            throw new Refused("账号不存在");
        }
        switch (path) {
            case "/userinfoDatas/modifypasswd":
                if (rq.containsKey("newPasswrod")) {
                    // retrieve: the code sent by getpin and the new password in plain text
                    checkPin(username, rq.getString("pin"));
                    account.put("passwd", hash(rq.getString("newPasswrod")));
                } else {
                    account.put("passwd", rq.getString("passwd"));
                }
                return null;
            case "/userinfoDatas/login":
            case "/userinfoDatas/loginAll": {
                if (!account.getString("passwd").equals(rq.getString("passwd"))) {
                    throw new Refused("密码错误");
                }
                JSONObject login = new JSONObject();
                for (String key : new String[]{"nickname", "sexCode", "birthday", "height", "weight", "address", "sportAim", "sleepAim"}) {
                    if (account.containsKey(key)) {
                        login.put(key, account.get(key));
                    }
                }
                if (account.containsKey("portrait")) {
                    login.put("portraitUrl", base + "/portrait/" + username);
                }
                return login;
            }
            case "/userinfoDatas/info":
                for (String key : new String[]{"nickname", "sexCode", "birthday", "height", "weight", "address"}) {
                    if (rq.containsKey(key)) {
                        account.put(key, rq.get(key));
                    }
                }
                if (rq.containsKey("portraitUrl")) {
                    account.put("portrait", rq.getString("portraitUrl"));
                }
                return null;
            case "/setDatas/uploadAIM":
                for (String key : new String[]{"sportAim", "sleepAim"}) {
                    if (rq.containsKey(key)) {
                        account.put(key, rq.getString(key));
                    }
                }
                return null;
            case "/setDatas/uploadSET":
                rq.remove("username");
                account.getJSONObject("settings").putAll(rq);
                return null;
            case "/setDatas/downloadSET":
                return account.getJSONObject("settings");
            case "/setDatas/uploadMAC":
                account.put("mac", rq.getString("mac"));
                return null;
            case "/sportsDatas/upload":
                keep(account.getJSONArray("sports"), rq.getJSONArray("sportdata"), "startTime");
                return new JSONArray();
            case "/sportsDatas/uploadRTSport":
                keep(account.getJSONArray("rtsports"), rq.getJSONArray("rtsportdata"), "startTime");
                return null;
            case "/othersDatas/uploadDayHeartrates":
                if (rq.getJSONArray("dayHeartrates") != null) {
                    for (Object day : rq.getJSONArray("dayHeartrates")) {
                        keep(account.getJSONArray("heartrates"), ((JSONObject) day).getJSONArray("heartrates"), "gt");
                    }
                }
                return null;
            case "/sleepDatas/uploadSleep":
                if (rq.getJSONArray("sleep") != null) {
                    for (Object sleep : rq.getJSONArray("sleep")) {
                        put(account.getJSONArray("sleeps"), (JSONObject) sleep, "sleepTime");
                    }
                }
                return null;
            case "/othersDatas/downloadAll":
                return downloadAll(account, time(rq.getString("startDate")), time(rq.getString("endDate")));
            default:
                throw new Refused("unknown path " + path);
        }
    }

    private void checkPin(String username, String pin) throws Refused {
        if (pin == null || !pin.equals(pins.get(username))) {
            throw new Refused("验证码错误");
        }
    }

    /** Keeps the details of days (each {"detail":[..]}) or plain records, one per key value. */
    private static void keep(JSONArray store, JSONArray items, String key) {
        if (items == null) {
            return;
        }
        for (Object item : items) {
            JSONObject record = (JSONObject) item;
            if (record.containsKey("detail")) {
                keep(store, record.getJSONArray("detail"), key);
            } else {
                put(store, record, key);
            }
        }
    }

    private static void put(JSONArray store, JSONObject record, String key) {
        store.removeIf(old -> record.getString(key).equals(((JSONObject) old).getString(key)));
        store.add(record);
    }

    private static JSONObject downloadAll(JSONObject account, Date from, Date to) throws Refused {
        JSONObject all = new JSONObject();
        all.put("sports", within(account.getJSONArray("sports"), "startTime", from, to));
        all.put("rtsports", within(account.getJSONArray("rtsports"), "startTime", from, to));
        JSONArray sleeps = within(account.getJSONArray("sleeps"), "sleepTime", from, to);
        for (Object sleep : sleeps) {
            // no heart rates come with an uploaded sleep
            ((JSONObject) sleep).putIfAbsent("heartRates", new JSONArray());
        }
        all.put("sleeps", sleeps);
        JSONArray heartrates = new JSONArray();
        for (Object item : within(account.getJSONArray("heartrates"), "gt", from, to)) {
            JSONObject heartrate = new JSONObject();
            heartrate.put("gv", ((JSONObject) item).getIntValue("gv"));
            heartrate.put("gt", format("yyyyMMddHHmm", time(((JSONObject) item).getString("gt"))));
            heartrates.add(heartrate);
        }
        JSONObject day = new JSONObject();
        day.put("heartrates", heartrates);
        JSONArray days = new JSONArray();
        days.add(day);
        all.put("dayHeartrates", days);
        return all;
    }

    private static JSONArray within(JSONArray store, String key, Date from, Date to) throws Refused {
        JSONArray found = new JSONArray();
        for (Object item : store) {
            Date time = time(((JSONObject) item).getString(key));
            if (!time.before(from) && !time.after(to)) {
                found.add(((JSONObject) item).clone());
            }
        }
        return found;
    }

    /** The app's UTC times: "yyyyMMddHHmm" or "yyyyMMddHHmmss". */
    private static Date time(String text) throws Refused {
        try {
            SimpleDateFormat format = new SimpleDateFormat(text != null && text.length() == 12 ? "yyyyMMddHHmm" : "yyyyMMddHHmmss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException | NullPointerException e) {
            throw new Refused("时间格式错误: " + text);
        }
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** The app's password hash (PwdCrypto): the MD5 bytes as unsigned decimals, no separator. */
    private static String hash(String password) throws Refused {
        if (password == null || password.isEmpty()) {
            throw new Refused("密码不能为空");
        }
        try {
            StringBuilder text = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))) {
                text.append(b & 0xff);
            }
            return text.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** WeChat sport: GET ?productid=..&did=<mac>&mac=<mac>&operate=createqr, plain JSON back. */
    private void qrCode(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JSONObject reply = new JSONObject();
        String mac = query.get("mac");
        boolean ok = "createqr".equals(query.get("operate")) && mac != null
                && mac.matches("([0-9A-Fa-f]{2}:?){5}[0-9A-Fa-f]{2}");
        reply.put("status", ok);
        if (ok) {
            reply.put("result", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/api/wxsports/bind?productid=" + query.get("productid") + "&did=" + mac);
        }
        send(exchange, "application/json", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The portrait the profile upload carried (Base64), as the image loginAll's portraitUrl names. */
    private void portrait(HttpExchange exchange) throws IOException {
        JSONObject account;
        synchronized (this) {
            account = accounts.get(exchange.getRequestURI().getPath().substring("/portrait/".length()));
        }
        if (account == null || account.getString("portrait") == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "image/png", Base64.decodeBase64(account.getString("portrait")));
    }

    /** A firmware package the version list names; a placeholder image (no band here takes it). */
    private void firmware(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/firmware/".length());
        for (String[] firmware : FIRMWARE) {
            if (name.equals(firmware[0] + "_" + firmware[1] + ".zip")) {
                send(exchange, "application/zip", ("firmware " + firmware[0] + " " + firmware[1]).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        gzip.close();
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        return read(new GZIPInputStream(new ByteArrayInputStream(data)));
    }
}
