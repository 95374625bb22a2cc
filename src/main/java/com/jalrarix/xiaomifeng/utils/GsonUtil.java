/*
 * Builds a Gson that reads loosely typed integer fields and converts Dates through the package's
 * date serializer and deserializer. type() builds a ParameterizedType to pass to Gson for generic
 * targets.
 */
package com.jalrarix.xiaomifeng.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GsonUtil {


    /**
     * Writes integers as JSON strings, so 42 becomes "42" and null becomes "".
     */
    private static final TypeAdapter<Integer> primitiveAsIntAdapter = new TypeAdapter<Integer>() {

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            if (value == null) {
                out.value("");
                return;
            }
            out.value(value.toString());
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            JsonToken peek = in.peek();
            // JSON null leaves this default, so null integer fields are read as 0, not null.
            Integer tmp = 0;
            switch (peek) {
                case NULL:
                    in.nextNull();
                    break;
                case STRING:
                    String nextString = in.nextString();
                    if (nextString.equals("true")) {
                        tmp = 1;
                        break;
                    }
                    if (nextString.equals("false")) {
                        tmp = 0;
                        break;
                    }
                    // Example: "12.5元" fails parseInt, is stripped to "12.5" and truncated to 12;
                    // "abc" strips to "" and ends as 0.
                    try {
                        tmp = Integer.parseInt(nextString);
                    } catch (Exception e) {
                        try {
                            // keep only the digits, sign and decimal point and try again
                            Pattern pattern = Pattern.compile("[^0-9.+-]");
                            Matcher matcher = pattern.matcher(nextString);
                            String result = matcher.replaceAll("").trim();
                            tmp = (int) Double.parseDouble(result);
                        } catch (NumberFormatException nfe) {
                            tmp = 0;
                        }
                    }
                    break;
                case BOOLEAN:
                    tmp = in.nextBoolean() ? 1 : 0;
                    break;
                case NUMBER:
                    tmp = in.nextInt();
                    break;
                default:
                    // Arrays and objects are rejected with an exception rather than read as 0.
                    throw new IllegalStateException("Expected BOOLEAN , NUMBER or STRING but was " + peek);
            }
            return tmp;
        }

    };

    public static Gson getGson() {
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(Integer.class, primitiveAsIntAdapter);
        // The adapter is registered for the primitive type as well, so plain int fields get the
        // same lenient reading.
        gsonb.registerTypeAdapter(int.class, primitiveAsIntAdapter);
        // Both a deserializer and a serializer are registered for Date, so reads and writes both
        // use the "yyyy-MM-dd HH:mm:ss" form.
        gsonb.registerTypeAdapter(Date.class, new GsonDateDeserializer());
        gsonb.registerTypeAdapter(Date.class, new GsonDateSerializer());
        return gsonb.create();
    }

    /**
     * For example, type(List.class, User.class) describes List<User> for gson.fromJson; the owner
     * type is null, so the raw type is treated as top-level.
     */
    public static ParameterizedType type(final Class<?> raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

}
