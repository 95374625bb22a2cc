/*
 * Part of the stand-in backend (see StubServer): the in-memory store, seeded from data.json
 * beside this file. Each top-level key holds one kind of record (users, tasks, ...).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    public static final Path DATA = Paths.get("stubs", "server", "data.json");
    private final Random random = new Random();
    /** The SMS code last sent to each phone, as a phone would show it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public JsonObject root;

    public Store() {
        load();
    }

    public synchronized void load() {
        try {
            root = JsonParser.parseString(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + DATA.toAbsolutePath(), e);
        }
        smsCodes.clear();
    }

    public JsonArray list(String key) {
        if (!root.has(key)) {
            root.add(key, new JsonArray());
        }
        return root.getAsJsonArray(key);
    }

    public JsonObject object(String key) {
        if (!root.has(key)) {
            root.add(key, new JsonObject());
        }
        return root.getAsJsonObject(key);
    }

    /** The first record of the list whose field has the given value, or null. */
    public JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** One more than the largest numeric "id" field of the list. */
    public int nextId(String key, String field) {
        int max = 0;
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field)) {
                try {
                    max = Math.max(max, o.get(field).getAsInt());
                } catch (RuntimeException ignored) {
                }
            }
        }
        return max + 1;
    }

    /** Makes and keeps a new four-digit SMS code for the phone (the app's code fields take 4). */
    public String newSmsCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        return code;
    }

    /** Whether the code is the one last sent to the phone. */
    public boolean checkSmsCode(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }
}
