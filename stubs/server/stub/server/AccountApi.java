/*
 * Part of the stand-in backend (see StubServer): the account endpoints — log in, SMS codes,
 * register, reset password, complete the profile, the city list, the picture upload (multipart
 * POST, the file kept and served back at its picUrl) and the push server's device registration.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountApi {
    /** Where uploaded files are kept, one directory for the server's life. */
    private static Path uploadDir;

    static void register(final StubServer s) {
        final Store store = s.store;

        s.on("ApiV2/User/login", r -> {
            JsonObject user = store.find("users", "phone", r.get("userPhone"));
            if (user == null) {
                return Reply.v2(31001, "该手机号未注册", null);
            }
            if (!user.get("password").getAsString().equals(r.get("password"))) {
                return Reply.v2(31002, "密码错误，请重新输入", null);
            }
            return Reply.v2(20000, "登录成功", userInfo(user));
        });

        // Registration: the phone must be new. The app reads "result" here, though it is an ApiV2 path.
        s.on("ApiV2/Base/getAuthCode", r -> {
            String phone = r.get("userphone");
            if (!isPhone(phone)) {
                return withCode(Reply.v1(0, "手机号格式不正确", null), 31003);
            }
            if (store.find("users", "phone", phone) != null) {
                return withCode(Reply.v1(0, "该手机号已注册", null), 31004);
            }
            store.newSmsCode(phone);
            return withCode(Reply.v1(1, "验证码已发送", null), 20000);
        });

        // Password reset, a new phone, a payout account: any well-formed phone gets a code.
        s.on("Api/Base/getAuthCode", r -> {
            String phone = r.get("userphone");
            if (!isPhone(phone)) {
                return Reply.v1(0, "手机号格式不正确", null);
            }
            store.newSmsCode(phone);
            return Reply.v1(1, "验证码已发送", null);
        });

        s.on("Api/User/telRegister", r -> {
            String phone = r.get("userphone");
            if (!store.checkSmsCode(phone, r.get("authcode"))) {
                return Reply.v1(0, "验证码错误", null);
            }
            if (store.find("users", "phone", phone) != null) {
                return Reply.v1(0, "该手机号已注册", null);
            }
            JsonObject city = store.find("cities", "city_key", r.get("city"));
            if (city == null) {
                return Reply.v1(0, "请选择所在城市", null);
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", String.valueOf(store.nextId("users", "userId")));
            user.addProperty("type", 1);
            user.addProperty("phone", phone);
            user.addProperty("password", r.get("password"));
            user.addProperty("token", "");
            user.addProperty("userName", "");
            user.addProperty("sex", 0);
            user.addProperty("age", -1);
            user.addProperty("cityKey", city.get("city_key").getAsString());
            user.addProperty("cityName", city.get("city_name").getAsString());
            user.addProperty("avatarUrl", "");
            user.addProperty("worktime", "");
            store.list("users").add(user);
            store.smsCodes.remove(phone);
            return Reply.v1(1, "注册成功", userInfo(user));
        });

        s.on("Api/User/resetPassword", r -> {
            String phone = r.get("userPhone");
            JsonObject user = store.find("users", "phone", phone);
            if (user == null) {
                return Reply.v1(0, "该手机号未注册", null);
            }
            if (!store.checkSmsCode(phone, r.get("authCode"))) {
                return Reply.v1(0, "验证码错误", null);
            }
            user.addProperty("password", r.get("newPassword"));
            store.smsCodes.remove(phone);
            return Reply.v1(1, "密码已重置", null);
        });

        // "age" arrives as a birth year (the app sends this year minus the age typed); the user
        // record keeps the age, which is what the app shows.
        s.on("ApiV2/User/improveInfo", r -> {
            JsonObject user = store.find("users", "userId", r.get("userId"));
            if (user == null) {
                return Reply.v2(31005, "用户不存在", null);
            }
            String name = r.get("userName");
            if (name == null || name.length() < 2) {
                return Reply.v2(31006, "姓名格式不正确", null);
            }
            JsonObject city = store.find("cities", "city_key", r.get("city"));
            if (city == null) {
                return Reply.v2(31007, "请选择所在城市", null);
            }
            user.addProperty("userName", name);
            user.addProperty("avatarUrl", r.get("avatar") == null ? "" : r.get("avatar"));
            user.addProperty("sex", r.getInt("sex", 1));
            int birthYear = r.getInt("age", -1);
            user.addProperty("age", birthYear == -1 ? -1 : Calendar.getInstance().get(Calendar.YEAR) - birthYear);
            user.addProperty("cityKey", city.get("city_key").getAsString());
            user.addProperty("cityName", city.get("city_name").getAsString());
            return Reply.v2(20000, "保存成功", userInfo(user));
        });

        s.on("Api/Base/getCityList", r -> {
            JsonObject data = new JsonObject();
            data.add("list", store.list("cities"));
            return Reply.v1(1, "", data);
        });

        // The picture upload: a multipart POST; the file is kept and served at its picUrl.
        s.on("Api/Base/uploadpic", r -> {
            Map<String, Part> parts = parseMultipart(r);
            Part file = null;
            for (Part p : parts.values()) {
                if (p.filename != null) {
                    file = p;
                }
            }
            if (!"POST".equals(r.method) || file == null || file.data.length == 0) {
                return Reply.v1(0, "没有收到图片", null);
            }
            JsonArray uploads = store.list("uploads");
            String name = "upload_" + (uploads.size() + 1) + "_" + System.nanoTime() + extension(file.filename);
            Path saved = uploadDir().resolve(name);
            Files.write(saved, file.data);
            String path = "Uploads/" + name;
            String picUrl = "http://" + r.host + "/" + path;
            final byte[] bytes = file.data;
            s.on(path, get -> bytes);
            JsonObject record = new JsonObject();
            record.addProperty("picUrl", picUrl);
            record.addProperty("file", saved.toString());
            record.addProperty("size", bytes.length);
            record.addProperty("field", file.name);
            record.addProperty("userId", parts.containsKey("userId") ? parts.get("userId").text() : "");
            uploads.add(record);
            JsonObject data = new JsonObject();
            data.addProperty("picUrl", picUrl);
            return Reply.v1(1, "上传成功", data);
        });

        // The push server: a device registers its alias for pushes; each registration is kept.
        s.on("push-web/rest/interface", r -> {
            JsonObject registration = new JsonObject();
            for (String key : new String[]{"serviceName", "serviceCode", "system", "version", "app", "alias", "deviceid"}) {
                registration.addProperty(key, r.get(key));
            }
            store.list("pushRegistrations").add(registration);
            return Reply.v1(1, "success", null);
        });
    }

    /** The user as the app gets it: the record without its password. */
    static JsonObject userInfo(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject withCode(JsonObject reply, int code) {
        reply.addProperty("code", code);
        return reply;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static String extension(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? ".jpg" : filename.substring(dot);
    }

    private static synchronized Path uploadDir() throws IOException {
        if (uploadDir == null) {
            uploadDir = Files.createTempDirectory("stub-uploads");
            uploadDir.toFile().deleteOnExit();
        }
        return uploadDir;
    }

    /** One part of a multipart body. */
    static class Part {
        String name;
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body, by field name. */
    static Map<String, Part> parseMultipart(Request r) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = r.headers.getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "").trim();
        byte[] body = r.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = attribute(headers, "name");
            part.filename = attribute(headers, "filename");
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            if (part.name != null) {
                parts.put(part.name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String piece : line.split(";")) {
                String p = piece.trim();
                if (p.startsWith(name + "=")) {
                    return p.substring(name.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
