// Stand-in for the app's server (ApiService) and for the log service's (SLS) log posts:
// a small HTTP server on loopback that keeps accounts in memory, and a file server beside it.
package localserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalServer {

    private static String baseUrl;
    private static String filesUrl;
    private static final Pattern RANGE = Pattern.compile("(?i)range: bytes=(\\d+)-(\\d*)");
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private static final List<Map<String, Object>> users = new ArrayList<>();
    /** The ad config getAdConfig answers with (JSON); a test may set it. */
    public static String adConfig = "{\"ad_close\":0,\"layers\":[{\"vendor\":\"yky\",\"price\":0.01}]}";

    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", LocalServer::handle);
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "LocalServer");
                    t.setDaemon(true);
                    return t;
                });
                server.setExecutor(pool);
                server.start();
                ServerSocket fileServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                filesUrl = "http://127.0.0.1:" + fileServer.getLocalPort() + "/files/";
                pool.execute(() -> {
                    while (true) {
                        try {
                            Socket socket = fileServer.accept();
                            pool.execute(() -> serveFile(socket));
                        } catch (IOException e) {
                            return;
                        }
                    }
                });
                String host = "http://127.0.0.1:" + server.getAddress().getPort();
                baseUrl = host + "/";
                System.setProperty("api.base.url", baseUrl);
                System.setProperty("sls.endpoint", host);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return baseUrl;
    }

    /** Puts a file on the file server and returns its URL. */
    public static String putFile(String name, byte[] data) {
        files.put("/files/" + name, data);
        start();
        return filesUrl + name;
    }

    public static List<String> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = read(ex.getRequestBody());
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            p.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            Object[] r;
            synchronized (users) {
                r = answer(path.substring(1), p);
            }
            // Any path that is not an ApiService endpoint but contains /logstores/ is taken as a
            // log post: its raw body is stored for logs() and answered 200 with no signature
            // check, which the log service itself requires.
            if (r == null && path.contains("/logstores/")) {
                logs.add(new String(body, StandardCharsets.UTF_8));
                send(ex, 200, "application/json", new byte[0]);
                return;
            }
            if (r == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("code", r[0]);
            res.put("msg", r[1]);
            res.put("data", r[2]);
            send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(res).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * Answers a GET of a put file, whole or the range asked for, with its length header written
     * "Content-Length" (the JDK server writes "Content-length", which a download client that reads
     * its headers case-sensitively never finds). It sends 16 KB every 100 ms, as a slow link
     * would, so that a download's progress can be seen.
     */
    private static void serveFile(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            byte[] file = request.length > 1 ? files.get(request[1]) : null;
            int from = 0;
            int to = file == null ? -1 : file.length - 1;
            boolean ranged = false;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                Matcher m = RANGE.matcher(line);
                if (file != null && m.matches()) {
                    ranged = true;
                    from = Integer.parseInt(m.group(1));
                    to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
                }
            }
            String type = URLConnection.guessContentTypeFromName(request.length > 1 ? request[1] : "");
            OutputStream out = s.getOutputStream();
            out.write(((file == null ? "HTTP/1.1 404 Not Found" : ranged ? "HTTP/1.1 206 Partial Content" : "HTTP/1.1 200 OK")
                    + "\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                    + "\r\nContent-Length: " + (to - from + 1)
                    + (ranged ? "\r\nContent-Range: bytes " + from + "-" + to + "/" + file.length : "")
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            for (int i = from; i <= to; i += 16 * 1024) {
                out.write(file, i, Math.min(16 * 1024, to + 1 - i));
                out.flush();
                Thread.sleep(100);
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    /** {code, msg, data} for an ApiService endpoint, null for any other path. */
    private static Object[] answer(String path, Map<String, String> p) {
        Map<String, Object> user = find("token", p.get("token"));
        switch (path) {
            case "color/ad/getAdConfig":
                return ok("", new Gson().fromJson(adConfig, Map.class));
            case "color/color/accountRegister":
                if (find("account", p.get("account")) != null) return fail("账号已存在");
                user = newUser(p.get("account"), p.get("password"), null);
                Map<String, Object> data = new HashMap<>();
                data.put("user_info", info(user));
                return ok("注册成功", data);
            case "color/color/login":
                String type = p.get("login_type");
                if ("11".equals(type) || "12".equals(type)) {
                    String code = p.get("code");
                    // WeChat and QQ sign-in normally has the server exchange the code with their
                    // servers; here only the prefix is checked (wx_ for type 11, qq_ for type 12).
                    // The account is keyed by type plus code, so the same code always signs in to
                    // the same account.
                    if (empty(code) || !code.startsWith("11".equals(type) ? "wx_" : "qq_")) return fail("授权失败");
                    user = find("openid", type + code);
                    if (user == null) user = newUser(null, null, type + code);
                    return ok("登录成功", info(user));
                }
                user = find("account", p.get("account"));
                if (user == null) return fail("账号不存在");
                if (!String.valueOf(p.get("password")).equals(user.get("password"))) return fail("密码错误");
                return ok("登录成功", info(user));
            case "color/color/updateNickname":
                if (user == null) return fail("请先登录");
                user.put("nickname", p.get("nickname"));
                return ok("修改成功", info(user));
            case "color/color/updateAccountPassword":
                if (user == null) return fail("请先登录");
                String account = p.get("account");
                Map<String, Object> owner = find("account", account);
                if (owner != null && owner != user || owner == null && !empty((String) user.get("account"))) {
                    return fail("账号不匹配");
                }
                user.put("account", account);
                user.put("password", p.get("password"));
                return ok("密码修改成功", info(user));
            case "color/color/logout":
                if (user == null) return fail("请先登录");
                users.remove(user);
                return ok("注销成功", new HashMap<>());
            case "color/colorSubject/buySubject":
            case "color/colorSubject/authorReward":
            case "color/color/buyVip":
            case "color/color/vipRenew":
            case "color/color/buyGold":
            case "color/color/checkOrderSuccess":
                // Every purchase and order check answers code 0 with 未支付 here, so no payment ever
                // completes against this server.
                return fail("未支付");
            default:
                return null;
        }
    }

    private static Map<String, Object> newUser(String account, String password, String openid) {
        Map<String, Object> user = new HashMap<>();
        user.put("uuid", UUID.randomUUID().toString().replace("-", ""));
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        user.put("account", account == null ? "" : account);
        user.put("password", password);
        user.put("openid", openid);
        user.put("nickname", "");
        user.put("visitor", 0);
        user.put("gold", 0);
        user.put("cid", "");
        user.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        users.add(user);
        return user;
    }

    private static Map<String, Object> info(Map<String, Object> user) {
        Map<String, Object> info = new HashMap<>(user);
        info.remove("password");
        info.remove("openid");
        return info;
    }

    private static Map<String, Object> find(String key, String value) {
        if (empty(value)) return null;
        for (Map<String, Object> user : users) {
            if (value.equals(user.get(key))) return user;
        }
        return null;
    }

    private static Object[] ok(String msg, Object data) {
        return new Object[]{1, msg, data};
    }

    private static Object[] fail(String msg) {
        return new Object[]{0, msg, null};
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            try {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
        }
    }
}
