// Part of the backend stand-in (see StubServer): profile: nickname, avatar upload, phone, Alipay accounts, feedback, messages.
// The avatar goes to the storage cloud in the real app (Qiniu's form upload); here /upload takes that
// multipart post (token, key, file) and keeps the bytes under the key the token was issued for.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

class ProfileApi {

    /** Messages a page of /other/getMessageList holds. */
    static final int PAGE_SIZE = 10;

    static void register(final StubServer server) {
        server.on("/ucenter/updateNickname", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                String nickname = call.get("nickname");
                if (nickname == null || nickname.trim().isEmpty()) {
                    throw new StubServer.Refusal(400, "昵称不能为空");
                }
                user.nick_name = nickname;
                return null;
            }
        });
        server.on("/ucenter/bindPhone", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                String phone = call.get("phone");
                if (!call.store.checkCode(phone, call.get("code"))) {
                    throw new StubServer.Refusal(400, "验证码错误");
                }
                Store.User owner = call.store.userByPhone(phone);
                if (owner != null && owner != user) {
                    throw new StubServer.Refusal(400, "该手机号已被绑定");
                }
                user.phone = phone;
                call.store.codes.remove(phone);
                return null;
            }
        });
        server.on("/ucenter/alipayList", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                JSONObject data = new JSONObject();
                data.put("list", new JSONArray(new ArrayList<Object>(accounts(call, call.user()))));
                return data;
            }
        });
        server.on("/ucenter/bindAlipay", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                String account = call.get("account");
                String name = call.get("name");
                if (account == null || account.trim().isEmpty() || name == null || name.trim().isEmpty()) {
                    throw new StubServer.Refusal(400, "请填写支付宝账号和真实姓名");
                }
                List<JSONObject> accounts = accounts(call, user);
                for (JSONObject a : accounts) {
                    if (account.equals(a.getString("account"))) {
                        throw new StubServer.Refusal(400, "该支付宝账号已绑定");
                    }
                }
                // The account just bound becomes the default, as the app then shows it as the user's Alipay.
                JSONObject a = new JSONObject();
                a.put("id", String.valueOf(call.store.state(ProfileState.class).nextAlipayId++));
                a.put("account", account);
                a.put("name", name);
                accounts.add(a);
                makeDefault(user, accounts, a);
                return null;
            }
        });
        server.on("/ucenter/setAutoAlipay", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                List<JSONObject> accounts = accounts(call, user);
                for (JSONObject a : accounts) {
                    if (a.getString("id").equals(call.get("accountID"))) {
                        makeDefault(user, accounts, a);
                        return null;
                    }
                }
                throw new StubServer.Refusal(400, "支付宝账号不存在");
            }
        });
        server.on("/other/sendSuggestion", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                String message = call.get("message");
                if (message == null || message.trim().isEmpty()) {
                    throw new StubServer.Refusal(400, "请输入反馈内容");
                }
                Map<String, List<String>> kept = call.store.state(ProfileState.class).suggestions;
                if (!kept.containsKey(user.uid)) {
                    kept.put(user.uid, new ArrayList<String>());
                }
                kept.get(user.uid).add(message);
                return null;
            }
        });
        server.on("/other/getMessageList", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                call.user();
                JSONArray all = call.store.seed.getJSONArray("messages");
                int from = (Math.max(call.getInt("pageIndex", 1), 1) - 1) * PAGE_SIZE;
                JSONArray page = new JSONArray();
                for (int i = from; i < Math.min(from + PAGE_SIZE, all.size()); i++) {
                    JSONObject m = all.getJSONObject(i);
                    JSONObject row = new JSONObject();
                    row.put("id", m.getString("id"));
                    row.put("title", m.getString("title"));
                    row.put("create_at", m.getString("create_at"));
                    page.add(row);
                }
                JSONObject data = new JSONObject();
                data.put("message", page);
                return data;
            }
        });
        server.on("/other/getMessageContent", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                call.user();
                JSONArray all = call.store.seed.getJSONArray("messages");
                for (int i = 0; i < all.size(); i++) {
                    JSONObject m = all.getJSONObject(i);
                    if (m.getString("id").equals(call.get("message_id"))) {
                        JSONObject data = new JSONObject();
                        data.put("message", new JSONArray(new ArrayList<Object>(Collections.singletonList(m))));
                        return data;
                    }
                }
                throw new StubServer.Refusal(400, "消息不存在");
            }
        });
        server.on("/other/getUploadToken", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                String key = call.get("fkey");
                if (key == null || key.isEmpty()) {
                    throw new StubServer.Refusal(400, "上传参数错误");
                }
                // The storage cloud's token form, accessKey:sign:policy, with the policy naming the key.
                JSONObject policy = new JSONObject();
                policy.put("scope", "avatar:" + key);
                policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
                String encoded = Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
                // The signature part is an MD5 of the user's session token and the encoded policy,
                // where Qiniu's is a URL-safe Base64 HMAC-SHA1 of the encoded policy under the
                // secret key; /upload never checks it and only looks the whole token up in the
                // issued map.
                String token = "stub:" + StubServer.md5(user.token + encoded) + ":" + encoded;
                JSONObject issued = new JSONObject();
                issued.put("key", key);
                issued.put("uid", user.uid);
                call.store.state(ProfileState.class).uploadTokens.put(token, issued);
                JSONObject data = new JSONObject();
                data.put("uploadToken", token);
                return data;
            }
        });
        server.onRaw("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, byte[]> parts = multipart(exchange);
                int status = 200;
                JSONObject answer = new JSONObject();
                synchronized (server) {
                    ProfileState state = server.store.state(ProfileState.class);
                    JSONObject issued = parts.containsKey("token")
                            ? state.uploadTokens.get(new String(parts.get("token"), StandardCharsets.UTF_8)) : null;
                    String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
                    // The policy's deadline is never read here, so an issued token works for as
                    // long as this Store lives, while Qiniu refuses an upload once the deadline
                    // has passed.
                    if (issued == null || !issued.getString("key").equals(key)) {
                        status = 401;
                        answer.put("error", "bad token");
                    } else if (parts.get("file") == null || parts.get("file").length == 0) {
                        status = 400;
                        answer.put("error", "file is empty");
                    } else {
                        state.files.put(key, parts.get("file"));
                        Store.User user = server.store.users.get(issued.getString("uid"));
                        if (key.startsWith("wx_head/")) {
                            user.image = key;
                        }
                        answer.put("key", key);
                        // The hash is the MD5 hex of the file's bytes, not the etag Qiniu
                        // computes, so it differs from what the real service would answer.
                        answer.put("hash", StubServer.md5(new String(parts.get("file"), StandardCharsets.ISO_8859_1)));
                    }
                }
                StubServer.LOG.info("/upload -> " + status);
                exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
                StubServer.send(exchange, status, "application/json", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** The user's Alipay accounts (the list itself, to change in place). */
    static List<JSONObject> accounts(StubServer.Call call, Store.User user) {
        Map<String, List<JSONObject>> all = call.store.state(ProfileState.class).alipay;
        if (!all.containsKey(user.uid)) {
            all.put(user.uid, new ArrayList<JSONObject>());
        }
        return all.get(user.uid);
    }

    static void makeDefault(Store.User user, List<JSONObject> accounts, JSONObject chosen) {
        for (JSONObject a : accounts) {
            a.put("is_default", a == chosen ? "1" : "0");
        }
        user.alipay = chosen.getString("account");
    }

    /** The fields of a multipart/form-data body, by name. */
    static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StubServer.readAll(exchange.getRequestBody());
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (end < 0 || name < 0 || name > end) {
                continue;
            }
            String value = part.substring(end + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
