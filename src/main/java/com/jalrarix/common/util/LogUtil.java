/*
 * Thin wrappers over android.util.Log, switched on or off by a compile-time flag.
 */
package com.jalrarix.common.util;

import android.util.Log;

/**
 * 日志，可整体关闭
 */
public class LogUtil {

    private static final boolean DEBUG = true;

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (DEBUG) {
            // A null throwable logs an empty message, and a null message becomes "null".
            Log.e(tag, tr == null ? "" : String.valueOf(tr.getMessage()), tr);
        }
    }
}
