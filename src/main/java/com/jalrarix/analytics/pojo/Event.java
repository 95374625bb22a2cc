/*
 * Base analytics event holding an id and a millisecond time. Its JSON form is extended by
 * subclasses, which add their fields after calling super.toJSONObject().
 */
package com.jalrarix.analytics.pojo;

import com.jalrarix.analytics.utils.JSONObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条统计事件。mTime 为 0 时由统计线程按（本机时间 + SNTP 偏差）打上时间。
 */
public class Event implements Jsonable<Event> {

    /** 事件标识，开始/结束成对的事件按它对应 */
    protected long mUuid;
    /** 发生时间（毫秒） */
    public long mTime;

    public Event(long uuid) {
        mUuid = uuid;
    }

    public Long getUuid() {
        return mUuid;
    }

    /** 事件类型，写入 JSON 的 "type" */
    protected String getType() {
        return "event";
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = JSONObjectUtils.fixJSONObjectOrder();
        try {
            // getType resolves on the runtime class, so a subclass instance writes its own type
            // name here.
            obj.put("type", getType());
            obj.put("uuid", mUuid);
            obj.put("time", mTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public Event fromJSONObject(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Event event = new Event(obj.optLong("uuid"));
        event.mTime = obj.optLong("time");
        return event;
    }

    @Override
    public String toString() {
        return "Event [uuid=" + mUuid + ", time=" + mTime + "]";
    }
}
