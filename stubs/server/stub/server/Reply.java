/* Part of the stand-in backend (see StubServer): the two reply envelopes the app reads. */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Reply {
    private static final Gson GSON = new Gson();

    /** ApiV2: {code, msg, data}. */
    public static JsonObject v2(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", tree(data));
        return o;
    }

    /** Api: {result, msg, data}. */
    public static JsonObject v1(int result, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        o.add("data", tree(data));
        return o;
    }

    static JsonElement tree(Object data) {
        if (data instanceof JsonElement) {
            return (JsonElement) data;
        }
        return GSON.toJsonTree(data);
    }
}
