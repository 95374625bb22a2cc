/*
 * Turns a JSON primitive into a Date, accepting either a numeric timestamp or text in the
 * "yyyy-MM-dd HH:mm:ss" pattern; GsonUtil.getGson registers it for Date.
 */
package com.jalrarix.xiaomifeng.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class GsonDateDeserializer implements JsonDeserializer<Date> {

    public static final String DATE = "^((20[0-9]{2}))((0[1-9])|(1[0,1,2]))(([0,1,2][0-9])|(3[0,1]))";

    /**
     * Shared with GsonDateSerializer so both directions use one pattern, interpreted in the
     * device's default time zone.
     */
    static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public Date deserialize(JsonElement json, Type typeOfT,
                            JsonDeserializationContext context) throws JsonParseException {
        String jsonString = json.getAsJsonPrimitive().getAsString();
        long timestamp;
        try {
            timestamp = Long.parseLong(jsonString);
        } catch (NumberFormatException e) {
            // GsonDateSerializer writes dates in sdf's form
            try {
                return sdf.parse(jsonString);
            } catch (ParseException pe) {
                throw new JsonParseException(pe);
            }
        }

        // Example: 1500000000 / 31536000000 ≈ 0.048 is below 1, so it is read as seconds and
        // becomes 1500000000000 ms; negative values also fall into the seconds branch.
        Date ret = null;
        // values below one year in milliseconds are taken as seconds
        if (timestamp / (31536000.0 * 1000) < 1) {
            ret = new Date(timestamp * 1000);
        } else {
            ret = new Date(timestamp);
        }
        return ret;
    }
}
