/*
 * Event with a start time, an end time and a list of progress points in between. Only the progress
 * times go into the JSON array; when the JSON is read back, each point's eventId is set to the
 * event's own uuid.
 */
package com.jalrarix.analytics.pojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 有开始和结束的事件（如页面的显示时段），中间可记录若干进度
 */
public class ProgressEvent extends Event {

    /** 结束时间（毫秒），0 时由统计线程打上 */
    public long mTimeEnd;

    /**
     * Filled only through addProgress and never null; when it is empty, no "progress" key is
     * written.
     */
    protected final List<Progress> mProgresses = new ArrayList<Progress>();

    /** 一个进度点：所属事件的 uuid 和时间 */
    public static class Progress {
        public long eventId;
        public long time;

        @Override
        public String toString() {
            return "Progress [eventId=" + eventId + ", time=" + time + "]";
        }
    }

    public ProgressEvent(long uuid) {
        super(uuid);
    }

    public void addProgress(Progress progress) {
        mProgresses.add(progress);
    }

    @Override
    protected String getType() {
        return "progress";
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = super.toJSONObject();
        try {
            obj.put("timeEnd", mTimeEnd);
            // Leaving the key out when the list is empty means fromJSONObject finds no array and
            // rebuilds an empty list, which matches the original.
            if (!mProgresses.isEmpty()) {
                JSONArray array = new JSONArray();
                for (Progress p : mProgresses) {
                    array.put(p.time);
                }
                obj.put("progress", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public ProgressEvent fromJSONObject(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        ProgressEvent event = new ProgressEvent(obj.optLong("uuid"));
        event.mTime = obj.optLong("time");
        // A missing "timeEnd" reads as 0, as does a missing "time" above.
        event.mTimeEnd = obj.optLong("timeEnd");
        JSONArray array = obj.optJSONArray("progress");
        // A missing array gives no iterations, and an element that is not a number reads as 0.
        for (int i = 0; array != null && i < array.length(); i++) {
            Progress p = new Progress();
            p.eventId = event.mUuid;
            p.time = array.optLong(i);
            event.addProgress(p);
        }
        return event;
    }

    @Override
    public String toString() {
        return "ProgressEvent [timeEnd=" + mTimeEnd + ", progresses=" + mProgresses + ", " + super.toString() + "]";
    }
}
