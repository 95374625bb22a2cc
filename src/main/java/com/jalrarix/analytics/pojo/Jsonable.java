/*
 * Contract for objects that can be written to JSON and rebuilt from it.
 */
package com.jalrarix.analytics.pojo;

import org.json.JSONObject;

/**
 * 可与 JSON 互转的对象
 */
public interface Jsonable<T> {

    JSONObject toJSONObject();

    T fromJSONObject(JSONObject obj);
}
