/*
 * Turns each analytics call into a Message for the analytics thread's looper. Each send method
 * stores its argument as msg.obj under one of AnalyticsThread's message codes, and
 * AnalyticsThread.handleMessage does the actual work.
 */
package com.jalrarix.analytics;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalrarix.analytics.pojo.Event;
import com.jalrarix.analytics.pojo.ProgressEvent;
import com.jalrarix.analytics.pojo.Session;

import org.json.JSONException;

import proguard.annotation.KeepName;

@KeepName
public class AnalyticsHandler extends Handler {
    private static final String TAG = "AnalyticsHandler";
    private static final boolean DEBUG = true;

    public AnalyticsHandler(AnalyticsThread analyticsThread) {
        // The thread itself is passed as the Callback, so every message reaches
        // AnalyticsThread.handleMessage. The check below rejects any thread whose name differs
        // from AnalyticsThread.TAG.
        super(analyticsThread.getLooper(), analyticsThread);
        String threadName = analyticsThread.getName();
        Log.v(TAG, "AnalyticsHandler():thread.getName()=" + threadName);
        if (!AnalyticsThread.TAG.equals(threadName)) {
            throw new UnsupportedOperationException("AnalyticsHandler instance is created only in analytics thread");
        }
    }
    
    public boolean sendSessionStart(Session session) {
        try {
            // A JSON failure while logging is only printed, and the session message is still sent.
            Log.v(TAG, "sendEventStart()" + session.toJSONObject().toString(1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message msg = obtainMessage(AnalyticsThread.MESSAGE_SESSION_START, session);
        // Returns the result of Handler.sendMessage, which is false once the thread's looper has
        // quit.
        return sendMessage(msg);
    }
    
    public boolean sendSessionEnd() {
        Log.v(TAG, "sendSessionEnd()");
        Message msg = obtainMessage(AnalyticsThread.MESSAGE_SESSION_END);
        return sendMessage(msg);
    }

    public boolean sendEventStart(ProgressEvent event) {
        Log.v(TAG, "sendEventStart()" + event.getUuid());
        Message msg = obtainMessage(AnalyticsThread.MESSAGE_EVENT_START, event);
        return sendMessage(msg);
    }

    public boolean sendEventProgress(ProgressEvent.Progress progress) {
        Log.v(TAG, "sendEventProgress()");
        Message msg = obtainMessage(AnalyticsThread.MESSAGE_EVENT_PEOGRESS, progress);
        return sendMessage(msg);
    }

    public boolean sendEventEnd(long eventUUID) {
        Log.v(TAG, "sendEventEnd()" + eventUUID);
        // eventUUID is boxed into a Long as msg.obj, which handleMessage accepts only through an
        // instanceof Long check.
        Message msg = obtainMessage(AnalyticsThread.MESSAGE_EVENT_END, eventUUID);
        return sendMessage(msg);
    }

    public boolean sendEvent(Event event) {
        Log.v(TAG, "sendEvent()" + event.getUuid());
        Message msg = obtainMessage(AnalyticsThread.MESSAGE_EVENT_NORMAL, event);
        return sendMessage(msg);
    }
}
