// Part of the backend stand-in (see StubServer): daily earning: sign-in calendar, newcomer tasks, share tasks.
// Amounts come from seed.json's "earning" (rmb in 1/10000 yuan) and the share tasks from its "shareTasks".
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EarningApi {

    static void register(final StubServer server) {
        server.on("/index/checkinInfo", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                EarningState state = call.store.state(EarningState.class);
                String today = Store.day(System.currentTimeMillis());
                Map<String, Boolean> mine = checkins(state, user);
                JSONObject data = new JSONObject();
                data.put("current_date", today);
                data.put("rank", rank(state, user, today));
                // The days of this month up to today: 0 not signed, 1 signed, 2 signed and the prize paid.
                JSONArray days = new JSONArray();
                LocalDate date = LocalDate.parse(today);
                for (int d = 1; d <= date.getDayOfMonth(); d++) {
                    Boolean prize = mine.get(date.withDayOfMonth(d).toString());
                    JSONObject day = new JSONObject();
                    day.put("date", d);
                    day.put("status", prize == null ? 0 : prize ? 2 : 1);
                    days.add(day);
                }
                data.put("days", days);
                JSONArray ads = new JSONArray();
                for (Object o : earning(call.store).getJSONArray("adsPictures")) {
                    JSONObject ad = (JSONObject) ((JSONObject) o).clone();
                    ad.put("img", server.baseUrl() + ad.getString("img"));
                    ad.put("url", server.baseUrl() + ad.getString("url"));
                    ads.add(ad);
                }
                data.put("adsPictures", ads);
                return data;
            }
        });
        server.on("/index/checkin", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                EarningState state = call.store.state(EarningState.class);
                String today = Store.day(System.currentTimeMillis());
                Map<String, Boolean> mine = checkins(state, user);
                if (mine.containsKey(today)) {
                    throw new StubServer.Refusal(400, "今天已经签到过了");
                }
                // Every prizeDays-th day in a row pays the prize instead of the day's reward.
                JSONObject earning = earning(call.store);
                int streak = 1;
                while (mine.containsKey(LocalDate.parse(today).minusDays(streak).toString())) {
                    streak++;
                }
                boolean prize = streak % earning.getIntValue("prizeDays") == 0;
                long reward = earning.getLongValue(prize ? "prizeReward" : "checkinReward");
                mine.put(today, prize);
                List<String> order = state.signOrder.get(today);
                if (order == null) {
                    order = new ArrayList<>();
                    state.signOrder.put(today, order);
                }
                order.add(user.uid);
                call.store.credit(user, "rmb", reward, "签到奖励");
                user.done.add("checkin");
                JSONObject data = new JSONObject();
                data.put("rank", rank(state, user, today));
                // The app shows it as it is, followed by "元".
                data.put("reward", BigDecimal.valueOf(reward, 4).stripTrailingZeros().toPlainString());
                return data;
            }
        });
        server.on("/activity/getNewTaskStatus", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                EarningState state = call.store.state(EarningState.class);
                boolean[] steps = newcomerSteps(call.store, user);
                JSONObject data = new JSONObject();
                data.put("firststep", steps[0] ? 1 : 0);
                data.put("secondstep", steps[1] ? 1 : 0);
                data.put("thirdstep", steps[2] ? 1 : 0);
                data.put("fourthstep", steps[3] ? 1 : 0);
                // getreward: 0 in progress, 1 all four done and not yet paid, 2 no longer to be had;
                // here that is once it was paid (the stand-in lets newcomer tasks expire by nothing else).
                data.put("getreward", state.newcomerPaid.contains(user.uid) ? 2
                        : steps[0] && steps[1] && steps[2] && steps[3] ? 1 : 0);
                return data;
            }
        });
        server.on("/activity/getNewTaskReward", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                String tid = call.get("tid");
                if (tid == null || tid.isEmpty()) {
                    // The newcomer reward: once, when all four newcomer tasks are done.
                    EarningState state = call.store.state(EarningState.class);
                    if (state.newcomerPaid.contains(user.uid)) {
                        throw new StubServer.Refusal(400, "新人奖励已领取");
                    }
                    for (boolean step : newcomerSteps(call.store, user)) {
                        if (!step) {
                            throw new StubServer.Refusal(400, "新人任务尚未全部完成");
                        }
                    }
                    state.newcomerPaid.add(user.uid);
                    call.store.credit(user, "rmb", earning(call.store).getLongValue("newcomerReward"), "新人任务奖励");
                    return null;
                }
                // A download task's reward (seed "tasks"), once per user.
                JSONObject task = null;
                JSONArray tasks = call.store.seed.getJSONArray("tasks");
                for (int i = 0; tasks != null && i < tasks.size(); i++) {
                    if (tid.equals(tasks.getJSONObject(i).getString("tid"))) {
                        task = tasks.getJSONObject(i);
                    }
                }
                if (task == null) {
                    throw new StubServer.Refusal(400, "任务不存在");
                }
                if (user.done.contains("task:" + tid)) {
                    throw new StubServer.Refusal(400, "该任务奖励已领取");
                }
                call.store.credit(user, "rmb", task.getLongValue("reward"), "任务奖励:" + task.getString("task_name"));
                user.done.add("task:" + tid);
                user.done.add("task");
                return null;
            }
        });
        server.on("/weixin/shareTask", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                EarningState state = call.store.state(EarningState.class);
                String today = Store.day(System.currentTimeMillis());
                JSONArray list = new JSONArray();
                for (Object o : call.store.seed.getJSONArray("shareTasks")) {
                    JSONObject task = (JSONObject) ((JSONObject) o).clone();
                    String tid = task.getString("tid");
                    // Today's shares: the seed's count plus those recorded today.
                    int fulfilled = task.getIntValue("day_fulfil_number");
                    boolean shared = false;
                    for (String[] share : state.shares) {
                        if (share[1].equals(tid)) {
                            fulfilled += share[2].equals(today) ? 1 : 0;
                            shared |= share[0].equals(user.uid);
                        }
                    }
                    int dayPut = task.getIntValue("day_put");
                    task.put("day_fulfil_number", fulfilled);
                    // 1 shared by this user; 8 today's shares used up; 0 waiting to be shared.
                    task.put("status", shared ? 1 : fulfilled >= dayPut ? 8 : 0);
                    task.put("taskNumberInfo", "今日剩余" + Math.max(0, dayPut - fulfilled) + "份");
                    task.put("task_icon", server.baseUrl() + task.getString("task_icon"));
                    task.put("task_banner", server.baseUrl() + task.getString("task_banner"));
                    task.put("share_url", server.baseUrl() + task.getString("share_url"));
                    list.add(task);
                }
                JSONObject data = new JSONObject();
                data.put("tasklist", list);
                return data;
            }
        });
        server.on("/weixin/startTask", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                String tid = call.get("id");
                boolean known = false;
                for (Object o : call.store.seed.getJSONArray("shareTasks")) {
                    known |= ((JSONObject) o).getString("tid").equals(tid);
                }
                if (!known) {
                    throw new StubServer.Refusal(400, "任务不存在");
                }
                call.store.state(EarningState.class).shares.add(new String[]{user.uid, tid, Store.day(System.currentTimeMillis())});
                user.done.add("share");
                return null;
            }
        });
    }

    static JSONObject earning(Store store) {
        return store.seed.getJSONObject("earning");
    }

    static Map<String, Boolean> checkins(EarningState state, Store.User user) {
        Map<String, Boolean> mine = state.checkins.get(user.uid);
        if (mine == null) {
            mine = new HashMap<>();
            state.checkins.put(user.uid, mine);
        }
        return mine;
    }

    /** The user's place among today's sign-ins, 0 when not signed in today. */
    static int rank(EarningState state, Store.User user, String today) {
        List<String> order = state.signOrder.get(today);
        return order == null ? 0 : order.indexOf(user.uid) + 1;
    }

    /** Signed in, has an apprentice, shared, finished a download task. */
    static boolean[] newcomerSteps(Store store, Store.User user) {
        boolean apprentice = false;
        for (Store.User u : store.users.values()) {
            apprentice |= user.uid.equals(u.master);
        }
        return new boolean[]{user.done.contains("checkin"), apprentice, user.done.contains("share"), user.done.contains("task")};
    }
}
