// Part of the backend stand-in (see StubServer): main screen: task hall, ranking, me, new-user red packet, referral binding, ad switch.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MainApi {

    /** What each user got from the telecom red envelope (uid -> amount). */
    public static class State {
        public final Map<String, Long> grabbed = new HashMap<>();
    }

    /** The area's amounts from seed.json's "main": reg_reward, red_envelope (1/10000 yuan). */
    private static long amount(Store store, String name) {
        return store.seed.getJSONObject("main").getLongValue(name);
    }

    static void register(final StubServer server) {
        server.on("/exchange/index", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                JSONObject data = new JSONObject();
                data.put("bean", String.valueOf(user.bean));
                data.put("rmb", String.valueOf(user.rmb));
                data.put("total_income", String.valueOf(call.store.income(user, false)));
                data.put("today_income", String.valueOf(call.store.income(user, true)));
                return data;
            }
        });
        server.on("/ucenter/getUserMoney", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                JSONObject money = new JSONObject();
                money.put("rmb", String.valueOf(user.rmb));
                money.put("bean", String.valueOf(user.bean));
                money.put("income_today", String.valueOf(call.store.income(user, true)));
                money.put("income_total", String.valueOf(call.store.income(user, false)));
                JSONObject data = new JSONObject();
                data.put("moneyinfo", money);
                return data;
            }
        });
        server.on("/other/getRanklist", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                call.user();
                final Store store = call.store;
                final boolean today = call.getInt("ranktype", 0) == 1;
                final Map<Store.User, Long> income = new HashMap<>();
                List<Store.User> users = new ArrayList<>(store.users.values());
                for (Store.User u : users) {
                    income.put(u, store.income(u, today));
                }
                Collections.sort(users, new Comparator<Store.User>() {
                    @Override
                    public int compare(Store.User a, Store.User b) {
                        return Long.compare(income.get(b), income.get(a));
                    }
                });
                JSONArray list = new JSONArray();
                for (Store.User u : users) {
                    JSONObject row = new JSONObject();
                    row.put("rank", list.size() + 1);
                    row.put("nick_name", u.nick_name == null ? "" : u.nick_name);
                    row.put("image", u.image == null ? "" : u.image);
                    row.put("income", String.valueOf(income.get(u)));
                    list.add(row);
                }
                JSONObject data = new JSONObject();
                data.put("list", list);
                return data;
            }
        });
        server.on("/reward/getRegReward", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store store = call.store;
                Store.User user = call.user();
                if (!"1".equals(user.is_new)) {
                    throw new StubServer.Refusal(400, "新人红包已领取或已放弃");
                }
                if (call.getInt("type", 0) == 1) {
                    String phone = call.get("phone");
                    if (!store.checkCode(phone, call.get("code"))) {
                        throw new StubServer.Refusal(400, "验证码错误");
                    }
                    Store.User owner = store.userByPhone(phone);
                    if (owner != null && owner != user) {
                        throw new StubServer.Refusal(400, "该手机号已被绑定");
                    }
                    store.codes.remove(phone);
                    user.phone = phone;
                    store.credit(user, "rmb", amount(store, "reg_reward"), "新人红包");
                }
                user.is_new = "0";
                return null;
            }
        });
        server.on("/activity/showRedEnvelope", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Long got = call.store.state(State.class).grabbed.get(call.user().uid);
                JSONObject data = new JSONObject();
                data.put("amount", String.valueOf(got != null ? got : amount(call.store, "red_envelope")));
                return data;
            }
        });
        server.on("/activity/grabRedEnvelope", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store store = call.store;
                Store.User user = call.user();
                Map<String, Long> grabbed = store.state(State.class).grabbed;
                if (grabbed.containsKey(user.uid)) {
                    throw new StubServer.Refusal(400, "您已经抢过红包了");
                }
                long amount = amount(store, "red_envelope");
                grabbed.put(user.uid, amount);
                store.credit(user, "rmb", amount, "新人红包");
                JSONObject data = new JSONObject();
                data.put("amount", String.valueOf(amount));
                return data;
            }
        });
        server.on("/login/bindMaster", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                String masterID = call.get("masterID");
                if (masterID == null || !call.store.users.containsKey(masterID)) {
                    throw new StubServer.Refusal(400, "师傅不存在");
                }
                if (masterID.equals(user.uid)) {
                    throw new StubServer.Refusal(400, "不能绑定自己为师傅");
                }
                if (user.master != null && !user.master.equals(masterID)) {
                    throw new StubServer.Refusal(400, "您已有师傅");
                }
                user.master = masterID;
                return null;
            }
        });
        server.on("/mission/is_display", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                call.user();
                JSONObject data = new JSONObject();
                data.put("display", call.store.settings.getIntValue("ad_display"));
                return data;
            }
        });
    }
}
