/*
 * Part of the stand-in backend (see StubServer): the worker's home. The invite list, the worker's
 * own task lists, the messages and the profile, all read from the store that the task screens
 * (BeeTaskApi) change: "tasks", "taskMembers" and "signRecords" as BeeTaskApi describes them.
 * Messages are kept under the store key "messages": {mid, userId, mtype ("0" sign reminder, "1"/"2"
 * task news), pushdate, pushtime, isread ("0"/"1"), supname, content, extra {taskid, workrange,
 * address, mapx, mapy} (all text)}.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

public class BeeMainApi {

    static void register(StubServer s) {
        s.on("Api/User/getProfile", r -> profile(s.store, r));
        s.on("Api/Task/getInviteTaskList", r -> inviteList(s.store, r));
        s.on("Api/Task/apiTaskList", r -> myTaskList(s.store, r));
        s.on("Api/Task/getMessageList", r -> messageList(s.store, r));
        s.on("Api/Task/readMessage", r -> readMessage(s.store, r));
        s.on("Api/Task/clearMessage", r -> clearMessage(s.store, r));
    }

    /** Api/User/getProfile: the user's record as Profileinfo reads it. */
    static Object profile(Store store, Request r) {
        JsonObject user = store.find("users", "userId", r.get("userId"));
        if (user == null) {
            return Reply.v1(0, "用户不存在", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", str(user, "userName", ""));
        data.addProperty("phone", str(user, "phone", ""));
        data.addProperty("avatarUrl", str(user, "avatarUrl", ""));
        data.addProperty("cityKey", str(user, "cityKey", ""));
        data.addProperty("cityName", str(user, "cityName", ""));
        data.addProperty("freetime", str(user, "worktime", ""));
        data.addProperty("pushState", str(user, "pushState", "1"));
        data.addProperty("aboutUs", str(user, "aboutUs", ""));
        return Reply.v1(1, "", data);
    }

    /** Api/Task/getInviteTaskList: the tasks of the user's city still open to this user, paged. */
    static Object inviteList(Store store, Request r) {
        String userId = r.get("userId");
        JsonObject user = store.find("users", "userId", userId);
        if (user == null) {
            return Reply.v1(0, "用户不存在", new JsonArray());
        }
        List<JsonObject> open = new ArrayList<>();
        for (JsonElement e : store.list("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (isInvite(store, task, user)) {
                open.add(inviteItem(store, task, userId));
            }
        }
        return Reply.v1(1, "", page(open, r));
    }

    /** Api/Task/apiTaskList: type 0 not started, 1 ongoing, 2 finished, 3 all of the user's tasks. */
    static Object myTaskList(Store store, Request r) {
        String userId = r.get("userId");
        int type = r.getInt("type", 3);
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (!isMine(store, task, userId)) {
                continue;
            }
            int status = status(task);
            if (type == 3 || type == status) {
                data.add(myTask(store, task, userId));
            }
        }
        return Reply.v1(1, "", data);
    }

    /** Api/Task/getMessageList: the user's messages, newest first, paged. */
    static Object messageList(Store store, Request r) {
        String userId = r.get("userId");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (userId != null && userId.equals(str(m, "userId", ""))) {
                mine.add(message(m));
            }
        }
        mine.sort((a, b) -> (b.get("pushdate").getAsString() + " " + b.get("pushtime").getAsString())
                .compareTo(a.get("pushdate").getAsString() + " " + a.get("pushtime").getAsString()));
        return Reply.v1(1, "", page(mine, r));
    }

    /** Api/Task/readMessage: marks the user's message read. */
    static Object readMessage(Store store, Request r) {
        JsonObject m = store.find("messages", "mid", r.get("messageId"));
        if (m == null || !str(m, "userId", "").equals(r.get("userId"))) {
            return Reply.v1(0, "消息不存在", null);
        }
        m.addProperty("isread", "1");
        return Reply.v1(1, "", null);
    }

    /** Api/Task/clearMessage: deletes all of the user's messages. */
    static Object clearMessage(Store store, Request r) {
        String userId = r.get("userId");
        JsonArray messages = store.list("messages");
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (str(messages.get(i).getAsJsonObject(), "userId", "").equals(userId)) {
                messages.remove(i);
            }
        }
        return Reply.v1(1, "", null);
    }

    /** A message as MessageModel reads it; extra holds text values only, as the row re-parses it. */
    private static JsonObject message(JsonObject m) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"mid", "mtype", "pushdate", "pushtime", "content", "isread", "supname"}) {
            o.addProperty(key, str(m, key, ""));
        }
        JsonObject extra = new JsonObject();
        JsonObject given = m.has("extra") ? m.getAsJsonObject("extra") : new JsonObject();
        for (String key : new String[]{"taskid", "workrange", "address", "mapx", "mapy"}) {
            extra.addProperty(key, str(given, key, ""));
        }
        o.add("extra", extra);
        return o;
    }

    /** One page (1-based "page", "pagesize" default 20) of the list. */
    private static JsonArray page(List<JsonObject> all, Request r) {
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("pagesize", 20));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // ---- the tasks as the worker's lists show them (records and rules of BeeTaskApi) ----

    /** Whether the task is open to the user: in the user's city, recruiting, not over, not held by them. */
    static boolean isInvite(Store store, JsonObject task, JsonObject user) {
        return str(task, "cityKey", "").equals(str(user, "cityKey", ""))
                && BeeTaskApi.recruiting(task) && BeeTaskApi.status(task) != 2
                && !BeeTaskApi.isTaken(BeeTaskApi.member(store, str(task, "taskId", ""), str(user, "userId", "")));
    }

    /** Whether the user holds the task (claimed and not quit). */
    static boolean isMine(Store store, JsonObject task, String userId) {
        return BeeTaskApi.isTaken(BeeTaskApi.member(store, str(task, "taskId", ""), userId));
    }

    /** 0 not started, 1 ongoing, 2 finished. */
    static int status(JsonObject task) {
        return BeeTaskApi.status(task);
    }

    /** A row of the invite list, as InviteItem reads it. */
    static JsonObject inviteItem(Store store, JsonObject task, String userId) {
        String taskId = str(task, "taskId", "");
        JsonObject o = new JsonObject();
        o.addProperty("taskId", taskId);
        o.addProperty("taskName", str(task, "taskname", ""));
        double most = 0;
        for (JsonElement c : task.getAsJsonArray("companies")) {
            most = Math.max(most, Double.parseDouble(str(c.getAsJsonObject(), "pay", "0")));
        }
        o.addProperty("mostpay", String.format("%.2f", most));
        o.addProperty("time", str(task, "startDate", "") + "至" + str(task, "endDate", ""));
        o.addProperty("getendtime", str(task, "getendtime", ""));
        JsonArray locations = new JsonArray();
        for (JsonElement l : task.getAsJsonArray("locations")) {
            locations.add(str(l.getAsJsonObject(), "location", ""));
        }
        o.add("locationList", locations);
        o.addProperty("locationNum", locations.size());
        // 0 nobody has joined yet, 1 joined with places left, 2 full
        int taken = BeeTaskApi.takenCount(store, taskId, null);
        o.addProperty("type", taken == 0 ? "0" : taken < BeeTaskApi.totalNum(task) ? "1" : "2");
        return o;
    }

    /** A row of the worker's own list, as MyTaskModel reads it. */
    static JsonObject myTask(Store store, JsonObject task, String userId) {
        String taskId = str(task, "taskId", "");
        JsonObject member = BeeTaskApi.member(store, taskId, userId);
        JsonObject company = BeeTaskApi.company(task, str(member, "companyId", ""));
        JsonObject place = BeeTaskApi.place(task, member);
        JsonArray times = task.getAsJsonArray("times");
        LocalDate start = BeeTaskApi.start(task);
        LocalDate end = BeeTaskApi.end(task);
        LocalDateTime begins = start.atTime(LocalTime.parse(times.get(0).getAsString().split("-")[0]));
        LocalDateTime ends = end.atTime(LocalTime.parse(times.get(times.size() - 1).getAsString().split("-")[1]));

        JsonObject o = new JsonObject();
        o.addProperty("taskId", taskId);
        o.addProperty("taskName", str(task, "taskname", ""));
        o.addProperty("start", str(task, "startDate", ""));
        o.addProperty("end", str(task, "endDate", ""));
        int days = 0;
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            days += BeeTaskApi.runsOn(task, d) ? 1 : 0;
        }
        o.addProperty("attendanceNum", String.valueOf(days));
        StringBuilder location = new StringBuilder();
        JsonArray locations = task.getAsJsonArray("locations");
        for (JsonElement l : locations) {
            location.append(location.length() == 0 ? "" : ",").append(str(l.getAsJsonObject(), "location", ""));
        }
        o.addProperty("location", location.toString());
        o.addProperty("locationNum", String.valueOf(locations.size()));
        o.addProperty("companyName", str(company, "companyName", ""));
        o.addProperty("pay", str(company, "pay", ""));
        o.addProperty("dayend", str(company, "dayend", "0"));
        int status = BeeTaskApi.status(task);
        o.addProperty("taskStatus", status);
        o.addProperty("taskStartTime", begins.format(BeeTaskApi.DATE_TIME));
        o.addProperty("taskEndTime", ends.format(BeeTaskApi.DATE_TIME));
        o.addProperty("timeType", 0);
        LocalDateTime now = LocalDateTime.now();
        o.addProperty("remainingTime", (int) Math.max(0, Math.min(Integer.MAX_VALUE, Duration.between(now, begins).getSeconds())));
        o.addProperty("leftTime", (int) Math.max(0, Math.min(Integer.MAX_VALUE, Duration.between(now, ends).getSeconds())));
        int signs = 0;
        List<String> signDays = new ArrayList<>();
        for (JsonObject record : BeeTaskApi.records(store, taskId, userId)) {
            if (!str(record, "address", "").isEmpty()) {
                signs++;
                if (!signDays.contains(str(record, "date", ""))) {
                    signDays.add(str(record, "date", ""));
                }
            }
        }
        o.addProperty("signNum", signs);
        o.addProperty("signDayNum", signDays.size());
        o.addProperty("dateNum", String.valueOf(signDays.size()));
        o.addProperty("isToday", BeeTaskApi.runsOn(task, LocalDate.now()) ? 1 : 0);
        o.addProperty("isSign", BeeTaskApi.signedToday(store, taskId, userId) != null ? 1 : 0);
        JsonObject addr = new JsonObject();
        addr.addProperty("location", str(place, "location", ""));
        addr.addProperty("workrange", str(place, "range", ""));
        addr.addProperty("mapx", str(place, "mapx", ""));
        addr.addProperty("mapy", str(place, "mapy", ""));
        o.add("addrInfo", addr);
        return o;
    }

    static String str(JsonObject o, String key, String fallback) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }
}
