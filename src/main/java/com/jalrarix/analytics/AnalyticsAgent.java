/*
 * Static entry points that turn app, page, fragment, view and business actions into event objects,
 * and hand each one to the handler of the single background analytics thread. Calls that take an
 * Application store it in appContext. Every later call fetches the handler with that context when
 * it is set, and with the no-argument form otherwise. Page and fragment tracking comes in pairs: a
 * resume call starts a progress event keyed by the component's hashCode, and the matching pause
 * call ends it with the same key, so resume must come before pause on the same instance. Business
 * actions become CustomEvent objects whose string fields mostly default to an empty string when
 * null.
 */
package com.jalrarix.analytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.jalrarix.analytics.pojo.CustomEvent;
import com.jalrarix.analytics.pojo.Event;
import com.jalrarix.analytics.pojo.PageEvent;
import com.jalrarix.analytics.pojo.ProgressEvent;
import com.jalrarix.analytics.pojo.Session;
import com.jalrarix.analytics.pojo.SubPageEvent;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepPublicClassMembers
public class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";
    private static final boolean DEBUG = false;
    /**
     * Set only by onSessionUpdate and onAppStart. While it is null, every call fetches the handler
     * through the no-argument AnalyticsThread.getHandler(), which cannot open the session cache by
     * itself.
     */
    private static Application appContext;

    /**
     * Records the context and makes the session current on the thread without queuing any event.
     * onAppStart does the same and also adds a "start" event.
     */
    public static void onSessionUpdate(Application context, Session session) {
        appContext = context;
        AnalyticsHandler handler = AnalyticsThread.getHandler(context);
        handler.sendSessionStart(session);
    }

    /**
     * The session message is queued before the "start" event. The thread handles messages in
     * order, so the session is already set when the event is stamped and queued.
     */
    public static void onAppStart(Application context, Session session) {
        appContext = context;
        AnalyticsHandler handler = AnalyticsThread.getHandler(context);
        handler.sendSessionStart(session);
        CustomEvent event = new CustomEvent("start");
        AnalyticsAgent.onEvent(event);
    }

    /**
     * The "quit" event is queued ahead of the session-end message. That puts it in the event queue
     * before the thread decides whether to post under the session policy and stop.
     */
    public static void onAppQuit() {
        CustomEvent event = new CustomEvent("quit");
        AnalyticsAgent.onEvent(event);
        if (AnalyticsAgent.appContext != null) {
            AnalyticsHandler handler = AnalyticsThread.getHandler(AnalyticsAgent.appContext);
            handler.sendSessionEnd();
        } else {
            AnalyticsHandler handler = AnalyticsThread.getHandler();
            handler.sendSessionEnd();
        }
    }

    /**
     * The shorter overloads delegate to the three-argument form, with a null contextId and
     * pagination 0 when these are omitted.
     */
    public static PageEvent onActivityResume(Activity activity) {
        return onActivityResume(activity, null, 0);
    }

    public static PageEvent onActivityResume(Activity activity, int pagination) {
        return onActivityResume(activity, null, pagination);
    }

    public static PageEvent onActivityResume(Activity activity, String contextId, int pagination) {
        // The activity's hashCode is the event key because onActivityPause only receives the
        // activity and must end the same entry in the thread's progress map. The returned event
        // can be used to build progress updates or to end it explicitly.
        PageEvent event = new PageEvent(activity.hashCode(), activity.getClass().getName(), contextId, pagination);
        AnalyticsAgent.onEventStart(event);
        return event;
    }

    public static void onActivityPause(Activity activity) {
        // Ends the event that onActivityResume started, using the same hashCode key. If no resume
        // came first, the thread finds no entry and ignores the end.
        AnalyticsAgent.onEventEnd(activity.hashCode());
    }

    public static PageEvent onFragmentResume(Fragment fragment) {
        // Links the fragment to its host activity's hashCode. getActivity() must be non-null here,
        // which means the fragment must be attached; otherwise this line throws
        // NullPointerException before anything is queued.
        SubPageEvent event = new SubPageEvent(fragment.hashCode(), fragment.getClass().getName(), fragment.getActivity().hashCode(), null, 0);
        AnalyticsAgent.onEventStart(event);
        return event;
    }

    public static PageEvent onFragmentResume(Fragment fragment, String contextId, int pagination) {
        SubPageEvent event = new SubPageEvent(fragment.hashCode(), fragment.getClass().getName(), fragment.getActivity().hashCode(), contextId, pagination);
        AnalyticsAgent.onEventStart(event);
        return event;
    }

    public static void onFragmentPause(Fragment fragment) {
        // Uses the fragment's hashCode, matching the key used by onFragmentResume.
        AnalyticsAgent.onEventEnd(fragment.hashCode());
    }

    @TargetApi(11)
    public static PageEvent onFragmentResume(android.app.Fragment fragment) {
        // This variant for framework fragments uses the three-argument SubPageEvent constructor,
        // so no contextId or pagination is passed.
        SubPageEvent event = new SubPageEvent(fragment.hashCode(), fragment.getClass().getName(), fragment.getActivity().hashCode());
        AnalyticsAgent.onEventStart(event);
        return event;
    }

    @TargetApi(11)
    public static void onFragmentPause(android.app.Fragment fragment) {
        AnalyticsAgent.onEventEnd(fragment.hashCode());
    }

    public static void onViewClick(View view) {
        // A click event carries only the view's hashCode, so the same view produces the same
        // identifier on every click.
        Event event = new Event(view.hashCode());
        AnalyticsAgent.onEvent(event);
    }

    /**
     * Central dispatch used by every custom-event helper. The event is only queued here; the
     * background thread stamps its time and decides when to upload it.
     */
    public static void onEvent(Event event) {
        if (appContext != null) {
            AnalyticsHandler handler = AnalyticsThread.getHandler(appContext);
            handler.sendEvent(event);
        } else {
            AnalyticsHandler handler = AnalyticsThread.getHandler();
            handler.sendEvent(event);
        }
    }

    public static void onEventStart(ProgressEvent event) {
        if (appContext != null) {
            AnalyticsHandler handler = AnalyticsThread.getHandler(appContext);
            handler.sendEventStart(event);
        } else {
            AnalyticsHandler handler = AnalyticsThread.getHandler();
            handler.sendEventStart(event);
        }
    }

    /**
     * On the thread, the progress is matched to an open event by its eventId. It is dropped if
     * eventId is 0 or if that event was never started or has already ended.
     */
    public static void onEventProgress(ProgressEvent.Progress progress) {
        if (appContext != null) {
            AnalyticsHandler handler = AnalyticsThread.getHandler(appContext);
            handler.sendEventProgress(progress);
        } else {
            AnalyticsHandler handler = AnalyticsThread.getHandler();
            handler.sendEventProgress(progress);
        }
    }

    public static void onEventEnd(ProgressEvent event) {
        // Ends the event by its uuid, which is the key the thread used when the event was started.
        AnalyticsAgent.onEventEnd(event.getUuid().longValue());
    }

    public static void onEventEnd(long eventUUID) {
        if (appContext != null) {
            AnalyticsHandler handler = AnalyticsThread.getHandler(appContext);
            handler.sendEventEnd(eventUUID);
        } else {
            AnalyticsHandler handler = AnalyticsThread.getHandler();
            handler.sendEventEnd(eventUUID);
        }
    }

    public static void onCustomClick(String pageId, String objId, String eventObj) {
        // pageId and objectId are always present, empty when null, while eventObj is added only
        // when it is non-empty. For example, onCustomClick(null, "b1", "") yields a "click" event
        // with pageId "" and objectId "b1", and no eventObj.
        CustomEvent event = new CustomEvent("click");
        event.put("pageId", pageId != null ? pageId : "");
        event.put("objectId", objId != null ? objId : "");
        if (!TextUtils.isEmpty(eventObj)) {
            event.put("eventObj", eventObj);
        }
        AnalyticsAgent.onEvent(event);
    }

    public static void onCustomClick(String pageId, String objId, String eventObj, String contextId) {
        CustomEvent event = new CustomEvent("click");
        event.put("pageId", pageId != null ? pageId : "");
        event.put("objectId", objId != null ? objId : "");
        if (!TextUtils.isEmpty(eventObj)) {
            event.put("eventObj", eventObj);
        }
        // contextId is added only when it is non-empty, so a null or empty contextId leaves the
        // key out entirely.
        if (!TextUtils.isEmpty(contextId)) {
            event.put("contextId", contextId);
        }
        AnalyticsAgent.onEvent(event);
    }

    public static void onCallAPI(String reqType, String reqBody, String resp) {
        CustomEvent event = new CustomEvent("api");
        // Here null arguments are replaced by placeholder strings such as "reqType" rather than by
        // empty strings.
        event.put("requestType", reqType != null ? reqType : "reqType");
        event.put("requestBody", reqBody != null ? reqBody : "reqBody");
        event.put("response", resp != null ? resp : "resp");
        AnalyticsAgent.onEvent(event);
    }

    public static void onCallAPI(String reqType, String reqBody) {
        // The two-argument form records the literal "response" as the response value.
        AnalyticsAgent.onCallAPI(reqType, reqBody, "response");
    }

    public static void onADClick(String pageId, String adId, String adDesc, String contextId) {
        CustomEvent event = new CustomEvent("adclick");
        event.put("pageId", pageId != null ? pageId : "");
        event.put("adId", adId != null ? adId : "");
        event.put("adDesc", adDesc != null ? adDesc : "");
        if (!TextUtils.isEmpty(contextId)) {
            event.put("contextId", contextId);
        }
        AnalyticsAgent.onEvent(event);
    }

    public static void onReport(String pageId, String objId, String objType) {
        AnalyticsAgent.onReport(pageId, objId, objType, null);
    }

    public static void onReport(String pageId, String objId, String objType, String contextId) {
        // Reports are sent as "sign" events, with objType stored under the "pagination" key.
        CustomEvent event = new CustomEvent("sign");
        event.put("pageId", pageId != null ? pageId : "");
        event.put("objectId", objId != null ? objId : "");
        event.put("pagination", objType != null ? objType : "");
        if (!TextUtils.isEmpty(contextId)) {
            event.put("contextId", contextId);
        }
        AnalyticsAgent.onEvent(event);
    }

    public static void onReportResult(String pageId, String objId, String objType, String result) {
        AnalyticsAgent.onReportResult(pageId, objId, objType, null, result);
    }

    public static void onReportResult(String pageId, String objId, String objType, String contextId, String result) {
        CustomEvent event = new CustomEvent("sign");
        event.put("pageId", pageId != null ? pageId : "");
        event.put("objectId", objId != null ? objId : "");
        event.put("pagination", objType != null ? objType : "");
        if (!TextUtils.isEmpty(contextId)) {
            event.put("contextId", contextId);
        }
        // result is put exactly as given, with no null default, unlike the fields above.
        event.put("response", result);
        AnalyticsAgent.onEvent(event);
    }

    public static void onCallPhone(String pageId, String telNo, String contextId) {
        CustomEvent event = new CustomEvent("call");
        event.put("pageId", pageId != null ? pageId : "");
        event.put("telNo", telNo != null ? telNo : "");
        if (!TextUtils.isEmpty(contextId)) {
            event.put("contextId", contextId);
        }
        AnalyticsAgent.onEvent(event);
    }

    public static void scanShare(String targetPageId, String codeChannel) {
        // Delegates to the three-argument form with a null contextId, which in turn passes a null
        // pageId.
        AnalyticsAgent.scanShare(targetPageId, codeChannel, null);
    }

    public static void scanShare(String targetPageId, String codeChannel, String contextId, String pageId) {
        CustomEvent event;
        // A null targetPageId makes this a "share" event. Otherwise it becomes a "qrode" event
        // that carries the target; for example, scanShare("p1", "wx") yields "qrode" with
        // targetPageId "p1" and codeChannel "wx". contextId is added whenever it is non-null, even
        // if empty, while pageId must be non-empty.
        if (targetPageId == null) {
            event = new CustomEvent("share");
        } else {
            event = new CustomEvent("qrode");
            event.put("targetPageId", targetPageId != null ? targetPageId : "");
        }
        if (codeChannel != null) {
            event.put("codeChannel", codeChannel);
        }
        if (contextId != null) {
            event.put("contextId", contextId);
        }
        if (!TextUtils.isEmpty(pageId)) {
            event.put("pageId", pageId);
        }
        AnalyticsAgent.onEvent(event);
    }

    public static void scanShare(String targetPageId, String codeChannel, String contextId) {
        AnalyticsAgent.scanShare(targetPageId, codeChannel, contextId, null);
    }

    public static void onSearch(String searchKey, String searchType, String response) {
        CustomEvent event = new CustomEvent("search");
        event.put("searchKey", searchKey != null ? searchKey : "");
        event.put("searchType", searchType != null ? searchType : "");
        event.put("response", response != null ? response : "");
        AnalyticsAgent.onEvent(event);
    }

    public static void onLogin(String accountName, String type) {
        // The caller's type becomes the event name, so a login can be recorded under any name the
        // caller chooses.
        CustomEvent event = new CustomEvent(type);
        event.put("accountName", accountName != null ? accountName : "");
        AnalyticsAgent.onEvent(event);
    }

    public static void onIm(String pageId, String friendId) {
        AnalyticsAgent.onIm(pageId, friendId, null);
    }

    public static void onIm(String pageId, String friendId, String ctxId) {
        CustomEvent event = new CustomEvent("im");
        event.put("pageId", pageId != null ? pageId : "");
        event.put("friendId", friendId != null ? friendId : "");
        // contextId is included only when ctxId is non-null.
        if (ctxId != null) {
            event.put("contextId", ctxId != null ? ctxId : "");
        }
        AnalyticsAgent.onEvent(event);
    }

    public static void onPush(String pushId, String contextId) {
        CustomEvent event = new CustomEvent("push");
        // pushId is stored under "pagination", and contextId is always put, as an empty string
        // when null.
        event.put("pagination", pushId != null ? pushId : "");
        event.put("contextId", contextId != null ? contextId : "");
        AnalyticsAgent.onEvent(event);
    }

    public static void onDiDi(String objType) {
        CustomEvent event = new CustomEvent("didi");
        // objType is stored under the "pagination" key, like in the report events.
        event.put("pagination", objType != null ? objType : "");
        AnalyticsAgent.onEvent(event);
    }

    /**
     * Follows the same order as onAppQuit, but records a "crash" event. Ending the session lets
     * the thread flush the queue under the session policy and stop.
     */
    public static void onCrash() {
        CustomEvent event = new CustomEvent("crash");
        AnalyticsAgent.onEvent(event);
        if (AnalyticsAgent.appContext != null) {
            AnalyticsHandler handler = AnalyticsThread.getHandler(AnalyticsAgent.appContext);
            handler.sendSessionEnd();
        } else {
            AnalyticsHandler handler = AnalyticsThread.getHandler();
            handler.sendSessionEnd();
        }
    }

    public static void onPageRender(String pageId, String startTime, String endTime) {
        CustomEvent event = new CustomEvent("performance");
        event.put("pageId", pageId != null ? pageId : "");
        event.put("startTime", startTime != null ? startTime : "");
        event.put("endTime", endTime != null ? endTime : "");
        AnalyticsAgent.onEvent(event);
    }

    /**
     * Ends the session without recording any event.
     */
    public static void onAppExit() {
        if (AnalyticsAgent.appContext != null) {
            AnalyticsHandler handler = AnalyticsThread.getHandler(AnalyticsAgent.appContext);
            handler.sendSessionEnd();
        } else {
            AnalyticsHandler handler = AnalyticsThread.getHandler();
            handler.sendSessionEnd();
        }
    }
}
