/*
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer): the map SDK is
 * not served, and the stand-in map needs no native set-up, so initializing only records that it
 * was done and with which application.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
