// Stand-in for the app's backend, which can't be had here. It serves the endpoints the app's
// JuXiangZhuanApi calls (plus the short-link, download and upload paths the app uses) on a
// loopback port, checks each request's sign, and computes every answer from its in-memory state
// (Store), seeded from seed.json. Tests start it in-process; `main` runs it by itself.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class StubServer {

    static final Logger LOG = Logger.getLogger("stubserver");

    /** The secret JuXiangZhuanClient.signParams appends. */
    static final String APP_SECRET = "YOUR_APP_SECRET";

    /** What an endpoint answers: the data of a code-200 answer; Refusal for any other code. */
    public interface Endpoint {
        Object answer(Call call);
    }

    /** A non-200 answer {code, msg}. */
    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its form fields and, on demand, the user its token names. */
    public class Call {
        public final Map<String, String> params;
        public final Store store = StubServer.this.store;

        Call(Map<String, String> params) {
            this.params = params;
        }

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name, int otherwise) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        /** The signed-in user; code 300 when the token is missing or no longer current. */
        public Store.User user() {
            Store.User user = store.userByToken(params.get("token"));
            if (user == null) {
                throw new Refusal(300, "该账号已经在其他手机上登录");
            }
            return user;
        }
    }

    /** The state; reset() starts it again from seed.json. */
    public Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The endpoints as registered; reset() puts back any that a test replaced with on(). */
    private final Map<String, Endpoint> registered = new HashMap<>();

    public StubServer(int port) throws IOException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        AccountApi.register(this);
        MainApi.register(this);
        EarningApi.register(this);
        TaskApi.register(this);
        AdApi.register(this);
        MoneyApi.register(this);
        ApprenticeApi.register(this);
        ProfileApi.register(this);
        MiscApi.register(this);
        registered.putAll(endpoints);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        LOG.info("stub server at " + server.baseUrl());
        return server;
    }

    public synchronized void reset() throws IOException {
        store = Store.load();
        endpoints.putAll(registered);
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    /** Points the app's clients at this server (the settings JuXiangZhuanClient and ShortUrlClient read). */
    public void useForApp() {
        System.setProperty("luckygold.api.url", baseUrl());
        System.setProperty("luckygold.shorturl.url", baseUrl());
        System.setProperty("luckygold.upload.host", baseUrl().substring("http://".length()) + "upload");
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** A path answered by its own handler (files, uploads, the short-link service). */
    public void onRaw(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject();
        synchronized (this) {
            try {
                if (!sign(params).equals(params.get("sign"))) {
                    throw new Refusal(401, "签名错误");
                }
                Object data = endpoint.answer(new Call(params));
                answer.put("code", 200);
                answer.put("msg", "");
                answer.put("data", data == null ? new JSONObject() : data);
            } catch (Refusal refusal) {
                answer.put("code", refusal.code);
                answer.put("msg", refusal.getMessage());
                answer.put("data", new JSONObject());
            }
        }
        LOG.info(path + " -> " + answer.getInteger("code") + " " + answer.getString("msg"));
        send(exchange, 200, "application/json; charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The sign JuXiangZhuanClient.signParams computes: md5 of the sorted k=v pairs and the secret. */
    static String sign(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append('=').append(params.get(key)).append('&');
        }
        sb.append("app_secret=").append(APP_SECRET);
        return md5(sb.toString());
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Runs the server by itself: `StubServer [port]`. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}
