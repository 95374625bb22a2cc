/*
 * Produces one device id per installation, preferring hardware and system ids. It keeps the id in
 * a static field and in private SharedPreferences, so later calls and later launches return the
 * same value.
 */
package com.jalrarix.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 应用与设备相关的工具方法
 */
public class AppUtils {

    private static final String PREFS = "common_app_utils";
    private static final String KEY_DEVICE_ID = "device_id";
    private static String sDeviceId;

    /**
     * 设备标识：优先取 IMEI，其次取 ANDROID_ID，都取不到时生成一个并保存，之后一直使用它。
     */
    public static synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A stored id wins over a fresh lookup, so the source chosen on the first call stays in
        // use even if IMEI becomes readable later.
        String id = sp.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            try {
                TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
                id = tm == null ? null : tm.getDeviceId();
            } catch (Exception e) {
                id = null;
            }
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (TextUtils.isEmpty(id)) {
                // Removing the hyphens leaves 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            sp.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        sDeviceId = id;
        return id;
    }
}
