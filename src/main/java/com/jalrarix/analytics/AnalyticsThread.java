/*
 * Runs one low-priority daemon HandlerThread that owns the analytics session state. It stamps
 * event times, keeps started progress events in a map keyed by uuid, moves finished and plain
 * events into a queue, and uploads that queue in batches through PostEvent according to
 * AnalyticsConfig.post_policy. Every message with a non-negative code re-arms a session timeout.
 * An explicit session end, or a timeout with nothing open, gives the queue a last chance to post;
 * the thread then quits and clears the static instance, so the next getHandler call starts a fresh
 * thread. The session is cached through ACache so that a restarted thread can rebuild it.
 */
package com.jalrarix.analytics;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.jalrarix.analytics.net.PostEvent;
import com.jalrarix.analytics.pojo.Event;
import com.jalrarix.analytics.pojo.ProgressEvent;
import com.jalrarix.analytics.pojo.Session;
import com.jalrarix.common.util.ACache;
import com.jalrarix.analytics.utils.SntpUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

import proguard.annotation.Keep;

@Keep
public class AnalyticsThread extends HandlerThread implements Handler.Callback {
    final static String TAG = "Analytics";
    private static final boolean DEBUG = true;

    /**
     * Shared instance. It is null before first use and again after quit().
     */
    public static AnalyticsThread mSessionDaemon;
    AnalyticsHandler mHandler;
    private SntpUtils.SntpTime mSntpTime;

    private LinkedList<Event> mEventQueue = new LinkedList<Event>();
    /**
     * Holds progress events between start and end, keyed by uuid and kept in insertion order.
     */
    private LinkedHashMap<Long, Event> mProgressEventStackMap = new LinkedHashMap<Long, Event>();
    private Session mSession;
    private static Application appContext;
    private static ACache aCache;

    /**
     * Negative codes are session control and do not reset the timeout; non-negative codes count as
     * activity.
     */
    static final int MESSAGE_EVENT_PEOGRESS = 4;

    static final int MESSAGE_EVENT_START = 3;
    static final int MESSAGE_EVENT_END = 5;

    static final int MESSAGE_EVENT_NORMAL = 0;
    static final int MESSAGE_SESSION_START = 1;
    static final int MESSAGE_SESSION_END = -1;
    static final int MESSAGE_SESSION_TIMEOUT = -2;

    private AnalyticsThread() {
        super(TAG, Process.THREAD_PRIORITY_LOWEST);
        setDaemon(true);
        // The thread is started before the handler is created because the handler needs its
        // looper; getLooper blocks until that looper exists. The first timeout is armed at once.
        start();

        mHandler = new AnalyticsHandler(this);
        mHandler.sendEmptyMessageDelayed(MESSAGE_SESSION_TIMEOUT, AnalyticsConfig.SESSION_TIMEOUT);
    }

    private AnalyticsThread(Application context) {
        super(TAG, Process.THREAD_PRIORITY_LOWEST);
        // Unlike the no-argument constructor, this one also opens the cache from the application
        // context.
        aCache=ACache.get(context.getApplicationContext());
        setDaemon(true);
        start();

        mHandler = new AnalyticsHandler(this);
        mHandler.sendEmptyMessageDelayed(MESSAGE_SESSION_TIMEOUT, AnalyticsConfig.SESSION_TIMEOUT);
    }

    public static AnalyticsHandler getHandler() {

        // Creates the shared thread lazily. Without a context, the cache can only be opened from a
        // context stored by an earlier getHandler(Application) call.
        AnalyticsThread daemon = mSessionDaemon;
        if (daemon == null) {
            daemon = new AnalyticsThread();
            mSessionDaemon = daemon;
        }
        if(null!=appContext&&null==aCache)
        {
        	aCache=ACache.get(appContext.getApplicationContext());
        }
        return  daemon.mHandler;
    }

    public static AnalyticsHandler getHandler(Application context) {
    	// The stored context is overwritten on every call, but an existing thread is reused as it
    	// is.
    	appContext=context;
        AnalyticsThread daemon = mSessionDaemon;
        if (daemon == null) {
            daemon = new AnalyticsThread(context);
            mSessionDaemon = daemon;
        }
        if (null == aCache) {
            aCache = ACache.get(context.getApplicationContext());
        }
        return  daemon.mHandler;
    }

    @Override
    protected void onLooperPrepared() {
        Log.v(TAG, "onLooperPrepared()");
        // Runs on the thread before any message is handled, so adjustTimeMillis can rely on
        // mSntpTime.
        mSntpTime = SntpUtils.getTimeMillisFromSNTP();
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.v(TAG, "handleMessage(msg) when=" + msg.getWhen());
        boolean isQuit = false;

        // any activity cancels the pending session timeout
        if (msg.what >= 0) {
            // Pending timeouts are cancelled here and re-armed at the end, which keeps exactly one
            // timeout pending after each activity message.
            mHandler.removeMessages(MESSAGE_SESSION_TIMEOUT);
        }

        switch (msg.what) {
        case MESSAGE_EVENT_START:
            ensureMsgObj(msg);
            if (msg.obj instanceof ProgressEvent) {
                ProgressEvent progressEvent = (ProgressEvent) msg.obj;
                // real time
                progressEvent.mTime = adjustTimeMillis(msg, progressEvent.mTime);

                // Starting an event again with the same uuid replaces the earlier entry.
                mProgressEventStackMap.put(progressEvent.getUuid(), progressEvent);
            }
            if (DEBUG) {
                Log.v(TAG, "MESSAGE_EVENT_START:\n");
                int i = 1;
                Set<Map.Entry<Long, Event>> entrySet = mProgressEventStackMap.entrySet();
                for (Map.Entry<Long, Event> entry : entrySet) {
                    Log.v(TAG, i++ + " " + entry.getKey() + " \n" + entry.getValue());
                }
            }
            break;
        case MESSAGE_EVENT_PEOGRESS:
            ensureMsgObj(msg);
            if (msg.obj instanceof ProgressEvent.Progress) {
                ProgressEvent.Progress progress = (ProgressEvent.Progress) msg.obj;
                // eventId 0 means no event. Progress for an unknown or already ended id is
                // dropped.
                if (progress.eventId != 0) {
                    progress.time = adjustTimeMillis(msg, progress.time);

                    ProgressEvent progressEvent = (ProgressEvent) mProgressEventStackMap.get(progress.eventId);
                    if (progressEvent != null) {
                        progressEvent.addProgress(progress);
                        Log.v(TAG, "MESSAGE_EVENT_PEOGRESS:\n" + progressEvent);
                    }
                }
            }
            break;
        case MESSAGE_EVENT_END:
            ensureMsgObj(msg);
            if (msg.obj instanceof Long) {
                Long eventID = (Long) msg.obj;
                if (eventID != null && eventID != 0) {
                    // Removing the entry means a second end for the same id finds nothing and is
                    // ignored. The end time, taken as now when it is 0, is stamped and the event
                    // moves to the upload queue.
                    ProgressEvent progressEvent = (ProgressEvent) mProgressEventStackMap.remove(eventID);
                    if (progressEvent != null) {
                        progressEvent.mTimeEnd = adjustTimeMillis(msg, progressEvent.mTimeEnd);
                        
                        mEventQueue.addLast(progressEvent);
                        if (DEBUG)
                            Log.v(TAG, "MESSAGE_EVENT_END:\n" + progressEvent);
                    }
                }
            }
            break;
        case MESSAGE_EVENT_NORMAL:
            ensureMsgObj(msg);
            if (msg.obj instanceof Event) {
                Event event = (Event) msg.obj;
                event.mTime = adjustTimeMillis(msg, event.mTime);

                mEventQueue.addLast(event);
            }
            break;
        case MESSAGE_SESSION_START:
            ensureMsgObj(msg);
            if (msg.obj instanceof Session) {
                // Also written to the cache, so that handlerEventQueue can restore it after the
                // thread restarts.
                mSession = (Session) msg.obj;
                if(null!=mSession&&null!=aCache)
                {
                	aCache.put(AnalyticsConfig.Session_Cache, mSession.toJSONObject());
                }
            }
            break;
        case MESSAGE_SESSION_END:
            isQuit = true;
            break;
        default://超时
            // arg1 starts at 0 from sendEmptyMessageDelayed. With open events and a limit of 2,
            // the thread postpones at arg1 0, 1 and 2 and quits at 3, about 120 s after the last
            // activity.
            if (mProgressEventStackMap.isEmpty() || msg.arg1 > AnalyticsConfig.NO_OPERATION_NUMBER_OF_TIMEDOUT) {
                isQuit = true;
                if (DEBUG)
                    Log.v(TAG, "The current session has timed out, the thread exits.");
            } else {
                // if there are unfinished events at the end of the session, delay to session time later
                if (DEBUG)
                    Log.v(TAG, "There are ongoing events, the delay terminates the session. " + msg.arg1);
                // Removing pending timeouts first keeps only one timeout queued, and it now
                // carries the next retry count.
                mHandler.removeMessages(MESSAGE_SESSION_TIMEOUT);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_SESSION_TIMEOUT, msg.arg1 + 1, 0), AnalyticsConfig.SESSION_TIMEOUT);
            }
            break;
        }
        // Runs after every message, so size-based posting can happen on any event, and
        // session-based posting happens just before quitting.
        handlerEventQueue(isQuit);
        if (isQuit) {
            quit();
        }

        // restart the session timeout
        if (msg.what >= 0) {
            // Skipped for negative codes, so a timeout or session-end message never re-arms itself
            // this way.
            mHandler.sendEmptyMessageDelayed(MESSAGE_SESSION_TIMEOUT, AnalyticsConfig.SESSION_TIMEOUT);
        }

        // Returning false lets Handler.dispatchMessage go on to the handler's own handleMessage,
        // which AnalyticsHandler does not override.
        return false;
    }

    private void ensureMsgObj(Message msg) {
        if (msg.obj == null) {
            throw new NullPointerException("msg.obj can not be null");
        }
    }

    private void handlerEventQueue(boolean isQuit) {
    	// After a restart mSession is null. It is rebuilt from the cached JSON with a new uuid,
    	// and the page index is reset to "0".
    	if(null==mSession&&null!=aCache)
        {
        	JSONObject sessionJsonObject=aCache.getAsJSONObject(AnalyticsConfig.Session_Cache);
        	if(null!=sessionJsonObject)
        	{
        		mSession = new Session(sessionJsonObject);
        		aCache.put(AnalyticsConfig.Session_Page_Index, "0");
        		mSession.setUuid(UUID.randomUUID().toString());
        	}
        }
        Log.v(TAG, "handlerEventQueue()");

        // At most one post happens per call. With SIZE set and 10 or more events queued, the whole
        // queue is posted; with SESSION set, it is posted only on quit.
        if ((AnalyticsConfig.post_policy & AnalyticsConfig.POST_POLICY_SIZE) > 0 && mEventQueue.size() >= AnalyticsConfig.POST_MAX_SIZE) {
            postEvent();
        } else if ((AnalyticsConfig.post_policy & AnalyticsConfig.POST_POLICY_SESSION) > 0 && isQuit) {
            postEvent();
        } else if ((AnalyticsConfig.post_policy & AnalyticsConfig.POST_POLICY_REAL_TIME) > 0) {

        }
    }

    private void postEvent() {
        Log.v(TAG, "postEvent()");
        // Without a session, events stay queued for a later post.
        if (mSession == null || mEventQueue == null) {
            return;
        }
        // Number of batches, rounded up: 23 queued events give ceil(2.3) = 3 posts of 10, 10 and 3
        // events.
        int postNum = (int) Math.ceil(mEventQueue.size() * 1f / AnalyticsConfig.POST_MAX_SIZE);
        for (int i = 0; i < postNum; i++) {
            LinkedList<Event> eventQueue = new LinkedList<Event>();

            while (eventQueue.size() < AnalyticsConfig.POST_MAX_SIZE && mEventQueue.size() > 0) {
                eventQueue.addLast(mEventQueue.removeFirst());
            }
            // The same session object is reused for each batch, with its events replaced before
            // each post.
            mSession.setEvents(eventQueue);
            PostEvent.post(mSession);
        }
    }

    @Override
    public boolean quit() {
        Log.v(TAG, "quit()");
        // Open progress events are discarded, not posted, and clearing the shared instance lets
        // getHandler build a new thread.
        mSessionDaemon = null;
        mProgressEventStackMap.clear();
        return super.quit();
    }

    private long adjustTimeMillis(Message msg, long time) {
        if (time == 0) {
            time = System.currentTimeMillis();
        }

        // Gives the SNTP-corrected wall-clock time at the moment the message was due, with 0
        // meaning now. getWhen() minus uptime is zero or negative, so an event sent 50 ms ago with
        // a 200 ms offset becomes time + 200 - 50.
        return mSntpTime.offset + time + msg.getWhen() - SystemClock.uptimeMillis();
    }
}
