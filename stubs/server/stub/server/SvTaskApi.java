/*
 * Part of the stand-in backend (see StubServer): a supervisor's work on one task. Task detail,
 * members by work place (assign a place, spot-check sign-in, message, add a member by SMS code),
 * attendance confirmation, one member's sign records, collective sign-in and its records, the
 * task's sign records and the customers its workers brought.
 *
 * It works on the worker side's records (see BeeTaskApi): "tasks", "taskMembers", "signRecords",
 * "customerData" and the workers' "messages". A member's id (apisid) is the worker's userId; a
 * work place's id (addrId) is its index in the task's locations plus one, "0" being none. A spot
 * check adds a waiting "signRecords" record (signtype "2") for each member, which the member's
 * next sign-in answers. Its own keys:
 * - "attendance": {id ("userId-yyyyMMdd": one member on one task day), taskId, userId, date,
 *   status ("1" full, "2" half, "3" absent)}. An unconfirmed day is "0" when the member signed in
 *   that day, else "-1". A member's days are the task days with a sign record or a confirmation,
 *   and today when the task runs.
 * - "assemSigns": {id, taskId, userId, createtime (epoch seconds), mapAddr, desn, photo1, photo2,
 *   gatherlocation, todayRun ("1" run, "2" paused), mapx (latitude), mapy (longitude)}.
 * A message sent to members goes to each worker ("messages") and to the supervisor's sent ones
 * ("superMessages", type 1; see SvMainApi). A member added here who has no account gets a worker
 * account whose password is "xmf" and the last six digits of the phone.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static stub.server.BeeTaskApi.DATE;
import static stub.server.BeeTaskApi.TIME;
import static stub.server.BeeTaskApi.str;

public class SvTaskApi {
    /** Rounds per page of ApiV2/Sign/getDSignRecord. */
    static final int SIGN_PAGE = 10;
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter DAY_KEY = DateTimeFormatter.ofPattern("yyyyMMdd");

    static void register(StubServer s) {
        Store st = s.store;
        s.on("Api/Task/SVTaskDetail", r -> taskDetail(st, r));
        s.on("Api/Task/apisList", r -> memberList(st, r));
        s.on("Api/Task/distributionLocation", r -> distribute(st, r));
        s.on("Api/Sign/newSendSignMsg", r -> spotCheck(st, r));
        s.on("Api/SVTask/sendMessage", r -> sendMessage(st, r));
        s.on("ApiV2/Task/addBee", r -> addBee(st, r));
        s.on("Api/Task/getIdentifiedList", r -> identifiedList(st, r));
        s.on("Api/Supervisor/newConfirmPay", r -> confirmPay(st, r));
        s.on("Api/Task/getApisSignInfo", r -> personSignInfo(st, r));
        s.on("ApiV2/Sign/assemSign", r -> assemSign(st, r));
        s.on("ApiV2/Sign/getAssemSign", r -> assemSignList(st, r));
        s.on("ApiV2/Sign/getDSignRecord", r -> signRecords(st, r));
        s.on("Api/Task/clientList", r -> clientList(st, r));
        s.on("Api/Task/checkDates", r -> checkDates(st, r));
        s.on("Api/Task/dataConfirm", r -> dataConfirm(st, r));
    }

    // ---- the task and its members ----

    /** The task when the request's user is its supervisor, else null. */
    static JsonObject myTask(Store st, Request r) {
        JsonObject task = BeeTaskApi.task(st, r.get("taskId"));
        return task != null && str(task, "supId").equals(r.get("userId")) ? task : null;
    }

    /** The workers who hold the task. */
    static List<JsonObject> members(Store st, JsonObject task) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("taskMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "taskId").equals(str(task, "taskId")) && BeeTaskApi.isTaken(m)) {
                out.add(m);
            }
        }
        return out;
    }

    static JsonObject member(Store st, JsonObject task, String apisid) {
        JsonObject m = BeeTaskApi.member(st, str(task, "taskId"), apisid == null ? "" : apisid.trim());
        return BeeTaskApi.isTaken(m) ? m : null;
    }

    /** The task's members named in the request's "participants" (comma-separated apisid). */
    static List<JsonObject> participants(Store st, JsonObject task, Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : String.valueOf(r.get("participants")).split(",")) {
            JsonObject m = member(st, task, id);
            if (m != null && !out.contains(m)) {
                out.add(m);
            }
        }
        return out;
    }

    static JsonObject user(Store st, JsonObject member) {
        return st.find("users", "userId", str(member, "userId"));
    }

    static String name(Store st, JsonObject member) {
        return str(user(st, member), "userName");
    }

    static String addrId(JsonObject task, JsonObject member) {
        JsonObject place = BeeTaskApi.place(task, member);
        return place == null ? "0" : String.valueOf(member.get("location").getAsInt() + 1);
    }

    static String companyName(JsonObject task, String companyId) {
        JsonObject c = BeeTaskApi.company(task, companyId);
        return c == null ? "" : str(c, "companyName");
    }

    // ---- times ----

    static long epoch(String date, String time) {
        return LocalDateTime.of(LocalDate.parse(date, DATE), LocalTime.parse(time, TIME)).atZone(ZONE).toEpochSecond();
    }

    static long start(LocalDate day) {
        return day.atStartOfDay(ZONE).toEpochSecond();
    }

    static boolean signed(JsonObject record) {
        return !str(record, "address").isEmpty();
    }

    /** The member's sign-ins of the task on the day, in time order. */
    static List<JsonObject> daySigns(Store st, JsonObject task, JsonObject member, LocalDate day) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : BeeTaskApi.records(st, str(task, "taskId"), str(member, "userId"))) {
            if (signed(record) && str(record, "date").equals(DATE.format(day))) {
                out.add(record);
            }
        }
        out.sort((a, b) -> str(a, "overtime").compareTo(str(b, "overtime")));
        return out;
    }

    // ---- attendance ----

    static String dayId(JsonObject member, LocalDate day) {
        return str(member, "userId") + "-" + DAY_KEY.format(day);
    }

    /** The member's attendance on the day: the confirmed status, else "0" signed or "-1" not. */
    static String attendance(Store st, JsonObject task, JsonObject member, LocalDate day) {
        JsonObject confirmed = st.find("attendance", "id", dayId(member, day));
        if (confirmed != null && str(confirmed, "taskId").equals(str(task, "taskId"))) {
            return str(confirmed, "status");
        }
        return daySigns(st, task, member, day).isEmpty() ? "-1" : "0";
    }

    static boolean confirmed(String status) {
        return !status.equals("-1") && !status.equals("0");
    }

    /** The member's days on the task up to today, newest first (see the top of this file). */
    static List<LocalDate> memberDays(Store st, JsonObject task, JsonObject member) {
        TreeSet<LocalDate> days = new TreeSet<>();
        LocalDate today = LocalDate.now(ZONE);
        if (BeeTaskApi.runsOn(task, today)) {
            days.add(today);
        }
        for (JsonObject record : BeeTaskApi.records(st, str(task, "taskId"), str(member, "userId"))) {
            days.add(LocalDate.parse(str(record, "date"), DATE));
        }
        for (JsonElement e : st.list("attendance")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "taskId").equals(str(task, "taskId")) && str(a, "userId").equals(str(member, "userId"))) {
                days.add(LocalDate.parse(str(a, "date"), DATE));
            }
        }
        List<LocalDate> out = new ArrayList<>();
        for (LocalDate day : days.descendingSet()) {
            if (!day.isAfter(today)) {
                out.add(day);
            }
        }
        return out;
    }

    static int confirmedDays(Store st, JsonObject task, String userId, boolean present) {
        int n = 0;
        for (JsonElement e : st.list("attendance")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "taskId").equals(str(task, "taskId")) && (userId == null || str(a, "userId").equals(userId))
                    && (!present || !str(a, "status").equals("3"))) {
                n++;
            }
        }
        return n;
    }

    // ---- task detail ----

    static Object taskDetail(Store st, Request r) {
        JsonObject task = myTask(st, r);
        if (task == null) {
            return Reply.v1(0, "任务不存在", null);
        }
        JsonObject sup = st.find("users", "userId", str(task, "supId"));
        LocalDate today = LocalDate.now(ZONE);
        List<JsonObject> members = members(st, task);
        JsonObject d = new JsonObject();
        d.addProperty("taskName", str(task, "taskname"));
        d.addProperty("taskStatus", BeeTaskApi.status(task));
        d.addProperty("recruitType", task.has("recruitType") ? task.get("recruitType").getAsInt() : 1);
        d.addProperty("isToday", BeeTaskApi.runsOn(task, today) ? 1 : 0);
        JsonObject city = st.find("cities", "city_key", str(task, "cityKey"));
        d.addProperty("city", str(city, "city_name"));
        d.addProperty("gatherLocation", str(task, "gatherLocation"));
        d.addProperty("gatherTime", str(task, "gatherTime").isEmpty() ? "0" : str(task, "gatherTime"));
        d.addProperty("supName", str(sup, "userName"));
        d.addProperty("supPhone", str(sup, "phone"));
        d.addProperty("getendtime", str(task, "getendtime"));
        d.addProperty("participateNum", String.valueOf(members.size()));
        d.addProperty("totalNum", String.valueOf(BeeTaskApi.totalNum(task)));
        int signNum = 0, signTimes = 0, totalSignNum = 0;
        for (JsonObject m : members) {
            int todays = daySigns(st, task, m, today).size();
            signNum += todays > 0 ? 1 : 0;
            signTimes += todays;
            for (JsonObject record : BeeTaskApi.records(st, str(task, "taskId"), str(m, "userId"))) {
                if (signed(record)) {
                    totalSignNum++;
                    break;
                }
            }
        }
        d.addProperty("custNum", customers(st, task, "").size());
        d.addProperty("signNum", signNum);
        d.addProperty("signTimes", signTimes);
        d.addProperty("totalSignNum", totalSignNum);
        d.addProperty("affirmNum", confirmedDays(st, task, null, true));
        JsonArray locationList = new JsonArray();
        for (JsonElement e : task.getAsJsonArray("locations")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("location", str(l, "location"));
            o.addProperty("workrange", str(l, "range"));
            o.addProperty("mapx", str(l, "mapx"));
            o.addProperty("mapy", str(l, "mapy"));
            locationList.add(o);
        }
        d.add("locationList", locationList);
        // A time slot under way now is marked.
        JsonArray timeList = new JsonArray();
        String now = LocalTime.now(ZONE).format(TIME);
        for (JsonElement e : task.getAsJsonArray("times")) {
            String[] slot = e.getAsString().split("-");
            JsonObject o = new JsonObject();
            o.addProperty("time", str(task, "startDate") + "至" + str(task, "endDate") + " " + e.getAsString());
            o.addProperty("status", BeeTaskApi.runsOn(task, today) && now.compareTo(slot[0]) >= 0 && now.compareTo(slot[1]) < 0 ? 1 : 0);
            timeList.add(o);
        }
        d.add("timeList", timeList);
        JsonArray company = new JsonArray();
        for (JsonElement e : task.getAsJsonArray("companies")) {
            JsonObject c = e.getAsJsonObject();
            String id = str(c, "companyId");
            int num = 0, signed = 0, dated = 0;
            for (JsonObject m : members) {
                if (str(m, "companyId").equals(id)) {
                    num++;
                    if (BeeTaskApi.status(task) == 2) {
                        // a finished task: the sign-ins over its days
                        for (JsonObject record : BeeTaskApi.records(st, str(task, "taskId"), str(m, "userId"))) {
                            signed += signed(record) && BeeTaskApi.runsOn(task, LocalDate.parse(str(record, "date"), DATE)) ? 1 : 0;
                        }
                    } else {
                        signed += daySigns(st, task, m, today).isEmpty() ? 0 : 1;
                    }
                    dated += confirmedDays(st, task, str(m, "userId"), true);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("companyname", str(c, "companyName"));
            o.addProperty("accept", c.has("accept") ? c.get("accept").getAsInt() : 1);
            o.addProperty("num", num);
            o.addProperty("total", c.get("num").getAsInt());
            o.addProperty("companySignNum", signed);
            o.addProperty("companyDateNum", dated);
            company.add(o);
        }
        d.add("company", company);
        return Reply.v1(1, "", d);
    }

    // ---- members ----

    /** The members grouped by work place: the unassigned first, then one group per place. */
    static Object memberList(Store st, Request r) {
        JsonObject task = myTask(st, r);
        JsonArray data = new JsonArray();
        if (task == null) {
            return Reply.v1(0, "任务不存在", data);
        }
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        groups.put("0", group("0", "尚未分配", 0));
        JsonArray locations = task.getAsJsonArray("locations");
        for (int i = 0; i < locations.size(); i++) {
            String id = String.valueOf(i + 1);
            groups.put(id, group(id, str(locations.get(i).getAsJsonObject(), "location"), i + 1));
        }
        LocalDate today = LocalDate.now(ZONE);
        for (JsonObject m : members(st, task)) {
            String addrId = addrId(task, m);
            JsonObject g = groups.get(addrId);
            int signs = 0, signedDays = 0, dated = 0, notDated = 0;
            for (LocalDate day : memberDays(st, task, m)) {
                int n = daySigns(st, task, m, day).size();
                signs += n;
                signedDays += n > 0 ? 1 : 0;
                if (confirmed(attendance(st, task, m, day))) {
                    dated++;
                } else {
                    notDated++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("apisid", str(m, "userId"));
            o.addProperty("addrId", addrId);
            o.addProperty("nickName", name(st, m));
            o.addProperty("phone", str(user(st, m), "phone"));
            o.addProperty("companyName", companyName(task, str(m, "companyId")));
            o.addProperty("signToday", String.valueOf(daySigns(st, task, m, today).size()));
            o.addProperty("signNum", String.valueOf(signs));
            o.addProperty("dateNum", String.valueOf(dated));
            o.addProperty("noDateNum", String.valueOf(notDated));
            o.addProperty("sNum", String.valueOf(signedDays));
            g.getAsJsonArray("apiList").add(o);
            JsonObject title = g.getAsJsonObject("title");
            title.addProperty("num", title.get("num").getAsInt() + 1);
        }
        groups.values().forEach(data::add);
        return Reply.v1(1, "", data);
    }

    private static JsonObject group(String addrId, String name, int no) {
        JsonObject title = new JsonObject();
        title.addProperty("addrId", addrId);
        title.addProperty("name", name);
        title.addProperty("No", no);
        title.addProperty("num", 0);
        JsonObject g = new JsonObject();
        g.add("title", title);
        g.add("apiList", new JsonArray());
        return g;
    }

    /** Moves the members to the work place addrId ("0": none); it is where they sign in. */
    static Object distribute(Store st, Request r) {
        JsonObject task = myTask(st, r);
        if (task == null) {
            return msg(0, "任务不存在");
        }
        int place = (int) parseLong(r.get("addrId")) - 1;
        List<JsonObject> members = participants(st, task, r);
        if (place < -1 || place >= task.getAsJsonArray("locations").size() || members.isEmpty()) {
            return msg(0, members.isEmpty() ? "请至少选择一名兼职人员" : "工作地点不存在");
        }
        for (JsonObject m : members) {
            m.addProperty("location", place);
        }
        return msg(1, "分配成功");
    }

    /** A spot check: each member gets a waiting sign record and a message to sign in. */
    static Object spotCheck(Store st, Request r) {
        JsonObject task = myTask(st, r);
        if (task == null) {
            return msg(0, "任务不存在");
        }
        int minutes = r.getInt("timeLength", 0);
        List<JsonObject> members = participants(st, task, r);
        if (members.isEmpty() || minutes < 5 || minutes > 20) {
            return msg(0, members.isEmpty() ? "请至少选择一名兼职人员" : "签到时限为5-20分钟");
        }
        if (!BeeTaskApi.runsOn(task, LocalDate.now(ZONE))) {
            return msg(0, "任务今天不执行，不能抽查签到");
        }
        String remind = "督导发起了抽查签到，请在" + minutes + "分钟内到任务地点签到";
        String now = LocalTime.now(ZONE).format(TIME);
        for (JsonObject m : members) {
            JsonObject record = new JsonObject();
            record.addProperty("id", String.valueOf(st.nextId("signRecords", "id")));
            record.addProperty("taskId", str(task, "taskId"));
            record.addProperty("userId", str(m, "userId"));
            record.addProperty("supId", r.get("userId"));
            record.addProperty("signtype", "2");
            record.addProperty("type", 1);
            record.addProperty("date", LocalDate.now(ZONE).format(DATE));
            record.addProperty("addtime", now);
            record.addProperty("overtime", "");
            record.addProperty("address", "");
            record.addProperty("mapx", "");
            record.addProperty("mapy", "");
            record.add("photos", new JsonArray());
            record.addProperty("masttime", String.valueOf(minutes));
            record.addProperty("remind", remind);
            record.addProperty("remindOff", false);
            st.list("signRecords").add(record);
            JsonObject place = BeeTaskApi.place(task, m);
            JsonObject extra = new JsonObject();
            extra.addProperty("taskid", str(task, "taskId"));
            extra.addProperty("workrange", str(place, "range"));
            extra.addProperty("address", str(place, "location"));
            extra.addProperty("mapx", str(place, "mapx"));
            extra.addProperty("mapy", str(place, "mapy"));
            workerMessage(st, m, r.get("userId"), "0", remind, extra);
        }
        return msg(1, "抽查签到已发出");
    }

    static void workerMessage(Store st, JsonObject member, String supId, String mtype, String content, JsonObject extra) {
        LocalDateTime now = LocalDateTime.now(ZONE);
        JsonObject m = new JsonObject();
        m.addProperty("mid", String.valueOf(st.nextId("messages", "mid")));
        m.addProperty("userId", str(member, "userId"));
        m.addProperty("mtype", mtype);
        m.addProperty("pushdate", now.format(DATE));
        m.addProperty("pushtime", now.format(TIME));
        m.addProperty("content", content);
        m.addProperty("isread", "0");
        m.addProperty("supname", str(st.find("users", "userId", supId), "userName"));
        m.add("extra", extra);
        st.list("messages").add(m);
    }

    static Object sendMessage(Store st, Request r) {
        JsonObject task = myTask(st, r);
        if (task == null) {
            return msg(0, "任务不存在");
        }
        String content = r.get("content") == null ? "" : r.get("content").trim();
        List<JsonObject> members = participants(st, task, r);
        if (members.isEmpty() || content.length() < 5 || content.length() > 50) {
            return msg(0, members.isEmpty() ? "请至少选择一名兼职人员" : "消息内容为5—50个字");
        }
        StringBuilder names = new StringBuilder();
        for (JsonObject m : members) {
            JsonObject extra = new JsonObject();
            for (String key : new String[]{"workrange", "address", "mapx", "mapy"}) {
                extra.addProperty(key, "");
            }
            extra.addProperty("taskid", str(task, "taskId"));
            workerMessage(st, m, r.get("userId"), "1", content, extra);
            names.append(names.length() == 0 ? "" : "、").append(name(st, m));
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("id", String.valueOf(st.nextId("superMessages", "id")));
        sent.addProperty("userId", r.get("userId"));
        sent.addProperty("taskId", str(task, "taskId"));
        sent.addProperty("type", "1");
        sent.addProperty("beename", names.toString());
        sent.addProperty("content", content);
        sent.addProperty("addtime", String.valueOf(Instant.now().getEpochSecond()));
        sent.addProperty("isread", "1");
        st.list("superMessages").add(sent);
        return msg(1, "消息已发布");
    }

    /**
     * Step 1 checks the phone's SMS code: 20000 a new phone, 31004 a worker's phone (to be
     * confirmed). Step 2 adds the member with the chosen agency, making a worker account if needed.
     */
    static Object addBee(Store st, Request r) {
        if (!StartApi.token("ApiV2/Task/addBee", r.get("version")).equals(r.get("token"))) {
            return Reply.v2(40001, "非法请求", null);
        }
        JsonObject task = myTask(st, r);
        if (task == null) {
            return Reply.v2(31000, "任务不存在", null);
        }
        String phone = String.valueOf(r.get("phone"));
        if (!phone.matches("1\\d{10}")) {
            return Reply.v2(31001, "手机号格式不正确", null);
        }
        if (!st.checkSmsCode(phone, r.get("authcode"))) {
            return Reply.v2(31002, "验证码错误", null);
        }
        JsonObject user = st.find("users", "phone", phone);
        if (user != null && user.get("type").getAsInt() != 1) {
            return Reply.v2(31005, "该手机号不是小蜜蜂账号，不能添加", null);
        }
        JsonObject member = user == null ? null : BeeTaskApi.member(st, str(task, "taskId"), str(user, "userId"));
        if (BeeTaskApi.isTaken(member)) {
            return Reply.v2(31003, "该人员已在任务中", null);
        }
        if (!"2".equals(r.get("step"))) {
            return user == null ? Reply.v2(20000, "验证成功，请填写人员信息", null)
                    : Reply.v2(31004, "该手机号已注册小蜜蜂（" + str(user, "userName") + "），确定添加到任务中吗？", null);
        }
        String nickname = String.valueOf(r.get("nickname"));
        if (!nickname.matches("[\\u4e00-\\u9fa5A-Za-z0-9]{2,8}")) {
            return Reply.v2(31006, "姓名为2-8个中文、英文、数字或组合", null);
        }
        JsonObject company = BeeTaskApi.company(task, r.get("agencyId"));
        if (company == null) {
            return Reply.v2(31007, "请选择劳务机构", null);
        }
        if (user == null) {
            JsonObject city = st.find("cities", "city_key", str(task, "cityKey"));
            user = new JsonObject();
            user.addProperty("userId", String.valueOf(st.nextId("users", "userId")));
            user.addProperty("type", 1);
            user.addProperty("phone", phone);
            user.addProperty("password", "xmf" + phone.substring(5));
            user.addProperty("token", "");
            user.addProperty("userName", nickname);
            user.addProperty("sex", 0);
            user.addProperty("age", -1);
            user.addProperty("cityKey", str(task, "cityKey"));
            user.addProperty("cityName", str(city, "city_name"));
            user.addProperty("avatarUrl", "");
            user.addProperty("worktime", String.valueOf(r.get("worktime")));
            st.list("users").add(user);
        }
        if (member == null) {
            member = new JsonObject();
            member.addProperty("taskId", str(task, "taskId"));
            member.addProperty("userId", str(user, "userId"));
            st.list("taskMembers").add(member);
        }
        member.add("companyId", company.get("companyId"));
        member.addProperty("state", 1);
        member.addProperty("acceptTime", LocalDateTime.now(ZONE).format(BeeTaskApi.DATE_TIME));
        member.addProperty("location", -1);
        member.addProperty("time", 0);
        st.smsCodes.remove(phone);
        return Reply.v2(20000, "添加成功", null);
    }

    // ---- attendance confirmation ----

    /** Each task day from starTime to endTime up to today, with every member's sign-ins. */
    static Object identifiedList(Store st, Request r) {
        JsonObject task = myTask(st, r);
        long from = parseLong(r.get("starTime"));
        long to = parseLong(r.get("endTime"));
        JsonArray data = new JsonArray();
        LocalDate today = LocalDate.now(ZONE);
        for (LocalDate day = Instant.ofEpochSecond(from).atZone(ZONE).toLocalDate();
             task != null && start(day) <= to && !day.isAfter(today); day = day.plusDays(1)) {
            if (!BeeTaskApi.runsOn(task, day)) {
                continue;
            }
            JsonArray list = new JsonArray();
            int signedNum = 0, pending = 0;
            for (JsonObject m : members(st, task)) {
                List<JsonObject> signs = daySigns(st, task, m, day);
                String status = attendance(st, task, m, day);
                signedNum += signs.isEmpty() ? 0 : 1;
                pending += confirmed(status) ? 0 : 1;
                JsonObject p = new JsonObject();
                p.addProperty("participantId", dayId(m, day));
                p.addProperty("name", name(st, m));
                p.addProperty("phone", str(user(st, m), "phone"));
                p.addProperty("firsTime", signs.isEmpty() ? "" : String.valueOf(epoch(str(signs.get(0), "date"), str(signs.get(0), "overtime"))));
                JsonObject last = signs.isEmpty() ? null : signs.get(signs.size() - 1);
                p.addProperty("lastTime", last == null ? "" : String.valueOf(epoch(str(last, "date"), str(last, "overtime"))));
                p.addProperty("status", status);
                list.add(p);
            }
            JsonObject section = new JsonObject();
            section.addProperty("taskTime", start(day));
            section.addProperty("signNum", String.valueOf(signedNum));
            section.addProperty("identifyNum", String.valueOf(pending));
            section.add("participantList", list);
            data.add(section);
        }
        return data.size() == 0 ? Reply.v1(0, "所选日期内暂无签到数据", null) : Reply.v1(1, "", data);
    }

    /** Confirms member days ("participants": comma-separated day ids) as payOption 1, 2 or 3. */
    static Object confirmPay(Store st, Request r) {
        JsonObject task = myTask(st, r);
        String option = String.valueOf(r.get("payOption"));
        if (task == null || !option.matches("[123]")) {
            return msg(0, task == null ? "任务不存在" : "请选择出勤认定结果");
        }
        int done = 0;
        for (String id : String.valueOf(r.get("participants")).split(",")) {
            int dash = id.indexOf('-');
            JsonObject m = dash < 0 ? null : member(st, task, id.substring(0, dash));
            LocalDate day = null;
            try {
                day = LocalDate.parse(id.substring(dash + 1).trim(), DAY_KEY);
            } catch (RuntimeException ignored) {
            }
            if (m == null || day == null || day.isAfter(LocalDate.now(ZONE)) || !BeeTaskApi.runsOn(task, day)) {
                continue;
            }
            JsonObject record = st.find("attendance", "id", dayId(m, day));
            if (record == null) {
                record = new JsonObject();
                record.addProperty("id", dayId(m, day));
                record.addProperty("taskId", str(task, "taskId"));
                record.addProperty("userId", str(m, "userId"));
                record.addProperty("date", day.format(DATE));
                st.list("attendance").add(record);
            }
            record.addProperty("status", option);
            done++;
        }
        return done == 0 ? msg(0, "请选择出勤认定人员") : msg(1, "认定成功");
    }

    /** One member's days on the task, newest first, each with its sign-ins. */
    static Object personSignInfo(Store st, Request r) {
        JsonObject task = myTask(st, r);
        JsonObject m = task == null ? null : member(st, task, r.get("participantId"));
        if (m == null) {
            return Reply.v1(0, "人员不存在", null);
        }
        JsonArray signList = new JsonArray();
        int signedDays = 0, dated = 0, notDated = 0;
        for (LocalDate day : memberDays(st, task, m)) {
            String status = attendance(st, task, m, day);
            JsonArray infos = new JsonArray();
            for (JsonObject record : daySigns(st, task, m, day)) {
                JsonObject info = new JsonObject();
                info.addProperty("signId", str(record, "id"));
                info.addProperty("signName", "2".equals(str(record, "type")) ? "签退" : "签到");
                info.addProperty("signStatus", 1);
                info.addProperty("statusDes", "2".equals(str(record, "signtype")) ? "抽查签到" : "已签到");
                info.addProperty("signTime", str(record, "overtime"));
                info.addProperty("signDate", str(record, "date"));
                info.addProperty("signtype", str(record, "signtype"));
                infos.add(info);
            }
            signedDays += infos.size() > 0 ? 1 : 0;
            if (confirmed(status)) {
                dated++;
            } else {
                notDated++;
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("signDate", day.format(DATE));
            sign.addProperty("status", status);
            sign.addProperty("apidateId", dayId(m, day));
            JsonObject entry = new JsonObject();
            entry.add("sign", sign);
            entry.add("signInfo", infos);
            signList.add(entry);
        }
        JsonObject u = user(st, m);
        JsonObject d = new JsonObject();
        d.addProperty("taskName", str(task, "taskname"));
        d.addProperty("name", str(u, "userName"));
        d.addProperty("phone", str(u, "phone"));
        d.addProperty("avatarUrl", str(u, "avatarUrl"));
        d.addProperty("companyname", companyName(task, str(m, "companyId")));
        d.addProperty("taskstatus", String.valueOf(BeeTaskApi.status(task)));
        d.addProperty("signNum", String.valueOf(signedDays));
        d.addProperty("allDateNum", String.valueOf(dated));
        d.addProperty("unfinishedNum", String.valueOf(notDated));
        d.add("signList", signList);
        return Reply.v1(1, "", d);
    }

    // ---- collective sign-in ----

    static Object assemSign(Store st, Request r) {
        if (!StartApi.token("ApiV2/Sign/assemSign", r.get("version")).equals(r.get("token"))) {
            return Reply.v2(40001, "非法请求", null);
        }
        JsonObject task = myTask(st, r);
        if (task == null) {
            return Reply.v2(33000, "任务不存在", null);
        }
        boolean paused = "2".equals(r.get("todayRun"));
        String desn = r.get("desn") == null ? "" : r.get("desn").trim();
        List<String> pics = new ArrayList<>();
        for (String pic : String.valueOf(r.get("pics")).split(",")) {
            if (!pic.trim().isEmpty() && !pic.trim().equals("null")) {
                pics.add(pic.trim());
            }
        }
        String mapAddr = r.get("mapAddr") == null ? "" : r.get("mapAddr");
        if (paused && desn.isEmpty()) {
            return Reply.v2(33001, "请填写暂停原因", null);
        }
        if (!paused && pics.size() != 2) {
            return Reply.v2(33002, "请拍摄2张有位置标志的照片", null);
        }
        if (!paused && (mapAddr.isEmpty() || mapAddr.equals("null") || parseDouble(r.get("mapx")) == 0)) {
            return Reply.v2(33003, "当前地址定位失败，请稍后再试", null);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(st.nextId("assemSigns", "id")));
        o.addProperty("taskId", str(task, "taskId"));
        o.addProperty("userId", r.get("userId"));
        o.addProperty("createtime", String.valueOf(Instant.now().getEpochSecond()));
        o.addProperty("mapAddr", mapAddr);
        o.addProperty("desn", desn);
        o.addProperty("photo1", paused ? "" : pics.get(0));
        o.addProperty("photo2", paused ? "" : pics.get(1));
        o.addProperty("gatherlocation", str(task, "gatherLocation"));
        o.addProperty("todayRun", paused ? "2" : "1");
        o.addProperty("mapx", paused ? "" : r.get("mapx"));
        o.addProperty("mapy", paused ? "" : r.get("mapy"));
        st.list("assemSigns").add(o);
        return Reply.v2(20000, paused ? "已提交暂停执行" : "集合签到成功", null);
    }

    static Object assemSignList(Store st, Request r) {
        if (!StartApi.token("ApiV2/Sign/getAssemSign", r.get("version")).equals(r.get("token"))) {
            return Reply.v2(40001, "非法请求", null);
        }
        JsonObject task = myTask(st, r);
        if (task == null) {
            return Reply.v2(33000, "任务不存在", null);
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : st.list("assemSigns")) {
            if (str(e.getAsJsonObject(), "taskId").equals(str(task, "taskId"))) {
                mine.add(e.getAsJsonObject());
            }
        }
        mine.sort((a, b) -> Long.compare(parseLong(str(b, "createtime")), parseLong(str(a, "createtime"))));
        JsonArray data = new JsonArray();
        mine.forEach(data::add);
        return Reply.v2(20000, "", data);
    }

    // ---- sign records ----

    /**
     * The task's sign rounds dated from starTime to endTime, newest first, SIGN_PAGE to a page;
     * pageTime (the date of the last round received) asks for the rounds before it. A spot check
     * is a round (its start, minutes, each member's record); the workers' own sign-ins make one
     * round per day. 32011 when the page is empty.
     */
    static Object signRecords(Store st, Request r) {
        if (!StartApi.token("ApiV2/Sign/getDSignRecord", r.get("version")).equals(r.get("token"))) {
            return Reply.v2(40001, "非法请求", null);
        }
        JsonObject task = myTask(st, r);
        if (task == null) {
            return Reply.v2(32010, "任务不存在", null);
        }
        Map<String, JsonObject> rounds = new LinkedHashMap<>();
        for (JsonElement e : st.list("signRecords")) {
            JsonObject record = e.getAsJsonObject();
            JsonObject m = str(record, "taskId").equals(str(task, "taskId")) ? member(st, task, str(record, "userId")) : null;
            if (m == null) {
                continue;
            }
            boolean check = "2".equals(str(record, "signtype"));
            long date = check ? epoch(str(record, "date"), str(record, "addtime"))
                    : start(LocalDate.parse(str(record, "date"), DATE));
            String key = check ? "2/" + date + "/" + str(record, "masttime") : "1/" + date;
            JsonObject round = rounds.get(key);
            if (round == null) {
                round = new JsonObject();
                round.addProperty("date", String.valueOf(date));
                round.addProperty("masttime", check ? (int) parseLong(str(record, "masttime")) : 0);
                round.addProperty("signtype", check ? 2 : 1);
                round.add("detail", new JsonArray());
                rounds.put(key, round);
            }
            JsonObject place = BeeTaskApi.place(task, m);
            JsonObject o = new JsonObject();
            o.addProperty("id", str(record, "id"));
            o.addProperty("apiname", name(st, m));
            o.addProperty("address", signed(record) ? str(record, "address") : str(place, "location"));
            o.addProperty("overtime", signed(record) ? String.valueOf(epoch(str(record, "date"), str(record, "overtime"))) : "0");
            o.addProperty("signtype", str(record, "signtype"));
            round.getAsJsonArray("detail").add(o);
        }
        List<JsonObject> sorted = new ArrayList<>(rounds.values());
        sorted.sort((a, b) -> Long.compare(parseLong(str(b, "date")), parseLong(str(a, "date"))));
        long from = parseLong(r.get("starTime"));
        long to = parseLong(r.get("endTime"));
        long before = parseLong(r.get("pageTime"));
        JsonArray data = new JsonArray();
        for (JsonObject round : sorted) {
            long date = parseLong(str(round, "date"));
            if (date >= from && date <= to && (before == 0 || date < before) && data.size() < SIGN_PAGE) {
                data.add(round);
            }
        }
        return data.size() == 0 ? Reply.v2(32011, "暂无签到记录", null) : Reply.v2(20000, "", data);
    }

    // ---- customers ----

    /** The task's customer records (of one worker when userId is not empty), with their ids. */
    static Map<Integer, JsonObject> customers(Store st, JsonObject task, String userId) {
        Map<Integer, JsonObject> out = new LinkedHashMap<>();
        JsonArray all = st.list("customerData");
        for (int i = 0; i < all.size(); i++) {
            JsonObject c = all.get(i).getAsJsonObject();
            if (str(c, "taskId").equals(str(task, "taskId")) && (userId.isEmpty() || str(c, "userId").equals(userId))) {
                out.put(i + 1, c);
            }
        }
        return out;
    }

    static Object clientList(Store st, Request r) {
        JsonObject task = myTask(st, r);
        JsonArray data = new JsonArray();
        if (task != null) {
            for (Map.Entry<Integer, JsonObject> e : customers(st, task, r.get("participantId") == null ? "" : r.get("participantId")).entrySet()) {
                JsonObject c = e.getValue();
                JsonObject o = new JsonObject();
                o.addProperty("clientId", String.valueOf(e.getKey()));
                o.addProperty("clientName", str(c, "name"));
                o.addProperty("clientPhone", str(c, "phone"));
                o.addProperty("addtime", str(c, "date"));
                o.addProperty("participantId", str(c, "userId"));
                o.addProperty("status", (int) parseLong(str(c, "status")));
                o.addProperty("beeIsLook", str(c, "beeislook"));
                o.addProperty("isLook", BeeMainApi.str(c, "islook", "0"));
                o.addProperty("nickname", str(st.find("users", "userId", str(c, "userId")), "userName"));
                o.addProperty("if_sub", 0);
                data.add(o);
            }
        }
        return data.size() == 0 ? Reply.v1(0, "暂无客户数据", null) : Reply.v1(1, "", data);
    }

    /** A visit is reviewed once the worker's attendance on its day is confirmed (type 1), else type 0. */
    static Object checkDates(Store st, Request r) {
        JsonObject task = myTask(st, r);
        JsonObject c = task == null ? null : customers(st, task, "").get((int) parseLong(r.get("clientId")));
        if (c == null) {
            return msg(0, "客户不存在");
        }
        JsonObject m = member(st, task, str(c, "userId"));
        boolean ready = m != null && confirmed(attendance(st, task, m, LocalDate.parse(str(c, "date"), DATE)));
        JsonObject data = new JsonObject();
        data.addProperty("type", ready ? 1 : 0);
        data.addProperty("msg", ready ? "" : "请先认定该蜂蜂" + str(c, "date") + "的出勤");
        return Reply.v1(1, "", data);
    }

    /** The review of a visit: only clientId (the record's number) names it. */
    static Object dataConfirm(Store st, Request r) {
        JsonArray all = st.list("customerData");
        int id = (int) parseLong(r.get("clientId"));
        JsonObject c = id < 1 || id > all.size() ? null : all.get(id - 1).getAsJsonObject();
        JsonObject task = c == null ? null : BeeTaskApi.task(st, str(c, "taskId"));
        if (task == null || !str(task, "supId").equals(r.get("userId"))) {
            return msg(0, "客户不存在");
        }
        c.addProperty("status", 1);
        c.addProperty("islook", "1".equals(r.get("isLook")) ? "1" : "0");
        return msg(1, "审核成功");
    }

    // ---- helpers ----

    /** An Api reply whose data carries the message, as the screens read it (data.msg). */
    static JsonObject msg(int result, String text) {
        JsonObject data = new JsonObject();
        data.addProperty("msg", text);
        return Reply.v1(result, text, data);
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
