// Part of the backend stand-in (see StubServer): money: bill, exchange, exchange records, my cards.
// The goods on offer are seed.json's "goods"; amounts are rmb in 1/10000 yuan, and 1 yuan = 100000 beans.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoneyApi {

    static final int PAGE_SIZE = 10;
    static final String[] CARRIERS = {"中国移动", "中国联通", "中国电信"};

    /** The area's state: bound WeChat openids, exchanges and issued cards, each keyed by uid, newest first. */
    public static class MoneyState {
        public final Map<String, String> openids = new HashMap<>();
        public final Map<String, List<JSONObject>> exchanges = new HashMap<>();
        public final Map<String, List<JSONObject>> cards = new HashMap<>();
        final SecureRandom random = new SecureRandom();

        List<JSONObject> of(Map<String, List<JSONObject>> map, Store.User user) {
            List<JSONObject> list = map.get(user.uid);
            if (list == null) {
                list = new ArrayList<>();
                map.put(user.uid, list);
            }
            return list;
        }

        String digits(int n) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < n; i++) {
                sb.append(random.nextInt(10));
            }
            return sb.toString();
        }
    }

    static void register(final StubServer server) {
        server.on("/ucenter/getAccountBill", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                int type = call.getInt("type", 0);
                List<JSONObject> lines = new ArrayList<>();
                for (JSONObject line : user.bill) {
                    // type 1 income (currency_status 0), 2 spending (1), else all
                    if (type != 1 && type != 2 || line.getIntValue("currency_status") == type - 1) {
                        lines.add(line);
                    }
                }
                JSONObject info = new JSONObject();
                info.put("rmb", String.valueOf(user.rmb));
                info.put("bean", String.valueOf(user.bean));
                info.put("income_today", String.valueOf(call.store.income(user, true)));
                info.put("income_total", String.valueOf(call.store.income(user, false)));
                JSONObject data = new JSONObject();
                data.put("money_info", info);
                data.put("incomelog", page(lines, call));
                return data;
            }
        });
        server.on("/exchange/exchangeInfo", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                call.user();
                JSONObject goods = call.store.seed.getJSONObject("goods");
                JSONObject data = new JSONObject();
                data.put("electronic", goods.getJSONArray("electronic"));
                data.put("traffic_data", goods.getJSONArray("traffic_data"));
                return data;
            }
        });
        server.on("/exchange/exchangeRechargeCard", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                JSONObject card = item(call.store.seed.getJSONObject("goods").getJSONArray("cards"), call.getInt("type", -1));
                long yuan = card.getLongValue("value");
                pay(call, user, call.getInt("money_type", 0), yuan * 10000, card.getString("name"), 1);
                MoneyState state = call.store.state(MoneyState.class);
                JSONObject issued = new JSONObject();
                issued.put("type", card.getIntValue("carrier"));
                issued.put("value", String.valueOf(yuan));
                issued.put("number", state.digits(17));
                issued.put("secret", state.digits(18));
                state.of(state.cards, user).add(0, issued);
                return balances(user);
            }
        });
        server.on("/ucenter/bindOpenid", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                String openid = call.get("openid");
                if (openid == null || openid.trim().isEmpty()) {
                    throw new StubServer.Refusal(400, "微信唯一码不能为空");
                }
                call.store.state(MoneyState.class).openids.put(user.uid, openid.trim());
                return null;
            }
        });
        server.on("/exchange/wechatExchange", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                // money_type is the amount's index here; WeChat cash is paid from rmb
                JSONArray amounts = call.store.seed.getJSONObject("goods").getJSONArray("wechat");
                int index = call.getInt("money_type", -1);
                if (index < 0 || index >= amounts.size()) {
                    throw new StubServer.Refusal(400, "商品不存在");
                }
                if (!call.store.state(MoneyState.class).openids.containsKey(user.uid)) {
                    JSONObject data = new JSONObject();
                    data.put("status", "1");
                    return data;
                }
                long yuan = amounts.getLongValue(index);
                pay(call, user, 0, yuan * 10000, "微信红包" + yuan + "元", 0);
                return balances(user);
            }
        });
        server.on("/exchange/exhcnageTrafficData", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                int carrier = call.getInt("operator_type", -1);
                JSONArray carriers = call.store.seed.getJSONObject("goods").getJSONArray("traffic_data");
                if (carrier < 0 || carrier >= carriers.size()) {
                    throw new StubServer.Refusal(400, "获取手机运营商失败");
                }
                JSONObject pack = item(carriers.getJSONArray(carrier), call.getInt("type", -1));
                pay(call, user, call.getInt("money_type", 0), pack.getLongValue("actual"),
                        CARRIERS[carrier] + pack.getIntValue("value") + "M流量", 0);
                return balances(user);
            }
        });
        server.on("/ucenter/getExchangeLog", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                MoneyState state = call.store.state(MoneyState.class);
                JSONObject data = new JSONObject();
                data.put("list", page(state.of(state.exchanges, user), call));
                return data;
            }
        });
        server.on("/exchange/rechargeCardRecord", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                MoneyState state = call.store.state(MoneyState.class);
                JSONObject data = new JSONObject();
                data.put("list", page(state.of(state.cards, user), call));
                return data;
            }
        });
    }

    static JSONObject item(JSONArray list, int index) {
        if (index < 0 || index >= list.size()) {
            throw new StubServer.Refusal(400, "商品不存在");
        }
        return list.getJSONObject(index);
    }

    /**
     * Takes the price (rmb units) from rmb (money_type 0) or beans (1, ten beans a unit), or
     * refuses with the store's msg, and logs the exchange with the given status.
     */
    static void pay(StubServer.Call call, Store.User user, int moneyType, long price, String name, int status) {
        if (moneyType == 1) {
            call.store.debit(user, "bean", price * 10, "兑换" + name);
        } else {
            call.store.debit(user, "rmb", price, "兑换" + name);
        }
        MoneyState state = call.store.state(MoneyState.class);
        JSONObject record = new JSONObject();
        record.put("params", name);
        record.put("credits", price);
        record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        record.put("status", status);
        state.of(state.exchanges, user).add(0, record);
    }

    /** What ExchangeGoodsAdapter.handleExchangeResult reads: both balances, raw. */
    static JSONObject balances(Store.User user) {
        JSONObject data = new JSONObject();
        data.put("bean", String.valueOf(user.bean));
        data.put("rmb", String.valueOf(user.rmb));
        return data;
    }

    /** The pageIndex'th page (1-based) of the list. */
    static JSONArray page(List<JSONObject> list, StubServer.Call call) {
        int from = Math.max(call.getInt("pageIndex", 1) - 1, 0) * PAGE_SIZE;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE_SIZE, list.size()); i++) {
            page.add(list.get(i));
        }
        return page;
    }
}
