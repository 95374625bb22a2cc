/*
 * Reports connectivity and the SIM carrier through the platform connectivity and telephony
 * services. The two connectivity methods go through activeInfo, which looks up the active network
 * on each call, so every result reflects the moment of the call and nothing is cached.
 * getNetWorkType folds the active network into one of the five NETWORK_ constants, and getImsiType
 * turns the SIM's operator code into a display string.
 */
package com.jalrarix.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 网络状态工具
 */
public class NetUtil {

    /**
     * The values rise as the link improves, so callers can compare them, e.g. type >= NETWORK_4G.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 3;
    public static final int NETWORK_WIFI = 4;

    /**
     * Null when there is no connectivity service or no active network; callers treat null as
     * offline.
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络类型，由差到好：1 2G，2 3G，3 4G，4 WiFi；0 无网络。
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that exists but is not connected yet also counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Ethernet is reported as NETWORK_WIFI, because only the cellular branch below looks at
        // subtypes.
        if (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_4G;
            // Every cellular subtype not listed above, including the UMTS/HSPA family and an
            // unknown subtype of 0, falls back to NETWORK_3G.
            default:
                return NETWORK_3G;
        }
    }

    /**
     * 运营商名称，按 SIM 卡的 MCC+MNC（IMSI 前五位）判断；没有 SIM 卡时为空串。
     */
    public static String getImsiType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // No telephony service or no SIM gives an empty operator code and an empty result.
        if (TextUtils.isEmpty(operator)) {
            return "";
        }
        // Prefix matching on the MCC+MNC code maps each listed code to one of three fixed carrier
        // names, e.g. a code starting with 46001 returns the second name.
        if (operator.startsWith("46000") || operator.startsWith("46002")
                || operator.startsWith("46007") || operator.startsWith("46008")) {
            return "中国移动";
        } else if (operator.startsWith("46001") || operator.startsWith("46006")
                || operator.startsWith("46009")) {
            return "中国联通";
        } else if (operator.startsWith("46003") || operator.startsWith("46005")
                || operator.startsWith("46011")) {
            return "中国电信";
        }
        // For any other code the SIM's own carrier name is used, and when that is empty the raw
        // code itself, e.g. "310260".
        String name = tm.getSimOperatorName();
        return TextUtils.isEmpty(name) ? operator : name;
    }
}
