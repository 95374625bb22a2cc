/*
 * Part of the stand-in backend (see StubServer): the worker's task screens. Task detail, claim,
 * quit, customer data, sign reminder, schedule, the sign-in check, sign in / sign out, the sign
 * records and one record's detail.
 *
 * Store keys (data.json):
 * - "tasks": {taskId, taskname, cityKey, content, lookprice, turnoveraward, getendtime
 *   ("yyyy-MM-dd HH:mm", end of recruiting), startDate, endDate ("yyyy-MM-dd"), optional weekdays
 *   ([1..7], Monday 1: the days the task runs; all days when absent), gatherTime, gatherLocation,
 *   supId, locations [{location, mapx (latitude), mapy (longitude), range (metres)}], times
 *   ["HH:mm-HH:mm"], companies [{companyId, companyName, pay, dayend, phone, num (places)}]}.
 * - "taskMembers": {taskId, userId, companyId, state (1 taken, 0 quit), acceptTime, location
 *   (index into the task's locations), time (index into its times)}.
 * - "signRecords": {id, taskId, userId, supId, signtype ("1" the worker's own, "2" a spot check
 *   the supervisor started), type (1 sign in, 2 sign out), date, addtime (when started), overtime
 *   (when signed; "" while not signed), address ("" while not signed), mapx (latitude), mapy
 *   (longitude), photos [urls], masttime (minutes allowed for a spot check), remind (the spot
 *   check's text), remindOff}.
 * - "customerData": {taskId, userId, name, gender, phone, beeislook, mapx, mapy, mapAddr, date}.
 * A task's days are its dates from startDate to endDate on its weekdays; "today" is the server's
 * own date.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class BeeTaskApi {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    static void register(StubServer s) {
        Store store = s.store;
        s.on("Api/Task/beeTaskDetail", r -> detail(store, r));
        s.on("Api/Task/newAcceptTask", r -> accept(store, r));
        s.on("Api/Task/beeCancelTask", r -> cancel(store, r));
        s.on("ApiV2/Cust/UploadData", r -> uploadData(store, r));
        s.on("Api/Task/newSignRemind", r -> signRemind(store, r));
        s.on("Api/Task/offRemind", r -> offRemind(store, r));
        s.on("Api/Task/getSchedule", r -> schedule(store, r));
        s.on("ApiV2/Sign/checkSign", r -> checkSign(store, r));
        s.on("Api/Task/newGetAttendTaskDetail", r -> attendDetail(store, r));
        s.on("ApiV2/Sign/Sign", r -> sign(store, r));
        s.on("Api/Task/getSignRecord", r -> signRecords(store, r));
        s.on("Api/Task/newGetSignDetail", r -> signDetail(store, r));
    }

    // ---- the task's state ----

    public static JsonObject task(Store store, String taskId) {
        return store.find("tasks", "taskId", taskId);
    }

    /** The user's membership of the task (taken or quit), or null. */
    public static JsonObject member(Store store, String taskId, String userId) {
        for (JsonElement e : store.list("taskMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "taskId").equals(taskId) && str(m, "userId").equals(userId)) {
                return m;
            }
        }
        return null;
    }

    public static boolean isTaken(JsonObject member) {
        return member != null && member.get("state").getAsInt() == 1;
    }

    public static LocalDate start(JsonObject task) {
        return LocalDate.parse(str(task, "startDate"), DATE);
    }

    public static LocalDate end(JsonObject task) {
        return LocalDate.parse(str(task, "endDate"), DATE);
    }

    /** 0 not started, 1 under way, 2 finished (as of today). */
    public static int status(JsonObject task) {
        LocalDate today = LocalDate.now();
        if (today.isBefore(start(task))) {
            return 0;
        }
        return today.isAfter(end(task)) ? 2 : 1;
    }

    /** Whether the task runs on the day. */
    public static boolean runsOn(JsonObject task, LocalDate day) {
        if (day.isBefore(start(task)) || day.isAfter(end(task))) {
            return false;
        }
        if (!task.has("weekdays")) {
            return true;
        }
        for (JsonElement w : task.getAsJsonArray("weekdays")) {
            if (w.getAsInt() == day.getDayOfWeek().getValue()) {
                return true;
            }
        }
        return false;
    }

    public static boolean recruiting(JsonObject task) {
        return LocalDateTime.now().isBefore(LocalDateTime.parse(str(task, "getendtime"), DATE_TIME));
    }

    /** The number of workers who hold the task with the company (companyId null: any company). */
    public static int takenCount(Store store, String taskId, String companyId) {
        int n = 0;
        for (JsonElement e : store.list("taskMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "taskId").equals(taskId) && isTaken(m)
                    && (companyId == null || str(m, "companyId").equals(companyId))) {
                n++;
            }
        }
        return n;
    }

    public static int totalNum(JsonObject task) {
        int n = 0;
        for (JsonElement c : task.getAsJsonArray("companies")) {
            n += c.getAsJsonObject().get("num").getAsInt();
        }
        return n;
    }

    /**
     * The detail type for the user: 1 open to claim, 3 quit, 4 recruiting over (not taken);
     * 5 taken and not started, 6 taken and starting within a day (no quitting), 7 under way,
     * 8 finished.
     */
    public static int detailType(Store store, JsonObject task, String userId) {
        JsonObject member = member(store, str(task, "taskId"), userId);
        if (isTaken(member)) {
            int status = status(task);
            if (status == 0) {
                return LocalDate.now().plusDays(1).isBefore(start(task)) ? 5 : 6;
            }
            return status == 1 ? 7 : 8;
        }
        if (!recruiting(task) || status(task) == 2) {
            return 4;
        }
        return member != null ? 3 : 1;
    }

    static JsonObject company(JsonObject task, String companyId) {
        for (JsonElement c : task.getAsJsonArray("companies")) {
            if (str(c.getAsJsonObject(), "companyId").equals(companyId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The task's place the member works at, or null. */
    static JsonObject place(JsonObject task, JsonObject member) {
        JsonArray locations = task.getAsJsonArray("locations");
        int i = member != null && member.has("location") ? member.get("location").getAsInt() : -1;
        return i >= 0 && i < locations.size() ? locations.get(i).getAsJsonObject() : null;
    }

    // ---- detail, claim, quit ----

    static Object detail(Store store, Request r) {
        JsonObject task = task(store, r.get("taskId"));
        if (task == null) {
            return Reply.v1(0, "任务不存在", null);
        }
        String userId = r.get("userId");
        int type = detailType(store, task, userId);
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        JsonObject member = member(store, str(task, "taskId"), userId);
        if (type <= 4) {
            data.add("obj1", inviteDetail(store, task));
        } else if (type <= 6) {
            data.add("obj2", takenDetail(store, task, member, false));
        } else {
            data.add("obj3", takenDetail(store, task, member, true));
        }
        return Reply.v1(1, "", data);
    }

    private static JsonObject common(Store store, JsonObject task) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"taskname", "content", "lookprice", "turnoveraward", "getendtime"}) {
            o.addProperty(key, str(task, key));
        }
        int total = totalNum(task);
        o.addProperty("totalNum", String.valueOf(total));
        o.addProperty("lackNum", total - takenCount(store, str(task, "taskId"), null));
        o.addProperty("isToday", runsOn(task, LocalDate.now()) ? 1 : 0);
        return o;
    }

    private static JsonObject inviteDetail(Store store, JsonObject task) {
        JsonObject o = common(store, task);
        double most = 0;
        JsonArray companies = new JsonArray();
        for (JsonElement e : task.getAsJsonArray("companies")) {
            JsonObject c = e.getAsJsonObject();
            most = Math.max(most, Double.parseDouble(str(c, "pay")));
            JsonObject row = new JsonObject();
            row.addProperty("companyId", c.get("companyId").getAsInt());
            row.addProperty("companyName", str(c, "companyName"));
            row.addProperty("pay", str(c, "pay"));
            row.addProperty("dayend", str(c, "dayend"));
            row.addProperty("phone", str(c, "phone"));
            boolean full = takenCount(store, str(task, "taskId"), str(c, "companyId")) >= c.get("num").getAsInt();
            row.addProperty("cstatus", full ? 1 : 0);
            companies.add(row);
        }
        o.addProperty("mostpay", String.format("%.2f", most));
        o.add("locationList", locations(task, null));
        o.add("timeList", times(task, null));
        o.add("companyList", companies);
        o.addProperty("clientNum", "0");
        return o;
    }

    private static JsonObject takenDetail(Store store, JsonObject task, JsonObject member, boolean started) {
        JsonObject o = common(store, task);
        JsonObject c = company(task, str(member, "companyId"));
        o.addProperty("pay", str(c, "pay"));
        o.addProperty("companyName", str(c, "companyName"));
        o.addProperty("companyPhone", str(c, "phone"));
        o.addProperty("companyId", c.get("companyId").getAsInt());
        o.addProperty("dayend", str(c, "dayend"));
        o.addProperty("gatherLocation", str(task, "gatherLocation"));
        o.addProperty("gatherTime", str(task, "gatherTime"));
        JsonObject sup = store.find("users", "userId", str(task, "supId"));
        o.addProperty("supName", sup == null ? "" : str(sup, "userName"));
        o.addProperty("supPhone", sup == null ? "" : str(sup, "phone"));
        o.addProperty("acceptTime", str(member, "acceptTime"));
        o.add("locationList", locations(task, member));
        o.add("timeList", times(task, member));
        String taskId = str(task, "taskId");
        String userId = str(member, "userId");
        o.addProperty("clientNum", String.valueOf(customerCount(store, taskId, userId)));
        if (started) {
            int signs = 0;
            List<String> days = new ArrayList<>();
            for (JsonObject record : records(store, taskId, userId)) {
                if (!str(record, "address").isEmpty()) {
                    signs++;
                    if (!days.contains(str(record, "date"))) {
                        days.add(str(record, "date"));
                    }
                }
            }
            o.addProperty("signNum", signs);
            o.addProperty("dateNum", String.valueOf(days.size()));
        }
        return o;
    }

    private static JsonArray locations(JsonObject task, JsonObject member) {
        JsonArray out = new JsonArray();
        JsonArray locations = task.getAsJsonArray("locations");
        for (int i = 0; i < locations.size(); i++) {
            JsonObject l = locations.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("location", str(l, "location"));
            row.addProperty("mapx", str(l, "mapx"));
            row.addProperty("mapy", str(l, "mapy"));
            row.addProperty("range", str(l, "range"));
            row.addProperty("status", member != null && member.get("location").getAsInt() == i ? 1 : 0);
            out.add(row);
        }
        return out;
    }

    private static JsonArray times(JsonObject task, JsonObject member) {
        JsonArray out = new JsonArray();
        JsonArray times = task.getAsJsonArray("times");
        for (int i = 0; i < times.size(); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("time", str(task, "startDate") + "至" + str(task, "endDate") + " " + times.get(i).getAsString());
            row.addProperty("status", member != null && member.get("time").getAsInt() == i ? 1 : 0);
            out.add(row);
        }
        return out;
    }

    /** Whether two "HH:mm-HH:mm" periods overlap. */
    static boolean overlap(String a, String b) {
        String[] x = a.split("-");
        String[] y = b.split("-");
        return LocalTime.parse(x[0]).isBefore(LocalTime.parse(y[1])) && LocalTime.parse(y[0]).isBefore(LocalTime.parse(x[1]));
    }

    /** Another task the user holds whose dates and hours meet this one's, or null. */
    static JsonObject conflict(Store store, JsonObject task, String userId) {
        for (JsonElement e : store.list("tasks")) {
            JsonObject other = e.getAsJsonObject();
            if (other == task || !isTaken(member(store, str(other, "taskId"), userId))
                    || start(other).isAfter(end(task)) || start(task).isAfter(end(other))) {
                continue;
            }
            for (JsonElement t1 : task.getAsJsonArray("times")) {
                for (JsonElement t2 : other.getAsJsonArray("times")) {
                    if (overlap(t1.getAsString(), t2.getAsString())) {
                        return other;
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject acceptReply(String msg, int dialogType) {
        JsonObject data = new JsonObject();
        data.addProperty("msg", msg);
        data.addProperty("dialogType", dialogType);
        return Reply.v1(1, msg, data);
    }

    /**
     * Api/Task/newAcceptTask. dialogType 1: a message (a time conflict, or the detail reloads),
     * 2: the profile must be filled in first, 3: confirm (act 0), 4: claimed (act 1).
     */
    static Object accept(Store store, Request r) {
        String userId = r.get("userId");
        JsonObject user = store.find("users", "userId", userId);
        JsonObject task = task(store, r.get("taskId"));
        if (user == null || task == null) {
            return acceptReply("任务不存在", 1);
        }
        JsonObject company = company(task, r.get("companyId"));
        JsonObject member = member(store, str(task, "taskId"), userId);
        if (isTaken(member)) {
            return acceptReply("您已领取过此任务", 1);
        }
        if (!recruiting(task) || company == null) {
            return acceptReply("此任务已停止招募", 1);
        }
        if (str(user, "userName").isEmpty() || !user.has("sex") || user.get("sex").getAsInt() == 0) {
            return acceptReply("领取任务前请先完善个人资料", 2);
        }
        if (takenCount(store, str(task, "taskId"), r.get("companyId")) >= company.get("num").getAsInt()) {
            return acceptReply("该机构招募人数已满，请选择其他机构", 1);
        }
        JsonObject other = conflict(store, task, userId);
        if (other != null) {
            return acceptReply("与您已领取的任务“" + str(other, "taskname") + "”时间冲突，不能领取", 1);
        }
        if (!"1".equals(r.get("act"))) {
            return acceptReply("确认领取“" + str(task, "taskname") + "”吗？领取后请按时到岗", 3);
        }
        if (member == null) {
            member = new JsonObject();
            member.addProperty("taskId", str(task, "taskId"));
            member.addProperty("userId", userId);
            store.list("taskMembers").add(member);
        }
        member.addProperty("companyId", company.get("companyId").getAsInt());
        member.addProperty("state", 1);
        member.addProperty("acceptTime", LocalDateTime.now().format(DATE_TIME));
        member.addProperty("location", 0);
        member.addProperty("time", 0);
        return acceptReply("领取成功，请按时到岗", 4);
    }

    /** Api/Task/beeCancelTask: the message is always shown; the worker leaves a task not started. */
    static Object cancel(Store store, Request r) {
        JsonObject task = task(store, r.get("taskId"));
        JsonObject member = task == null ? null : member(store, str(task, "taskId"), r.get("userId"));
        JsonObject data = new JsonObject();
        if (!isTaken(member)) {
            data.addProperty("msg", "您没有领取此任务");
            return Reply.v1(0, "", data);
        }
        if (status(task) != 0) {
            data.addProperty("msg", "任务已开始，不能退出");
            return Reply.v1(0, "", data);
        }
        member.addProperty("state", 0);
        data.addProperty("msg", "您已退出此任务");
        return Reply.v1(1, "", data);
    }

    // ---- customer data, reminder, schedule ----

    static int customerCount(Store store, String taskId, String userId) {
        int n = 0;
        for (JsonElement e : store.list("customerData")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "taskId").equals(taskId) && str(c, "userId").equals(userId)) {
                n++;
            }
        }
        return n;
    }

    /**
     * /ApiV2/Cust/UploadData: 20000 kept (data.num: the worker's count for the task); 34001 not
     * the worker's task under way; 34002 not signed in today; 34003 the phone was sent before.
     */
    static Object uploadData(Store store, Request r) {
        String userId = r.get("userId");
        String taskId = r.get("taskId");
        JsonObject task = task(store, taskId);
        if (task == null || !isTaken(member(store, taskId, userId)) || status(task) != 1) {
            return Reply.v2(34001, "您不能为此任务提交客户数据", null);
        }
        if (signedToday(store, taskId, userId) == null) {
            return Reply.v2(34002, "您今天还没有签到，签到后才能提交客户数据", null);
        }
        for (JsonElement e : store.list("customerData")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "taskId").equals(taskId) && str(c, "phone").equals(r.get("uploadPhone"))) {
                return Reply.v2(34003, "该客户已被提交过", null);
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("taskId", taskId);
        c.addProperty("userId", userId);
        c.addProperty("name", r.get("name"));
        c.addProperty("gender", r.get("gender"));
        c.addProperty("phone", r.get("uploadPhone"));
        c.addProperty("beeislook", r.get("beeislook"));
        c.addProperty("mapx", r.get("mapx") == null ? "" : r.get("mapx"));
        c.addProperty("mapy", r.get("mapy") == null ? "" : r.get("mapy"));
        c.addProperty("mapAddr", r.get("mapAddr") == null ? "" : r.get("mapAddr"));
        c.addProperty("date", LocalDate.now().format(DATE));
        store.list("customerData").add(c);
        JsonObject data = new JsonObject();
        data.addProperty("num", String.valueOf(customerCount(store, taskId, userId)));
        return Reply.v2(20000, "提交成功", data);
    }

    /** Api/Task/newSignRemind: the spot check waiting for the worker, if its reminder is on. */
    static Object signRemind(Store store, Request r) {
        JsonObject data = new JsonObject();
        for (JsonObject record : records(store, r.get("taskId"), r.get("userId"))) {
            if ("2".equals(str(record, "signtype")) && str(record, "address").isEmpty()
                    && !(record.has("remindOff") && record.get("remindOff").getAsBoolean())) {
                data.addProperty("content", str(record, "remind"));
                data.addProperty("signId", str(record, "id"));
                return Reply.v1(1, "", data);
            }
        }
        data.addProperty("content", "");
        data.addProperty("signId", "");
        return Reply.v1(1, "", data);
    }

    /** Api/Task/offRemind: the reminder of the spot check is not shown again. */
    static Object offRemind(Store store, Request r) {
        JsonObject record = store.find("signRecords", "id", r.get("signId"));
        if (record == null) {
            return Reply.v1(0, "记录不存在", null);
        }
        record.addProperty("remindOff", true);
        return Reply.v1(1, "", null);
    }

    /** Api/Task/getSchedule: the user's tasks in the month and their days ("1,2,3"). */
    static Object schedule(Store store, Request r) {
        String userId = r.get("userId");
        YearMonth month = YearMonth.of(r.getInt("year", LocalDate.now().getYear()), r.getInt("month", LocalDate.now().getMonthValue()));
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("tasks")) {
            JsonObject task = e.getAsJsonObject();
            JsonObject member = member(store, str(task, "taskId"), userId);
            if (!isTaken(member)) {
                continue;
            }
            StringBuilder days = new StringBuilder();
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                if (runsOn(task, month.atDay(d))) {
                    days.append(days.length() == 0 ? "" : ",").append(d);
                }
            }
            if (days.length() == 0) {
                continue;
            }
            JsonObject place = place(task, member);
            StringBuilder time = new StringBuilder();
            for (JsonElement t : task.getAsJsonArray("times")) {
                time.append(time.length() == 0 ? "" : "\\n").append(t.getAsString());
            }
            JsonObject row = new JsonObject();
            row.addProperty("taskName", str(task, "taskname"));
            row.addProperty("taskLocation", place == null ? "" : str(place, "location"));
            row.addProperty("taskTime", time.toString());
            row.addProperty("taskDays", days.toString());
            row.addProperty("taskStatus", status(task) == 2 ? 1 : 0);
            data.add(row);
        }
        return Reply.v1(1, "", data);
    }

    // ---- signing ----

    /** The worker's records of the task, in store order. */
    static List<JsonObject> records(Store store, String taskId, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("signRecords")) {
            JsonObject record = e.getAsJsonObject();
            if (str(record, "taskId").equals(taskId) && str(record, "userId").equals(userId)) {
                out.add(record);
            }
        }
        return out;
    }

    /** The worker's sign-in of today on the task, or null. */
    static JsonObject signedToday(Store store, String taskId, String userId) {
        String today = LocalDate.now().format(DATE);
        for (JsonObject record : records(store, taskId, userId)) {
            if (today.equals(str(record, "date")) && !str(record, "address").isEmpty() && "1".equals(str(record, "type"))) {
                return record;
            }
        }
        return null;
    }

    /**
     * The checks both checkSign and Sign make: null when the worker may sign on the task today;
     * else the reply (32001 not the worker's task, 32002 the task does not run today, 32021 signed
     * in today at another task, whose name is data.name).
     */
    static Object signRefusal(Store store, String taskId, String userId) {
        JsonObject task = task(store, taskId);
        if (task == null || !isTaken(member(store, taskId, userId))) {
            return Reply.v2(32001, "您没有领取此任务，不能签到", null);
        }
        if (!runsOn(task, LocalDate.now())) {
            return Reply.v2(32002, "任务今日不执行，不能签到", null);
        }
        for (JsonElement e : store.list("tasks")) {
            JsonObject other = e.getAsJsonObject();
            if (other != task && signedToday(store, str(other, "taskId"), userId) != null) {
                JsonObject data = new JsonObject();
                data.addProperty("name", str(other, "taskname"));
                return Reply.v2(32021, "今天您已在其他任务签到", data);
            }
        }
        return null;
    }

    /** /ApiV2/Sign/checkSign: 20000 the worker may sign, or the refusal. */
    static Object checkSign(Store store, Request r) {
        Object refusal = signRefusal(store, r.get("taskid"), r.get("userId"));
        return refusal != null ? refusal : Reply.v2(20000, "可以签到", null);
    }

    /** Api/Task/newGetAttendTaskDetail: the worker's place of the task ("0" when it has none). */
    static Object attendDetail(Store store, Request r) {
        JsonObject task = task(store, r.get("taskId"));
        JsonObject place = task == null ? null : place(task, member(store, str(task, "taskId"), r.get("userId")));
        JsonObject data = new JsonObject();
        data.addProperty("latitude", place == null ? "0" : str(place, "mapx"));
        data.addProperty("longitude", place == null ? "0" : str(place, "mapy"));
        data.addProperty("taskLocation", place == null ? "" : str(place, "location"));
        data.addProperty("radius", place == null ? 0 : Integer.parseInt(str(place, "range")));
        return Reply.v1(1, "", data);
    }

    /**
     * /ApiV2/Sign/Sign: type 1 sign in, 2 sign out, with the address, coordinates and two picture
     * URLs ("u1, u2"). A spot check waiting for the worker is answered by this sign; else a new
     * record of the worker's own. Codes: 20000 kept; the refusals of checkSign; 32003 not two
     * pictures; 32004 no place; 32005 sign out before signing in today.
     */
    static Object sign(Store store, Request r) {
        String taskId = r.get("taskid");
        String userId = r.get("userId");
        Object refusal = signRefusal(store, taskId, userId);
        if (refusal != null) {
            return refusal;
        }
        List<String> photos = new ArrayList<>();
        for (String p : (r.get("pics") == null ? "" : r.get("pics")).split(",")) {
            if (!p.trim().isEmpty()) {
                photos.add(p.trim());
            }
        }
        if (photos.size() != 2) {
            return Reply.v2(32003, "请拍摄2张有位置标志的照片", null);
        }
        String address = r.get("address");
        if (address == null || address.isEmpty() || r.get("latitude") == null || r.get("longitude") == null) {
            return Reply.v2(32004, "没有取得当前位置，请稍后再试", null);
        }
        int type = r.getInt("type", 1);
        if (type == 2 && signedToday(store, taskId, userId) == null) {
            return Reply.v2(32005, "您今天还没有签到，不能签退", null);
        }
        String now = LocalTime.now().format(TIME);
        JsonObject record = null;
        for (JsonObject waiting : records(store, taskId, userId)) {
            if ("2".equals(str(waiting, "signtype")) && str(waiting, "address").isEmpty()) {
                record = waiting;
                break;
            }
        }
        if (record == null) {
            record = new JsonObject();
            record.addProperty("id", String.valueOf(store.nextId("signRecords", "id")));
            record.addProperty("taskId", taskId);
            record.addProperty("userId", userId);
            record.addProperty("signtype", "1");
            record.addProperty("addtime", now);
            record.addProperty("masttime", "0");
            store.list("signRecords").add(record);
        }
        record.addProperty("supId", r.get("supId") == null ? "" : r.get("supId"));
        record.addProperty("type", type);
        record.addProperty("date", LocalDate.now().format(DATE));
        record.addProperty("overtime", now);
        record.addProperty("address", address);
        record.addProperty("mapx", r.get("latitude"));
        record.addProperty("mapy", r.get("longitude"));
        JsonArray pics = new JsonArray();
        photos.forEach(pics::add);
        record.add("photos", pics);
        return Reply.v2(20000, type == 2 ? "签退成功" : "签到成功", null);
    }

    /** Api/Task/getSignRecord: the worker's records of the task by date, newest date first. */
    static Object signRecords(Store store, Request r) {
        List<String> dates = new ArrayList<>();
        List<JsonObject> records = records(store, r.get("taskId"), r.get("userId"));
        for (JsonObject record : records) {
            if (!dates.contains(str(record, "date"))) {
                dates.add(str(record, "date"));
            }
        }
        dates.sort((a, b) -> b.compareTo(a));
        JsonArray data = new JsonArray();
        for (String date : dates) {
            JsonArray rows = new JsonArray();
            for (JsonObject record : records) {
                if (date.equals(str(record, "date"))) {
                    rows.add(recordRow(record));
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("date", date);
            group.add("record", rows);
            data.add(group);
        }
        // No records: no data, which the records screen takes as empty.
        return Reply.v1(1, "", data.size() == 0 ? null : data);
    }

    private static JsonObject recordRow(JsonObject record) {
        boolean signed = !str(record, "address").isEmpty();
        JsonObject row = new JsonObject();
        row.addProperty("id", str(record, "id"));
        row.addProperty("apisid", str(record, "id"));
        row.addProperty("taskid", str(record, "taskId"));
        row.addProperty("address", str(record, "address"));
        row.addProperty("mapx", str(record, "mapx"));
        row.addProperty("mapy", str(record, "mapy"));
        row.addProperty("photos", String.join(",", photos(record)));
        row.addProperty("photostime", str(record, "overtime"));
        row.addProperty("signtype", str(record, "signtype"));
        row.addProperty("status", signed ? "1" : "0");
        row.addProperty("masttime", signed ? "0" : str(record, "masttime"));
        row.addProperty("addtime", str(record, "addtime"));
        row.addProperty("overtime", str(record, "overtime"));
        row.addProperty("isoff", str(record, "type").equals("2") ? "1" : "0");
        row.addProperty("time", signed ? str(record, "overtime") : str(record, "addtime"));
        return row;
    }

    private static List<String> photos(JsonObject record) {
        List<String> out = new ArrayList<>();
        if (record.has("photos")) {
            for (JsonElement p : record.getAsJsonArray("photos")) {
                out.add(p.getAsString());
            }
        }
        return out;
    }

    /** Api/Task/newGetSignDetail: one record with the task place it was signed for. */
    static Object signDetail(Store store, Request r) {
        JsonObject record = store.find("signRecords", "id", r.get("signId"));
        if (record == null) {
            return Reply.v1(0, "记录不存在", null);
        }
        JsonObject task = task(store, str(record, "taskId"));
        JsonObject place = task == null ? null : place(task, member(store, str(record, "taskId"), str(record, "userId")));
        List<String> photos = photos(record);
        JsonObject data = new JsonObject();
        data.addProperty("sign_mapx", str(record, "mapx"));
        data.addProperty("sign_mapy", str(record, "mapy"));
        data.addProperty("task_mapx", place == null ? "0" : str(place, "mapx"));
        data.addProperty("task_mapy", place == null ? "0" : str(place, "mapy"));
        data.addProperty("workrange", place == null ? "0" : str(place, "range"));
        data.addProperty("address", place == null ? "" : str(place, "location"));
        data.addProperty("adddate", str(record, "date"));
        data.addProperty("addtime", str(record, "addtime"));
        data.addProperty("overtime", str(record, "overtime"));
        data.addProperty("photo1", photos.size() > 0 ? photos.get(0) : "");
        data.addProperty("photo2", photos.size() > 1 ? photos.get(1) : "");
        data.addProperty("type", record.has("type") ? record.get("type").getAsInt() : 1);
        return Reply.v1(1, "", data);
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
