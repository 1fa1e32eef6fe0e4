// Part of the backend stand-in (see StubServer): ad tasks: click ads, watch ads.
// Rewards from seed.json's "ads" (rmb, 1/10000 yuan: the coins the ad list shows).
package stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdApi {

    /** A watch reward is paid at most once in this many ms: the app's own silent wait (lastTime, 300 s). */
    static final long WATCH_INTERVAL = 300 * 1000L;

    /** The area's state. */
    public static class State {
        /** Paid ad clicks (type 1), "uid|key|day". */
        public final Set<String> paidClicks = new HashSet<>();
        /** Banner clicks (type 0) counted per key. */
        public final Map<String, Integer> bannerClicks = new HashMap<>();
        /** When each user (uid) was last paid a watch reward, ms. */
        public final Map<String, Long> lastWatch = new HashMap<>();
    }

    static void register(final StubServer server) {
        server.on("/mission/clickmission", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store store = call.store;
                Store.User user = call.user();
                State state = store.state(State.class);
                String key = call.get("key");
                // Type 0 is the ad list's banner, which offers no reward (the list prices only its
                // two rows): the click is counted for the ad's statistics, never paid nor refused.
                if (call.getInt("type", 0) != 1) {
                    Integer count = state.bannerClicks.get(key);
                    state.bannerClicks.put(key, count == null ? 1 : count + 1);
                    return null;
                }
                // Type 1, a click ad: paid once per key and day.
                if (!state.paidClicks.add(user.uid + "|" + key + "|" + Store.day(System.currentTimeMillis()))) {
                    throw new StubServer.Refusal(400, "今天已领取过该广告的奖励");
                }
                store.credit(user, "rmb", store.seed.getJSONObject("ads").getLongValue("click_reward"), "点广告奖励");
                return null;
            }
        });
        server.on("/mission/lookmission", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store store = call.store;
                Store.User user = call.user();
                State state = store.state(State.class);
                long now = System.currentTimeMillis();
                Long last = state.lastWatch.get(user.uid);
                if (last != null && now - last < WATCH_INTERVAL) {
                    throw new StubServer.Refusal(400, "看广告奖励每5分钟只能领取一次");
                }
                state.lastWatch.put(user.uid, now);
                store.credit(user, "rmb", store.seed.getJSONObject("ads").getLongValue("watch_reward"), "看广告奖励");
                return null;
            }
        });
    }
}
