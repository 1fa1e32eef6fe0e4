// Part of the backend stand-in (see StubServer): the server's state, in memory, seeded from
// seed.json on the class path. Users, tokens, verification codes, balances and the bill.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    public static class User {
        public String uid;
        public String phone;
        public String password;
        public String unionid;
        public String nick_name;
        public String image;
        public String alipay;
        public String is_new = "0";
        public String master;
        public String token;
        /** Balances: rmb in 1/10000 yuan, beans as counted. */
        public long rmb;
        public long bean;
        public final List<JSONObject> bill = new ArrayList<>();
        /** What the user has done at least once ("checkin", "share", "task"), for the newcomer tasks. */
        public final Set<String> done = new HashSet<>();

        /** The user as the app's PersonalInfo reads it. */
        public JSONObject profile() {
            JSONObject info = new JSONObject();
            info.put("uid", uid);
            info.put("token", token);
            info.put("phone", phone == null ? "" : phone);
            info.put("alipay", alipay == null ? "" : alipay);
            info.put("nick_name", nick_name == null ? "" : nick_name);
            info.put("image", image == null ? "" : image);
            info.put("is_new", is_new);
            return info;
        }
    }

    /** The server's own settings (version offered, maintenance, …), from seed.json's "settings". */
    public final JSONObject settings;
    /** The rest of seed.json, for the areas that read their lists from it. */
    public final JSONObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    /** The last verification code "sent" to each phone. */
    public final Map<String, String> codes = new HashMap<>();
    private final Map<Class<?>, Object> areaStates = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid;

    private Store(JSONObject seed) {
        this.seed = seed;
        settings = seed.getJSONObject("settings");
        JSONArray list = seed.getJSONArray("users");
        for (int i = 0; i < list.size(); i++) {
            User user = list.getJSONObject(i).toJavaObject(User.class);
            users.put(user.uid, user);
            nextUid = Math.max(nextUid, Integer.parseInt(user.uid));
        }
    }

    static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json");
        return new Store(JSON.parseObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8)));
    }

    /** An area's own state (one object of the given class per Store, made on first use). */
    public <T> T state(Class<T> type) {
        Object state = areaStates.get(type);
        if (state == null) {
            try {
                state = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            areaStates.put(type, state);
        }
        return type.cast(state);
    }

    public User userByToken(String token) {
        if (token == null) {
            return null;
        }
        for (User user : users.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User user : users.values()) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    public User newUser() {
        User user = new User();
        user.uid = String.valueOf(++nextUid);
        user.is_new = "1";
        users.put(user.uid, user);
        return user;
    }

    /** Signs the user in: a new token, so the one given before is refused from now on. */
    public String signIn(User user) {
        user.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        return user.token;
    }

    /** A new six-digit code for the phone, printed to the server's log as the SMS would carry it. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        StubServer.LOG.info("SMS to " + phone + ": code " + code);
        return code;
    }

    /** Whether the code is the one last sent to the phone. */
    public boolean checkCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    /**
     * Moves money into (amount > 0) or out of (amount < 0) a balance, "rmb" or "bean", and writes
     * the bill line the app's MyBillInfo reads.
     */
    public void credit(User user, String currency, long amount, String info) {
        if ("bean".equals(currency)) {
            user.bean += amount;
        } else {
            user.rmb += amount;
        }
        JSONObject line = new JSONObject();
        line.put("info", info);
        line.put("create_at", System.currentTimeMillis() / 1000);
        line.put("currency_status", amount >= 0 ? 0 : 1);
        line.put("number", String.valueOf(Math.abs(amount)));
        line.put("currency", currency);
        user.bill.add(0, line);
    }

    /** The user's rmb income (bill lines into the rmb balance), today's only or all of it. */
    public long income(User user, boolean todayOnly) {
        String today = day(System.currentTimeMillis());
        long sum = 0;
        for (JSONObject line : user.bill) {
            if (line.getIntValue("currency_status") == 0 && "rmb".equals(line.getString("currency"))
                    && (!todayOnly || today.equals(day(line.getLongValue("create_at") * 1000)))) {
                sum += line.getLongValue("number");
            }
        }
        return sum;
    }

    /** The local date of a moment, "yyyy-MM-dd". */
    public static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** Takes the amount from the balance, or refuses with the msg the app toasts. */
    public void debit(User user, String currency, long amount, String info) {
        if (("bean".equals(currency) ? user.bean : user.rmb) < amount) {
            throw new StubServer.Refusal(400, "bean".equals(currency) ? "金豆不足" : "RMB不足");
        }
        credit(user, currency, -amount, info);
    }
}
