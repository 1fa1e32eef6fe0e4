// Part of the backend stand-in (see StubServer): tasks and downloads: task list, task detail, downloads, timing, app update.
// The tasks are seed.json's "tasks": CpaInf fields plus "file" (the path of its package on this
// server, served by /download/) and "reward" (rmb paid once when the task is finished).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

class TaskApi {

    /** Keep-alive ticks (one every 60 s while the task's app is in front) after which a timing is complete. */
    static final int TICKS_TO_COMPLETE = 2;

    /** The app update's package (seed "settings" url offers it) and its size. */
    static final String UPDATE_FILE = "download/luckygold.apk";
    static final int UPDATE_SIZE = 256 * 1024;

    /** This area's state. */
    public static class TaskState {
        /** "uid/tid" -> the running timing. */
        public final Map<String, Timing> timings = new HashMap<>();
        /** "uid/tid" -> the content submitted for review. */
        public final Map<String, String> submitted = new HashMap<>();
        /** device_code -> the tids finished or recorded on that device. */
        public final Map<String, Set<String>> devices = new HashMap<>();

        public TaskState() {
        }

        Set<String> device(String deviceCode) {
            Set<String> tids = devices.get(deviceCode);
            if (tids == null) {
                tids = new HashSet<>();
                devices.put(deviceCode, tids);
            }
            return tids;
        }
    }

    public static class Timing {
        public String token;
        public int ticks;
    }

    static void register(final StubServer server) {
        server.on("/mission/fixedTask", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                JSONArray list = new JSONArray();
                for (JSONObject task : tasks(call.store)) {
                    if (task.getString("content_img") != null) {
                        list.add(view(server, call.store, user, task));
                    }
                }
                return listOf(list);
            }
        });
        // The download tasks, without those already finished on this device.
        server.on("/mission/index", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                Set<String> onDevice = call.store.state(TaskState.class).device(call.get("device_code"));
                JSONArray list = new JSONArray();
                for (JSONObject task : tasks(call.store)) {
                    if (task.getString("content_img") == null && !onDevice.contains(task.getString("tid"))) {
                        list.add(view(server, call.store, user, task));
                    }
                }
                return listOf(list);
            }
        });
        server.on("/mission/detail", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                return view(server, call.store, user, task(call.store, call.get("tid")));
            }
        });
        // The real url of a task whose list entry carries the placeholder host.
        server.on("/mission/getDownloadUrl", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                call.user();
                JSONObject data = new JSONObject();
                data.put("download_url", server.baseUrl() + task(call.store, call.get("tid")).getString("file"));
                return data;
            }
        });
        // Review: one submission a user and task; it comes back as the task's access_code.
        server.on("/mission/paramSubmit", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                String tid = task(call.store, call.get("tid")).getString("tid");
                String content = call.get("content");
                if (content == null || content.trim().isEmpty()) {
                    throw new StubServer.Refusal(400, "请输入提交内容");
                }
                TaskState state = call.store.state(TaskState.class);
                if (state.submitted.containsKey(user.uid + "/" + tid)) {
                    throw new StubServer.Refusal(400, "已提交过,请等待审核");
                }
                state.submitted.put(user.uid + "/" + tid, content);
                return null;
            }
        });
        // A new timing of the user's use of the task's app (again from 0 ticks).
        server.on("/mission/startTiming", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                String tid = task(call.store, call.get("tid")).getString("tid");
                Timing timing = new Timing();
                timing.token = token(user, tid, 0);
                call.store.state(TaskState.class).timings.put(user.uid + "/" + tid, timing);
                JSONObject data = new JSONObject();
                data.put("experience_token", timing.token);
                return data;
            }
        });
        // One tick of the timing, carrying the token of the tick before. After TICKS_TO_COMPLETE
        // ticks the task is finished: its reward is paid once, and the device has done it.
        server.on("/mission/keeplive", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store.User user = call.user();
                JSONObject task = task(call.store, call.get("tid"));
                String tid = task.getString("tid");
                TaskState state = call.store.state(TaskState.class);
                Timing timing = state.timings.get(user.uid + "/" + tid);
                if (timing == null || !timing.token.equals(call.get("experience_token"))) {
                    throw new StubServer.Refusal(400, "计时已失效,请重新打开应用");
                }
                timing.ticks++;
                JSONObject data = new JSONObject();
                if (timing.ticks >= TICKS_TO_COMPLETE) {
                    state.timings.remove(user.uid + "/" + tid);
                    state.device(call.get("device_code")).add(tid);
                    finish(call.store, user, task);
                    data.put("complete", 1);
                } else {
                    timing.token = token(user, tid, timing.ticks);
                    data.put("complete", 0);
                    data.put("experience_token", timing.token);
                }
                return data;
            }
        });
        server.on("/mission/deviceinfo", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                call.user();
                String tid = task(call.store, call.get("tid")).getString("tid");
                call.store.state(TaskState.class).device(call.get("device_code")).add(tid);
                return null;
            }
        });
        // The files the seed names (task packages and images, the app update), made up on the fly.
        server.onRaw("/download/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring(1);
                byte[] body;
                synchronized (server) {
                    body = file(server.store, path);
                }
                if (body == null) {
                    StubServer.send(exchange, 404, "text/plain", "no such file".getBytes("UTF-8"));
                } else {
                    StubServer.send(exchange, 200, path.endsWith(".png") ? "image/png"
                            : "application/vnd.android.package-archive", body);
                }
            }
        });
    }

    static List<JSONObject> tasks(Store store) {
        JSONArray seed = store.seed.getJSONArray("tasks");
        List<JSONObject> tasks = new ArrayList<>();
        for (int i = 0; i < seed.size(); i++) {
            tasks.add(seed.getJSONObject(i));
        }
        return tasks;
    }

    static JSONObject task(Store store, String tid) {
        for (JSONObject task : tasks(store)) {
            if (task.getString("tid").equals(tid)) {
                return task;
            }
        }
        throw new StubServer.Refusal(400, "任务不存在");
    }

    static JSONObject listOf(JSONArray list) {
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    /** The task as the app's CpaInf reads it, for this user: step and status follow what the user has done. */
    static JSONObject view(StubServer server, Store store, Store.User user, JSONObject task) {
        String tid = task.getString("tid");
        boolean done = user.done.contains("task:" + tid);
        JSONArray rule = task.getJSONArray("rule");
        JSONObject cpa = new JSONObject();
        cpa.put("tid", tid);
        cpa.put("task_icon", server.baseUrl() + task.getString("task_icon"));
        cpa.put("task_name", task.getString("task_name"));
        cpa.put("task_introduction", task.getString("task_introduction"));
        cpa.put("price", String.valueOf(task.getLongValue("reward")));
        cpa.put("package_name", task.getString("package_name"));
        cpa.put("cpa_type", task.getIntValue("cpa_type"));
        cpa.put("package_size", task.getFloatValue("package_size"));
        cpa.put("download_url", task.containsKey("download_url") ? task.getString("download_url")
                : server.baseUrl() + task.getString("file"));
        cpa.put("description", task.getString("description"));
        cpa.put("rule", rule);
        cpa.put("step_number", rule.size());
        // 2: finished (its reward was paid); the app then starts no timing for it.
        cpa.put("status", done ? 2 : 0);
        cpa.put("step", done ? rule.size() : 0);
        cpa.put("access_code", store.state(TaskState.class).submitted.get(user.uid + "/" + tid));
        if (task.containsKey("content_img")) {
            cpa.put("content_img", server.baseUrl() + task.getString("content_img"));
        }
        return cpa;
    }

    /** Pays the task's reward once (the shared rule: done "task:<tid>" and "task"). */
    static void finish(Store store, Store.User user, JSONObject task) {
        user.done.add("task");
        if (user.done.add("task:" + task.getString("tid"))) {
            store.credit(user, "rmb", task.getLongValue("reward"), "完成任务:" + task.getString("task_name"));
        }
    }

    static String token(Store.User user, String tid, int tick) {
        return StubServer.md5(user.uid + "/" + tid + "/" + tick + "/" + System.nanoTime());
    }

    /** A served file's bytes, or null when the seed names no such file. */
    static byte[] file(Store store, String path) throws IOException {
        if (path.equals(UPDATE_FILE)) {
            return bytes(path, UPDATE_SIZE);
        }
        for (JSONObject task : tasks(store)) {
            if (path.equals(task.getString("file"))) {
                // package_size is in MB
                return bytes(path, (int) (task.getFloatValue("package_size") * 1024 * 1024));
            }
            if (path.equals(task.getString("task_icon")) || path.equals(task.getString("content_img"))) {
                return image(path);
            }
        }
        return null;
    }

    /** Bytes that are the same for the same path every time. */
    static byte[] bytes(String path, int size) {
        byte[] body = new byte[size];
        new Random(path.hashCode()).nextBytes(body);
        return body;
    }

    static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 120, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
