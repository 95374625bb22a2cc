/*
 * Returns one random UUID per installation, created on the first request and kept in private
 * SharedPreferences and a static cache.
 */
package com.jalrarix.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 统计用的设备标识：第一次取时生成一个 UUID 并保存，之后一直返回它。
 */
public class DeviceUUID {

    private static final String PREFS = "analytics_device";
    private static final String KEY_UUID = "device_uuid";
    private static String sUuid;

    public static synchronized String getDeviceUUID(Context context) {
        if (sUuid == null) {
            SharedPreferences sp = context.getApplicationContext()
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // An empty stored value is treated like a missing one and replaced.
            String uuid = sp.getString(KEY_UUID, null);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                // commit writes synchronously, so the id is on disk before it is returned.
                sp.edit().putString(KEY_UUID, uuid).commit();
            }
            sUuid = uuid;
        }
        return sUuid;
    }
}
