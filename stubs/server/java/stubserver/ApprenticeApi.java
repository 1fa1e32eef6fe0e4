// Part of the backend stand-in (see StubServer): apprentices: recruiting page, level cards, short links, my apprentices, rewards, show-off.
// Everything is computed from who is whose master (Store.User.master) and what each apprentice
// earned (the rmb income lines of the apprentice's bill, Store.income).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class ApprenticeApi {

    /** The master's share of what an apprentice earns, in percent (of each rmb income line). */
    static final int SHARE_PERCENT = 10;
    /**
     * The level rule: level n (1..10) is reached with at least LEVELS[n - 1] apprentices. These are
     * the friend counts the app's level rows name (10, 30, 60, …, 800) divided by 10, as this
     * server has a handful of users; the income half of those rows is not required here.
     */
    static final int[] LEVELS = {1, 3, 6, 10, 20, 30, 40, 50, 60, 80};
    /** The card of each level row (the app's rows 0–9): true for a data card (流量卡), which needs a phone. */
    static final boolean[] DATA_CARD = {true, true, false, false, false, true, true, true, true, false};
    static final int PAGE_SIZE = 10;

    /** This area's state. */
    public static class State {
        /** The level rows whose card each user (uid) has used. */
        public final Map<String, Set<Integer>> usedCards = new HashMap<>();
        /**
         * When each apprentice (uid) was bound, in seconds. Store keeps no binding time: seeded
         * bindings take theirs from seed "apprentices", later ones the time this area first sees them.
         */
        public final Map<String, Long> boundAt = new HashMap<>();
        /** Short links: code -> long url. */
        public final Map<String, String> shortLinks = new LinkedHashMap<>();
    }

    static void register(final StubServer server) {
        server.on("/master/index", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store store = call.store;
                Store.User user = call.user();
                List<Store.User> apprentices = apprentices(store, user);
                int count = apprentices.size();
                int level = level(count);
                String today = Store.day(System.currentTimeMillis());
                int todayCount = 0;
                long income = 0;
                long todayIncome = 0;
                for (Store.User a : apprentices) {
                    if (today.equals(Store.day(boundAt(store, a) * 1000))) {
                        todayCount++;
                    }
                    income += share(store.income(a, false));
                    todayIncome += share(store.income(a, true));
                }
                Set<Integer> used = state(store).usedCards.get(user.uid);
                JSONArray card = new JSONArray();
                for (int row = 0; row < LEVELS.length; row++) {
                    card.add(used != null && used.contains(row) ? 1 : 0);
                }
                JSONObject data = new JSONObject();
                data.put("count", count);
                data.put("income", income);
                data.put("progress", progress(count));
                data.put("user_level", level);
                data.put("today_count", todayCount);
                data.put("today_income", todayIncome);
                data.put("apprentice_url", server.baseUrl() + "invite?uid=" + user.uid);
                data.put("card", card);
                return data;
            }
        });
        server.on("/master/useCard", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store store = call.store;
                Store.User user = call.user();
                int row = call.getInt("type", -1);
                if (row < 0 || row >= LEVELS.length) {
                    throw new StubServer.Refusal(400, "卡片不存在");
                }
                if (level(apprentices(store, user).size()) <= row) {
                    throw new StubServer.Refusal(400, "等级不足，不能激活此卡");
                }
                Set<Integer> used = state(store).usedCards.get(user.uid);
                if (used != null && used.contains(row)) {
                    throw new StubServer.Refusal(400, "此卡已激活");
                }
                String phone = call.get("phone");
                if (DATA_CARD[row] && (phone == null || !phone.matches("1\\d{10}"))) {
                    throw new StubServer.Refusal(400, "手机号码不正确");
                }
                if (used == null) {
                    state(store).usedCards.put(user.uid, used = new HashSet<>());
                }
                used.add(row);
                StubServer.LOG.info("card of level " + (row + 1) + " used by " + user.uid
                        + (DATA_CARD[row] ? ", data to " + phone : ""));
                return null;
            }
        });
        server.on("/master/inviteDetail", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store store = call.store;
                // One reward a master got: the share of one income line of an apprentice, newest first.
                List<JSONObject> rewards = new ArrayList<>();
                for (Store.User a : apprentices(store, call.user())) {
                    for (JSONObject line : a.bill) {
                        if (line.getIntValue("currency_status") == 0 && "rmb".equals(line.getString("currency"))) {
                            JSONObject reward = new JSONObject();
                            reward.put("userNick", a.nick_name);
                            reward.put("userAvatar", a.image);
                            reward.put("info", line.getString("info") + "(分成" + SHARE_PERCENT + "%)");
                            reward.put("number", String.valueOf(share(line.getLongValue("number"))));
                            reward.put("create_at", line.getLongValue("create_at"));
                            rewards.add(reward);
                        }
                    }
                }
                Collections.sort(rewards, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.getLongValue("create_at"), a.getLongValue("create_at"));
                    }
                });
                for (JSONObject reward : rewards) {
                    reward.remove("create_at");
                }
                return page(rewards, call);
            }
        });
        server.on("/master/acceptApprenticeDetail", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store store = call.store;
                // The apprentices, the newest bound first; number is the master's share of each one's income.
                List<JSONObject> rows = new ArrayList<>();
                for (Store.User a : apprentices(store, call.user())) {
                    JSONObject row = new JSONObject();
                    row.put("id", a.uid);
                    row.put("userNick", a.nick_name);
                    row.put("userAvatar", a.image);
                    row.put("number", String.valueOf(share(store.income(a, false))));
                    row.put("time", boundAt(store, a));
                    rows.add(row);
                }
                return page(rows, call);
            }
        });
        server.on("/master/showoff", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store store = call.store;
                Store.User user = call.user();
                long own = store.income(user, false);
                long shares = 0;
                for (Store.User a : apprentices(store, user)) {
                    shares += share(store.income(a, false));
                }
                // totalincome: all the user earned (own income and the apprentices' shares);
                // taskincome: the user's own income. The picture is the poster this server draws.
                JSONObject data = new JSONObject();
                data.put("totalincome", own + shares);
                data.put("taskincome", own);
                JSONArray imglist = new JSONArray();
                imglist.add(server.baseUrl() + "master/poster/" + user.uid + ".png");
                data.put("imglist", imglist);
                return data;
            }
        });

        // The show-off poster: one bar per apprentice, as tall as the master's share of its income.
        server.onRaw("/master/poster/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] png;
                synchronized (server) {
                    Store.User user = server.store.users.get(path.substring("/master/poster/".length()).replace(".png", ""));
                    if (user == null) {
                        StubServer.send(exchange, 404, "text/plain", "no such user".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    List<Store.User> apprentices = apprentices(server.store, user);
                    long most = 1;
                    for (Store.User a : apprentices) {
                        most = Math.max(most, share(server.store.income(a, false)));
                    }
                    BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    g.setColor(new Color(0xFFF3E0));
                    g.fillRect(0, 0, 320, 200);
                    g.setColor(new Color(0xE53935));
                    for (int i = 0; i < apprentices.size(); i++) {
                        int height = (int) (180 * share(server.store.income(apprentices.get(i), false)) / most);
                        g.fillRect(10 + i * 300 / apprentices.size(), 190 - height, Math.max(1, 280 / apprentices.size()), height);
                    }
                    g.dispose();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", out);
                    png = out.toByteArray();
                }
                StubServer.send(exchange, 200, "image/png", png);
            }
        });

        // The page the recruiting link leads to: whose apprentice the visitor becomes (the master's
        // uid, for the binding) and where the app is downloaded.
        server.onRaw("/invite", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uid = StubServer.form(String.valueOf(exchange.getRequestURI().getRawQuery())).get("uid");
                String html;
                synchronized (server) {
                    Store.User master = uid == null ? null : server.store.users.get(uid);
                    if (master == null) {
                        StubServer.send(exchange, 404, "text/plain", "no such user".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    html = "<html><body><p>" + master.nick_name + " 邀请你一起赚钱, 师傅邀请码 " + master.uid
                            + "</p><a href=\"" + server.baseUrl() + server.store.settings.getString("url")
                            + "\">下载</a></body></html>";
                }
                StubServer.send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });

        // The short-link service (another service, not signed): GET 2/short_url/shorten.json?source=<key>&url_long=<url>
        // answers {"urls":[{"url_short", "url_long"}]} with a short link it makes and keeps; a bad
        // request gets HTTP 400 {"error", "error_code"} as that service answers.
        server.onRaw("/2/short_url/shorten.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = StubServer.form(String.valueOf(exchange.getRequestURI().getRawQuery()));
                String source = query.get("source");
                String longUrl = query.get("url_long");
                JSONObject answer = new JSONObject();
                int status = 200;
                synchronized (server) {
                    if (source == null || source.isEmpty()) {
                        status = 400;
                        answer.put("error", "source paramter(appkey) is missing");
                        answer.put("error_code", 10006);
                    } else if (longUrl == null || !longUrl.matches("https?://\\S+")) {
                        status = 400;
                        answer.put("error", "invalid url_long");
                        answer.put("error_code", 21506);
                    } else {
                        Map<String, String> links = state(server.store).shortLinks;
                        String code = null;
                        for (Map.Entry<String, String> link : links.entrySet()) {
                            if (link.getValue().equals(longUrl)) {
                                code = link.getKey();
                            }
                        }
                        if (code == null) {
                            code = Integer.toString(links.size() + 1296, 36);
                            links.put(code, longUrl);
                        }
                        JSONObject url = new JSONObject();
                        url.put("url_short", server.baseUrl() + "s/" + code);
                        url.put("url_long", longUrl);
                        JSONArray urls = new JSONArray();
                        urls.add(url);
                        answer.put("urls", urls);
                    }
                }
                StubServer.LOG.info("short_url " + longUrl + " -> " + status);
                StubServer.send(exchange, status, "application/json; charset=UTF-8",
                        JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
            }
        });
        // A short link: a redirect to its long url.
        server.onRaw("/s/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String longUrl;
                synchronized (server) {
                    longUrl = state(server.store).shortLinks.get(exchange.getRequestURI().getPath().substring(3));
                }
                if (longUrl == null) {
                    StubServer.send(exchange, 404, "text/plain", "no such short link".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                exchange.getResponseHeaders().set("Location", longUrl);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            }
        });
    }

    static State state(Store store) {
        return store.state(State.class);
    }

    /** The user's apprentices, the newest bound first. */
    static List<Store.User> apprentices(final Store store, Store.User master) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (master.uid.equals(u.master)) {
                list.add(u);
            }
        }
        Collections.sort(list, new Comparator<Store.User>() {
            @Override
            public int compare(Store.User a, Store.User b) {
                return Long.compare(boundAt(store, b), boundAt(store, a));
            }
        });
        return list;
    }

    /** When the apprentice was bound, in seconds (see State.boundAt). */
    static long boundAt(Store store, Store.User apprentice) {
        Long at = state(store).boundAt.get(apprentice.uid);
        if (at == null) {
            at = System.currentTimeMillis() / 1000;
            JSONArray seeded = store.seed.getJSONArray("apprentices");
            for (int i = 0; seeded != null && i < seeded.size(); i++) {
                if (apprentice.uid.equals(seeded.getJSONObject(i).getString("uid"))) {
                    at = seeded.getJSONObject(i).getLong("since");
                }
            }
            state(store).boundAt.put(apprentice.uid, at);
        }
        return at;
    }

    /** The level a count of apprentices reaches (0–10, see LEVELS). */
    static int level(int count) {
        int level = 0;
        while (level < LEVELS.length && count >= LEVELS[level]) {
            level++;
        }
        return level;
    }

    /** The level bar, 0–10: tenths of the way from this level's count to the next one's (10 at the top). */
    static int progress(int count) {
        int level = level(count);
        if (level == LEVELS.length) {
            return 10;
        }
        int from = level == 0 ? 0 : LEVELS[level - 1];
        return (count - from) * 10 / (LEVELS[level] - from);
    }

    static long share(long income) {
        return income * SHARE_PERCENT / 100;
    }

    /** Page pageIndex (1-based) of the rows: {"list": [...]}. */
    static JSONObject page(List<JSONObject> rows, StubServer.Call call) {
        int from = Math.max(0, (call.getInt("pageIndex", 1) - 1) * PAGE_SIZE);
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + PAGE_SIZE); i++) {
            list.add(rows.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }
}
