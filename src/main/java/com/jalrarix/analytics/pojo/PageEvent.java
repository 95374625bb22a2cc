/*
 * Page-view event that adds a page name, a context id and a page number to the start and end
 * times, and can be passed between components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order. The JSON form appends the page
 * fields after those of ProgressEvent.
 */
package com.jalrarix.analytics.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面事件：页面从显示（开始）到离开（结束）
 */
public class PageEvent extends ProgressEvent implements Parcelable {

    /** 页面名（类名） */
    protected String mPage;
    /** 上下文标识，可为 null */
    protected String mContextId;
    /** 页码 */
    protected int mPagination;

    public PageEvent(long uuid, String page, String contextId, int pagination) {
        super(uuid);
        mPage = page;
        mContextId = contextId;
        mPagination = pagination;
    }

    public PageEvent(long uuid, String page) {
        this(uuid, page, null, 0);
    }

    /** 按 writeToParcel 的顺序读回 */
    public PageEvent(Parcel in) {
        // The uuid is read first because super() must run before anything else, which is why
        // writeToParcel also writes it first.
        super(in.readLong());
        mTime = in.readLong();
        mTimeEnd = in.readLong();
        mPage = in.readString();
        mContextId = in.readString();
        mPagination = in.readInt();
    }

    public static final Parcelable.Creator<PageEvent> CREATOR = new Parcelable.Creator<PageEvent>() {
        @Override
        public PageEvent createFromParcel(Parcel source) {
            return new PageEvent(source);
        }

        @Override
        public PageEvent[] newArray(int size) {
            return new PageEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Progress points are not written, so a PageEvent read back from a Parcel starts with an
        // empty progress list.
        dest.writeLong(mUuid);
        dest.writeLong(mTime);
        dest.writeLong(mTimeEnd);
        dest.writeString(mPage);
        dest.writeString(mContextId);
        dest.writeInt(mPagination);
    }

    @Override
    protected String getType() {
        return "page";
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = super.toJSONObject();
        try {
            obj.put("pageId", mPage);
            // With a null context id, JSONObject.put removes the key, so contextId is absent from
            // the JSON rather than null.
            obj.put("contextId", mContextId);
            obj.put("pagination", mPagination);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        return "PageEvent [page=" + mPage + ", contextId=" + mContextId + ", pagination=" + mPagination
                + ", " + super.toString() + "]";
    }
}
