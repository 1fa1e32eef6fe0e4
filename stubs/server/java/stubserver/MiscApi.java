// Part of the backend stand-in (see StubServer): the client calls that no screen makes:
// the Qidian reward, the points-mall link, the announcements and the shared red envelope.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

class MiscApi {

    /** Who has had each once-only reward. */
    public static class State {
        public final Set<String> qidian = new HashSet<>();
        public final Set<String> shared = new HashSet<>();
    }

    /** The amounts from seed.json's "misc" (1/10000 yuan). */
    private static long amount(Store store, String name) {
        return store.seed.getJSONObject("misc").getLongValue(name);
    }

    static void register(final StubServer server) {
        // type 1 (phone, code): checks the code and pays once; any other type declines.
        server.on("/reward/getQidianReward", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                if (call.getInt("type", 0) != 1) {
                    return null;
                }
                if (!call.store.checkCode(call.get("phone"), call.get("code"))) {
                    throw new StubServer.Refusal(400, "验证码错误");
                }
                if (!call.store.state(State.class).qidian.add(user.uid)) {
                    throw new StubServer.Refusal(400, "奖励已领取");
                }
                call.store.credit(user, "rmb", amount(call.store, "qidian_reward"), "起点奖励");
                return null;
            }
        });
        // The points mall: a link on this server carrying the user and the credits asked for.
        server.on("/exchange/getUrl", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                JSONObject data = new JSONObject();
                data.put("url", server.baseUrl() + "mall?uid=" + call.user().uid + "&type=" + call.get("type")
                        + "&credits=" + call.get("utype"));
                return data;
            }
        });
        // The latest announcements (seed.json's "radio", newest first), at most five.
        server.on("/other/getRadio", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                call.user();
                JSONArray radio = call.store.seed.getJSONArray("radio");
                JSONArray list = new JSONArray();
                for (int i = radio.size() - 1; i >= 0 && list.size() < 5; i--) {
                    list.add(radio.get(i));
                }
                JSONObject data = new JSONObject();
                data.put("list", list);
                return data;
            }
        });
        server.on("/activity/redEnvelopeShare", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                if (!call.store.state(State.class).shared.add(user.uid)) {
                    throw new StubServer.Refusal(400, "分享红包已领取");
                }
                call.store.credit(user, "rmb", amount(call.store, "share_reward"), "分享红包");
                return null;
            }
        });
    }
}
