/*
 * Part of the stand-in backend (see StubServer): the program's start. ApiV2/Version/checkUpdate
 * answers the store's "version" record (token and user checked), and the download URL of that
 * record answers a small installable package (a zip holding an AndroidManifest.xml).
 */
package stub.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StartApi {
    /** The path the seed's version record downloads from (see data.json). */
    public static final String APK_KEY = "download/xiaomifeng.apk";

    static void register(StubServer s) {
        s.on("ApiV2/Version/checkUpdate", r -> checkUpdate(s.store, r));
        s.on(APK_KEY, r -> apk());
    }

    static Object checkUpdate(Store store, Request r) throws InterruptedException {
        JsonObject version = store.object("version");
        if (version.has("delayMs")) {
            // A run can make the server slow to answer (a bad network).
            Thread.sleep(version.get("delayMs").getAsLong());
        }
        if (!token("ApiV2/Version/checkUpdate", r.get("version")).equals(r.get("token"))) {
            return Reply.v2(40001, "非法请求", version);
        }
        String userId = r.get("userId");
        if (userId != null && !userId.isEmpty() && !"-1".equals(userId)
                && store.find("users", "userId", userId) == null) {
            return Reply.v2(40002, "您的账号已失效，请重新登录", version);
        }
        return Reply.v2(20000, "", version);
    }

    /** The token the app makes (Util.getToken): MD5 hex of path + version name + "android". */
    public static String token(String path, String versionName) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (path + (versionName == null ? "" : versionName) + "android").getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.jalrarix.xiaomifeng\" android:versionCode=\"11\" />")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            // Some body, so the download reports progress in more than one step.
            ZipEntry filler = new ZipEntry("assets/filler.bin");
            byte[] data = new byte[48 * 1024];
            new Random(7).nextBytes(data);
            zip.putNextEntry(filler);
            zip.write(data);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
