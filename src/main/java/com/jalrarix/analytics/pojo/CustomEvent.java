/*
 * Models a named event with an ordered set of string parameters, flattened into the same JSON
 * object as the base fields. fromJSONObject reverses this by treating every key other than the
 * reserved ones as a parameter.
 */
package com.jalrarix.analytics.pojo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 自定义事件：事件名（start、click、api ……）加若干键值
 */
public class CustomEvent extends Event {

    private final String mName;
    /**
     * Insertion order is kept, so parameters reach the JSON in the order they were put; putting a
     * key again replaces its value but keeps its first position.
     */
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

    public CustomEvent(String name) {
        // The uuid is the high 64 bits of a random UUID, so each new event gets a random id.
        super(UUID.randomUUID().getMostSignificantBits());
        mName = name;
    }

    /** value 为 null 时该键不写入 JSON */
    public void put(String key, String value) {
        mParams.put(key, value);
    }

    @Override
    protected String getType() {
        return "custom";
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = super.toJSONObject();
        try {
            obj.put("eventName", mName);
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                // A parameter whose key equals a base field such as "time" overwrites that field
                // in the output.
                obj.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public CustomEvent fromJSONObject(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        CustomEvent event = new CustomEvent(obj.optString("eventName"));
        // The random uuid set by the constructor is replaced by the stored one.
        event.mUuid = obj.optLong("uuid");
        event.mTime = obj.optLong("time");
        java.util.Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // These keys hold the base fields or the session, so everything else becomes a
            // parameter; non-string values come back in their string form.
            if (!"type".equals(key) && !"uuid".equals(key) && !"time".equals(key)
                    && !"eventName".equals(key) && !"sessionId".equals(key)) {
                event.put(key, obj.optString(key));
            }
        }
        return event;
    }

    @Override
    public String toString() {
        return "CustomEvent [name=" + mName + ", params=" + mParams + ", " + super.toString() + "]";
    }
}
