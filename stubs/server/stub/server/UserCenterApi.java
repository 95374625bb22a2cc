/*
 * Part of the stand-in backend (see StubServer): the user centre. Rewards per user (store key
 * "rewards", one record per user and task, totals counted from them), payout accounts per user
 * ("payAccounts", at most five), the push switch and the password and phone kept in the "users"
 * records, feedback kept under "feedback", the "about us" text ("aboutUs") and the version record
 * ("version") for the update check. SMS codes are the ones Api/Base/getAuthCode sent (Store).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

public class UserCenterApi {
    static final int OK = 20000;
    static final int MAX_ACCOUNTS = 5;

    public static void register(StubServer s) {
        final Store store = s.store;

        s.on("Api/Supervisor/aboutus", r -> Reply.v1(1, "", store.root.get("aboutUs")));

        s.on("Api/Supervisor/newCheckUpdate", r -> Reply.v1(1, "", store.object("version")));

        s.on("Api/User/modifyPush", r -> {
            JsonObject user = store.find("users", "userId", r.get("userId"));
            String state = r.get("pushState");
            if (user == null || !("1".equals(state) || "0".equals(state))) {
                return Reply.v1(0, "设置失败", null);
            }
            user.addProperty("pushState", state);
            return Reply.v1(1, "设置成功", null);
        });

        s.on("Api/User/submitFeedBack", r -> {
            if (store.find("users", "userId", r.get("userId")) == null || isEmpty(r.get("content"))) {
                return Reply.v1(0, "提交失败", null);
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("userId", r.get("userId"));
            feedback.addProperty("type", r.get("type"));
            feedback.addProperty("content", r.get("content"));
            store.list("feedback").add(feedback);
            return Reply.v1(1, "感谢您的反馈", null);
        });

        s.on("Api/User/modifyPw", r -> {
            JsonObject user = store.find("users", "userId", r.get("userId"));
            if (user == null) {
                return Reply.v1(0, "用户不存在", null);
            }
            if (!store.checkSmsCode(user.get("phone").getAsString(), r.get("authCode"))) {
                return Reply.v1(0, "验证码错误", null);
            }
            if (isEmpty(r.get("pw"))) {
                return Reply.v1(0, "密码不能为空", null);
            }
            user.addProperty("password", r.get("pw"));
            return Reply.v1(1, "密码修改成功", null);
        });

        s.on("ApiV2/User/logout", r -> {
            JsonObject user = store.find("users", "userId", r.get("userId"));
            if (user == null) {
                return Reply.v2(30001, "用户不存在", null);
            }
            user.addProperty("token", "");
            return Reply.v2(OK, "已退出", null);
        });

        // Step 1 proves the current phone; step 2 binds the new one, only after step 1.
        s.on("ApiV2/User/changePhone", r -> {
            JsonObject user = store.find("users", "userId", r.get("userId"));
            String phone = r.get("userphone");
            if (user == null) {
                return Reply.v2(30001, "用户不存在", null);
            }
            if (!store.checkSmsCode(phone, r.get("authCode"))) {
                return Reply.v2(30002, "验证码错误", null);
            }
            JsonObject verified = store.object("phoneChecked");
            String userId = r.get("userId");
            if ("1".equals(r.get("step"))) {
                if (!phone.equals(user.get("phone").getAsString())) {
                    return Reply.v2(30003, "不是当前绑定的手机号", null);
                }
                verified.addProperty(userId, true);
                return Reply.v2(OK, "验证成功", null);
            }
            if (!verified.has(userId)) {
                return Reply.v2(30004, "请先验证原手机号", null);
            }
            if (store.find("users", "phone", phone) != null) {
                return Reply.v2(30005, "该手机号已被使用", null);
            }
            verified.remove(userId);
            user.addProperty("phone", phone);
            return Reply.v2(OK, "手机号修改成功", null);
        });

        s.on("ApiV2/User/userPayAccount", r -> Reply.v2(OK, "", accounts(store, r.get("userId"))));

        s.on("ApiV2/User/updatePayAccount", r -> {
            if (!"deleteAccount".equals(r.get("action"))) {
                return Reply.v2(30001, "不支持的操作", null);
            }
            for (Iterator<JsonElement> it = store.list("payAccounts").iterator(); it.hasNext(); ) {
                JsonObject account = it.next().getAsJsonObject();
                if (is(account, "userId", r.get("userId")) && is(account, "id", r.get("accountId"))) {
                    it.remove();
                    return Reply.v2(OK, "删除成功", null);
                }
            }
            return Reply.v2(30002, "账号不存在", null);
        });

        s.on("ApiV2/User/addPayAccount", r -> {
            String userId = r.get("userId");
            String type = r.get("type");
            if (store.find("users", "userId", userId) == null) {
                return Reply.v2(30001, "用户不存在", null);
            }
            if (!store.checkSmsCode(r.get("phone"), r.get("authCode"))) {
                return Reply.v2(30002, "验证码错误", null);
            }
            if (accounts(store, userId).size() >= MAX_ACCOUNTS) {
                return Reply.v2(30003, "最多添加" + MAX_ACCOUNTS + "个收款账号", null);
            }
            JsonObject account = new JsonObject();
            account.addProperty("id", String.valueOf(store.nextId("payAccounts", "id")));
            account.addProperty("userId", userId);
            account.addProperty("type", type);
            account.addProperty("phone", r.get("phone"));
            account.addProperty("carded", r.get("carded"));
            if ("1".equals(type)) {
                account.addProperty("alicount", r.get("phone"));
                account.addProperty("truename", r.get("truename"));
            } else if ("0".equals(type)) {
                if (isEmpty(r.get("bankname")) || isEmpty(r.get("bankcard"))) {
                    return Reply.v2(30004, "请填写开户银行和卡号", null);
                }
                account.addProperty("bankname", r.get("bankname"));
                account.addProperty("bankcard", r.get("bankcard"));
                account.addProperty("cardname", r.get("cardname"));
            } else {
                return Reply.v2(30005, "账号类型有误", null);
            }
            store.list("payAccounts").add(account);
            return Reply.v2(OK, "添加成功", null);
        });

        s.on("Api/Reward/getnewRewardList", r -> {
            JsonArray mine = rewards(store, r.get("userId"));
            int size = Math.max(1, r.getInt("pageSize", 20));
            int from = (Math.max(1, r.getInt("page", 1)) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + size); i++) {
                JsonObject reward = mine.get(i).getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("taskId", reward.get("taskId"));
                row.add("taskName", reward.get("taskName"));
                row.addProperty("payStatusDes", statusText(reward));
                page.add(row);
            }
            return Reply.v1(1, "", page);
        });

        s.on("Api/Reward/getTotalRewardInfo", r -> {
            JsonArray mine = rewards(store, r.get("userId"));
            int paid = 0;
            BigDecimal income = BigDecimal.ZERO;
            for (JsonElement e : mine) {
                JsonObject reward = e.getAsJsonObject();
                if (is(reward, "payStatus", "1")) {
                    paid++;
                    income = income.add(new BigDecimal(reward.get("reward").getAsString()));
                }
            }
            JsonObject total = new JsonObject();
            total.addProperty("count", String.valueOf(mine.size()));
            total.addProperty("payCount", String.valueOf(paid));
            total.addProperty("income", income.toPlainString());
            return Reply.v1(1, "", total);
        });

        s.on("Api/Reward/getRewardDetail", r -> {
            for (JsonElement e : rewards(store, r.get("userId"))) {
                JsonObject reward = e.getAsJsonObject();
                if (is(reward, "taskId", r.get("taskId"))) {
                    JsonObject detail = reward.deepCopy();
                    detail.addProperty("payMoney", is(reward, "payStatus", "1") ? reward.get("reward").getAsString() : "0");
                    return Reply.v1(1, "", detail);
                }
            }
            return Reply.v1(0, "暂无详情", null);
        });

        // The share picture of the rewards.
        s.on("share/logo.png", r -> Files.readAllBytes(Paths.get("src", "main", "res", "drawable", "ic_launcher.png")));
    }

    static JsonArray accounts(Store store, String userId) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : store.list("payAccounts")) {
            if (is(e.getAsJsonObject(), "userId", userId)) {
                mine.add(e);
            }
        }
        return mine;
    }

    static JsonArray rewards(Store store, String userId) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : store.list("rewards")) {
            if (is(e.getAsJsonObject(), "userId", userId)) {
                mine.add(e);
            }
        }
        return mine;
    }

    /** The list's pay column: "已发放 150元", "待发放" or "未签到". */
    static String statusText(JsonObject reward) {
        if (is(reward, "payStatus", "1")) {
            return "已发放 " + reward.get("reward").getAsString() + "元";
        }
        return is(reward, "payStatus", "2") ? "未签到" : "待发放";
    }

    static boolean is(JsonObject o, String field, String value) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value);
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
