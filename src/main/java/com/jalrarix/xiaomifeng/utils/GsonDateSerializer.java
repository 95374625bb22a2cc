/*
 * Writes a Date as JSON text through GsonDateDeserializer's shared format, so GsonUtil's Gson
 * reads back what it writes.
 */
package com.jalrarix.xiaomifeng.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

class GsonDateSerializer implements JsonSerializer<Date> {

    /**
     * Log tag.
     */
    @SuppressWarnings("unused")
    private static final String TAG = "GsonDateSerializer";

    /**
     * Whether or not debugging is enabled.
     */
    private static final boolean DEBUG = false;

    public JsonElement serialize(Date src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        JsonPrimitive ret = null;
        if (src != null) {
            String jsonString = GsonDateDeserializer.sdf.format(src).toString();
            ret = new JsonPrimitive(jsonString);
        } else {
            // A null Date is written as an empty JSON string rather than JSON null.
            ret = new JsonPrimitive("");
        }
        return ret;
    }

}
