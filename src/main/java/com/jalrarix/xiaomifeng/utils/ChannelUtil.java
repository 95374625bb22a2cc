/*
 * Finds the release channel and keeps it in a static field for the process: first the
 * application's UMENG_CHANNEL meta-data, then the analytics channel from CorePreferences when that
 * is missing or empty.
 */
package com.jalrarix.xiaomifeng.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalrarix.xiaomifeng.app.CorePreferences;

/**
 * 发布渠道：取 Manifest 中的 UMENG_CHANNEL，没有时取核心配置中的统计渠道。
 */
public class ChannelUtil {

    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static String mChannel;

    public static String getChannel(Context context) {
        // Only a non-empty value counts as cached, so when both sources give nothing, every call
        // repeats the lookup.
        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel;
        }
        String channel = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get(CHANNEL_KEY) != null) {
                // toString rather than getString, because a meta-data value that is purely numeric
                // is stored as a number, not a String.
                channel = ai.metaData.get(CHANNEL_KEY).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(channel)) {
            channel = CorePreferences.getInstance(context).getCoreConfig().getAnalyseChannel();
        }
        mChannel = channel;
        return channel;
    }
}
