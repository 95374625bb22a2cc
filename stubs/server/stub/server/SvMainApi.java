/*
 * Part of the stand-in backend (see StubServer): the supervisor's home. The three task lists
 * (the tasks whose supId is the supervisor, each by its state as BeeTaskApi.status tells it), the
 * supervisor's profile and the supervisor's messages.
 *
 * Messages live under the top-level key "superMessages", one record per message as the
 * supervisor sees it: {id, userId (the supervisor), taskId, type (1 sent, 2 received), beename
 * (the other side), content, addtime (epoch seconds), isread ("0"/"1")}.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SvMainApi {
    static void register(StubServer s) {
        Store store = s.store;
        s.on("Api/SVTask/SVGetInviteTaskList", r -> Reply.v1(1, "", taskList(store, r.get("userId"), 0)));
        s.on("Api/SVTask/SVGetOngoingTaskList", r -> Reply.v1(1, "", taskList(store, r.get("userId"), 1)));
        s.on("Api/SVTask/SVGetFinishedTaskList", r -> Reply.v1(1, "", taskList(store, r.get("userId"), 2)));
        s.on("Api/Supervisor/getSVProfile", r -> {
            JsonObject user = store.find("users", "userId", r.get("userId"));
            if (user == null) {
                return Reply.v1(0, "用户不存在", null);
            }
            JsonObject data = new JsonObject();
            data.add("name", user.get("userName"));
            data.add("phone", user.get("phone"));
            data.add("avatarUrl", user.get("avatarUrl"));
            data.add("cityKey", user.get("cityKey"));
            data.add("cityName", user.get("cityName"));
            data.addProperty("aboutUs", store.root.has("aboutUs") ? store.root.get("aboutUs").getAsString() : "");
            return Reply.v1(1, "", data);
        });
        s.on("ApiV2/Msg/getSuperMsg", r -> {
            if (!StartApi.token("ApiV2/Msg/getSuperMsg", r.get("version")).equals(r.get("token"))) {
                return Reply.v2(40001, "非法请求", null);
            }
            List<JsonObject> mine = messages(store, r.get("userId"), r.get("type"));
            mine.sort((a, b) -> Long.compare(b.get("addtime").getAsLong(), a.get("addtime").getAsLong()));
            int page = Math.max(1, r.getInt("page", 1));
            int size = Math.max(1, r.getInt("pageSize", 20));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                JsonObject m = mine.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("id", m.get("id").getAsString());
                row.addProperty("taskid", m.get("taskId").getAsString());
                row.addProperty("isread", m.get("isread").getAsString());
                row.addProperty("beename", m.get("beename").getAsString());
                row.addProperty("addtime", m.get("addtime").getAsString());
                row.addProperty("content", m.get("content").getAsString());
                data.add(row);
            }
            return Reply.v2(20000, "", data);
        });
        s.on("ApiV2/Msg/updateSuperMsg", r -> {
            if (!StartApi.token("ApiV2/Msg/updateSuperMsg", r.get("version")).equals(r.get("token"))) {
                return Reply.v2(40001, "非法请求", null);
            }
            String action = String.valueOf(r.get("action"));
            String userId = r.get("userId");
            Iterator<JsonElement> it = store.list("superMessages").iterator();
            int changed = 0;
            while (it.hasNext()) {
                JsonObject m = it.next().getAsJsonObject();
                if (!m.get("userId").getAsString().equals(userId)) {
                    continue;
                }
                boolean byId = m.get("id").getAsString().equals(r.get("msgId"));
                String type = m.get("type").getAsString();
                if (action.equals("read") && byId) {
                    m.addProperty("isread", "1");
                } else if ((action.equals("delete") && byId)
                        || (action.equals("deleteallrecv") && type.equals("2"))
                        || (action.equals("deleteallsend") && type.equals("1"))) {
                    it.remove();
                } else {
                    continue;
                }
                changed++;
            }
            return changed > 0 || action.startsWith("deleteall")
                    ? Reply.v2(20000, "操作成功", null) : Reply.v2(31000, "消息不存在", null);
        });
    }

    /** The supervisor's tasks in one state (0 not started, 1 under way, 2 finished), as list rows. */
    static JsonArray taskList(Store store, String userId, int status) {
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (!BeeTaskApi.str(task, "supId").equals(userId) || BeeTaskApi.status(task) != status) {
                continue;
            }
            String taskId = BeeTaskApi.str(task, "taskId");
            JsonArray locations = task.getAsJsonArray("locations");
            LocalDateTime start = BeeTaskApi.start(task).atTime(firstTime(task));
            LocalDateTime end = BeeTaskApi.end(task).atTime(LocalTime.MAX);
            JsonObject row = new JsonObject();
            row.addProperty("taskId", taskId);
            row.addProperty("taskName", BeeTaskApi.str(task, "taskname"));
            row.addProperty("taskStartTime", start.format(BeeTaskApi.DATE_TIME));
            row.addProperty("location", locations.size() == 0 ? "" : BeeTaskApi.str(locations.get(0).getAsJsonObject(), "location"));
            row.addProperty("locationNum", String.valueOf(locations.size()));
            row.addProperty("curNum", String.valueOf(BeeTaskApi.takenCount(store, taskId, null)));
            if (status == 0) {
                row.addProperty("remainingTime", seconds(LocalDateTime.now(), start));
                row.addProperty("totalNum", String.valueOf(BeeTaskApi.totalNum(task)));
                row.addProperty("companyNum", String.valueOf(task.getAsJsonArray("companies").size()));
                row.addProperty("getendtime", "领取截止 " + BeeTaskApi.str(task, "getendtime"));
                data.add(row);
                continue;
            }
            Set<String> signedToday = new HashSet<>();
            Set<String> signDays = new HashSet<>();
            int signs = 0;
            for (JsonElement r : store.list("signRecords")) {
                JsonObject record = r.getAsJsonObject();
                if (!BeeTaskApi.str(record, "taskId").equals(taskId) || BeeTaskApi.str(record, "overtime").isEmpty()) {
                    continue;
                }
                signs++;
                signDays.add(BeeTaskApi.str(record, "userId") + " " + BeeTaskApi.str(record, "date"));
                if (BeeTaskApi.str(record, "date").equals(LocalDate.now().format(BeeTaskApi.DATE))) {
                    signedToday.add(BeeTaskApi.str(record, "userId"));
                }
            }
            row.addProperty("signApisNum", signedToday.size());
            row.addProperty("signTotalNum", String.valueOf(signs));
            if (status == 1) {
                row.addProperty("remainingTime", seconds(LocalDateTime.now(), end));
                row.addProperty("totalNum", String.valueOf(BeeTaskApi.totalNum(task)));
            } else {
                row.addProperty("taskendtime", BeeTaskApi.str(task, "endDate"));
                row.addProperty("duration", ChronoUnit.DAYS.between(BeeTaskApi.start(task), BeeTaskApi.end(task)) + 1);
                row.addProperty("totalDateNum", (double) signDays.size());
            }
            data.add(row);
        }
        return data;
    }

    /** The start of the task's first time slot ("09:00-12:00"), or midnight. */
    private static LocalTime firstTime(JsonObject task) {
        JsonArray times = task.has("times") ? task.getAsJsonArray("times") : new JsonArray();
        return times.size() == 0 ? LocalTime.MIDNIGHT : LocalTime.parse(times.get(0).getAsString().split("-")[0]);
    }

    /** Whole seconds from one time to another, at least 0 and at most what an int holds. */
    private static int seconds(LocalDateTime from, LocalDateTime to) {
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, Duration.between(from, to).getSeconds()));
    }

    /** The supervisor's messages of one kind ("1" sent, "2" received). */
    static List<JsonObject> messages(Store store, String userId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("superMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("userId").getAsString().equals(userId) && m.get("type").getAsString().equals(type)) {
                out.add(m);
            }
        }
        return out;
    }
}
