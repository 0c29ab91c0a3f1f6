/**
 * Stand-in for the app's API server (not served): a JDK HttpServer on 127.0.0.1 (ephemeral port)
 * answering the app's form posts under /api/. Accounts, VIP state, feedback and uploaded images
 * live in memory; app config, policy text and VIP products come from config.json, policy.json and
 * products.json beside this class, read at each start. Tests read and change that state through
 * the static methods below.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static HttpServer server;
    private static Map<String, Object> configs;
    private static Map<String, Object> policies;
    private static List<Object> products;
    private static final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private static final List<Map<String, String>> feedback = new ArrayList<>();
    private static final Map<String, byte[]> images = new LinkedHashMap<>();

    private ApiServer() {
    }

    /** Loads the data files, clears the state and starts listening; returns the base URL. */
    @SuppressWarnings("unchecked")
    public static synchronized String start() throws IOException {
        configs = GSON.fromJson(read("config.json"), Map.class);
        policies = GSON.fromJson(read("policy.json"), Map.class);
        products = GSON.fromJson(read("products.json"), List.class);
        users.clear();
        feedback.clear();
        images.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", ApiServer::handle);
        server.start();
        return baseUrl();
    }

    /** Stops listening: later requests fail as with a server that is down. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The live config answered for this key (code, msg, closeAd, vacation, obj); tests may change it. */
    @SuppressWarnings("unchecked")
    public static synchronized Map<String, Object> config(String key) {
        return (Map<String, Object>) configs.get(key);
    }

    /** The live policies answered by umengid (privContent); tests may change them. */
    public static synchronized Map<String, Object> policies() {
        return policies;
    }

    /** Creates an account as the app's register call does; pwd in the form the app sends. */
    public static synchronized void addUser(String username, String pwd) {
        register(username, pwd, "1", null, null);
    }

    /** The live account record (password, isVip, vipType, orderNo, ...), or null. */
    public static synchronized Map<String, Object> user(String username) {
        return users.get(username);
    }

    /** Every feedback the app submitted, as its form fields. */
    public static synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Uploaded images by stored name. */
    public static synchronized Map<String, byte[]> images() {
        return new LinkedHashMap<>(images);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        readParams(exchange, params, files);
        String api = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, Object> answer;
        switch (api) {
            case "queryConfigByKey": answer = queryConfig(params.get("key")); break;
            case "getPolicy": answer = policy(params.get("umengid")); break;
            case "dologin": answer = login(params.get("username"), params.get("pwd")); break;
            case "doRegister": answer = register(params.get("username"), params.get("pwd"), params.get("loginType"), params.get("nickName"), params.get("appid")); break;
            case "updatePsw": answer = updatePassword(params.get("username"), params.get("oldPsw"), params.get("newPsw")); break;
            case "queryVipPriceByKey": answer = vipPrices(params.get("key")); break;
            case "updateVip": answer = updateVip(params.get("username"), params.get("psw"), params.get("vipType"), params.get("orderNo")); break;
            case "saveContact": answer = saveContact(params); break;
            case "uploadImg": answer = upload(params.get("file"), files.get("file")); break;
            default: answer = null;
        }
        byte[] body = GSON.toJson(answer == null ? result(404, "no such api: " + api) : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> queryConfig(String key) {
        for (Map.Entry<String, Object> entry : configs.entrySet()) {
            Map<String, Object> config = (Map<String, Object>) entry.getValue();
            Object obj = config.get("obj");
            // a config is found by its own key or, on later launches, by the app id it hands out
            if (entry.getKey().equals(key) || (obj instanceof Map && key != null && key.equals(((Map<String, Object>) obj).get("appName")))) {
                return config;
            }
        }
        return result(0, "no config for key " + key);
    }

    private static Map<String, Object> policy(String umengid) {
        Object policy = umengid == null ? null : policies.get(umengid);
        return policy == null ? result(0, "no policy for " + umengid) : ok(policy);
    }

    private static Map<String, Object> login(String username, String pwd) {
        Map<String, Object> user = username == null ? null : users.get(username);
        if (user == null) {
            return result(0, "用户不存在");
        }
        return user.get("password").equals(pwd) ? ok(view(user)) : result(0, "密码错误");
    }

    private static Map<String, Object> register(String username, String pwd, String loginType, String nickName, String appid) {
        if (username == null || username.isEmpty() || pwd == null || pwd.isEmpty()) {
            return result(0, "账号或密码为空");
        }
        if (users.containsKey(username)) {
            return result(1, "用户已存在");
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", username);
        user.put("password", pwd);
        user.put("appid", appid);
        user.put("loginType", loginType);
        user.put("nickName", nickName);
        user.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        user.put("isVip", 0);
        users.put(username, user);
        return ok(view(user));
    }

    private static Map<String, Object> updatePassword(String username, String oldPsw, String newPsw) {
        Map<String, Object> user = username == null ? null : users.get(username);
        if (user == null) {
            return result(0, "用户不存在");
        }
        if (!user.get("password").equals(oldPsw)) {
            return result(0, "原密码错误");
        }
        if (newPsw == null || newPsw.isEmpty()) {
            return result(0, "新密码为空");
        }
        user.put("password", newPsw);
        return ok(view(user));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> vipPrices(String key) {
        List<Object> list = new ArrayList<>();
        for (Object product : products) {
            if (((Map<String, Object>) product).get("key").equals(key)) {
                list.add(product);
            }
        }
        return list.isEmpty() ? result(0, "no products for key " + key) : ok(list);
    }

    /** Records the VIP the app reports after its payment went through. */
    private static Map<String, Object> updateVip(String username, String psw, String vipType, String orderNo) {
        Map<String, Object> user = username == null ? null : users.get(username);
        if (user == null) {
            return result(0, "用户不存在");
        }
        if (!user.get("password").equals(psw)) {
            return result(0, "密码错误");
        }
        if (orderNo == null || orderNo.isEmpty()) {
            return result(0, "订单号为空");
        }
        user.put("isVip", 1);
        user.put("vipType", vipType);
        user.put("orderNo", orderNo);
        return ok(view(user));
    }

    private static Map<String, Object> saveContact(Map<String, String> params) {
        String content = params.get("content");
        if (content == null || content.isEmpty()) {
            return result(0, "反馈内容为空");
        }
        feedback.add(params);
        return result(200, "提交成功");
    }

    private static Map<String, Object> upload(String fileName, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return result(0, "没有图片");
        }
        String name = (images.size() + 1) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        images.put(name, bytes);
        return ok(baseUrl() + "uploads/" + name);
    }

    /** The account as answered: every field but the password. */
    private static Map<String, Object> view(Map<String, Object> user) {
        Map<String, Object> view = new LinkedHashMap<>(user);
        view.remove("password");
        return view;
    }

    private static Map<String, Object> ok(Object obj) {
        Map<String, Object> answer = result(200, "success");
        answer.put("obj", obj);
        return answer;
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    /** Form fields from the query and a url-encoded or multipart body; file parts go to files, their file name to params. */
    private static void readParams(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
            // ISO-8859-1 maps every byte to one char, so file bytes survive the text search
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue; // the empty preamble and the closing "--"
                }
                String head = part.substring(0, split);
                byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (fileName != null) {
                    files.put(name, content);
                    params.put(name, fileName);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
    }

    private static void decodeForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("; " + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String read(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("server data file missing from the class path: server/" + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
