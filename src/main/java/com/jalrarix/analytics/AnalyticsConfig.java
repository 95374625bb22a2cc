/*
 * Holds the global settings for the analytics pipeline: upload endpoint, user agent, session
 * timeout, batch size, and a bit-flag post policy that the background thread checks after every
 * message.
 */
package com.jalrarix.analytics;

import android.os.Build;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class AnalyticsConfig {
    public static final String TAG = "AnalyticsConfig";
    private static final boolean DEBUG = true;

    public static int timeoutMs = 1000;
    
    public static final String AGENT_NAME = "Analytics";
    public static final String VERSION = "1.0.0";
    /**
     * Built once, when the class loads, from the device's release, model and build id.
     */
    public static final String USER_AGENT = AGENT_NAME + "/" + VERSION + " (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";

    public static final String PROTOCOL = "https";
    public static final String HOST = "analytics.example";
    public static final int PORT = 443;
    public static final String URI = "/data-web/rest/dataAcquisition/app";

    /**
     * 30 seconds without activity messages triggers the thread's session-timeout handling.
     */
    public static final long SESSION_TIMEOUT = 30 * 1000;

    /**
     * Batch size. Under POST_POLICY_SIZE, posting starts once the queue reaches this size, and
     * every post is split into chunks of at most this many events.
     */
    public static final int POST_MAX_SIZE = 10;

    // 每条消息 实时
    public static final int POST_POLICY_REAL_TIME = 0X02;
    // 每n条消息 发送
    public static final int POST_POLICY_SIZE = 0X04;
    // 每次session结束时 发送
    public static final int POST_POLICY_SESSION = 0X08;

    /**
     * Zero by default, so no policy bit is set and the thread never uploads until flags are added.
     */
    public static int post_policy = 0;

    /**
     * Replaces all flags, whereas addPostPolicy ORs one flag in; adding 0x04 and then 0x08 gives
     * 0x0C.
     */
    public void setPostPolicy(int post_policy) {
        AnalyticsConfig.post_policy = post_policy;
    }

    public static void addPostPolicy(int post_policy) {
        AnalyticsConfig.post_policy |= post_policy;
    }
    
    /**
     * Open progress events can postpone a timeout, but only until the retry count carried in arg1
     * exceeds this value.
     */
    static final int NO_OPERATION_NUMBER_OF_TIMEDOUT = 2;
    
    public static final String Session_Cache = "SessionCache";
    public static final String Session_Page_Index = "SessionPageIndex";
}
