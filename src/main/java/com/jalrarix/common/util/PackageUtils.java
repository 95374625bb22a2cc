/*
 * Reads this app's version name and code from its own package record, returning null or 0 when the
 * record can't be read.
 */
package com.jalrarix.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 读取本应用的版本信息
 */
public class PackageUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 requests no extra sections, which is enough for versionName and versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 版本名，取不到时为 null */
    public static String getLocalVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /** 版本号，取不到时为 0 */
    public static int getLocalVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }
}
