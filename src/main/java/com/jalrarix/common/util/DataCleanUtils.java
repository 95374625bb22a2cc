/*
 * Empties the app's cache, databases, shared_prefs and files directories by deleting their
 * contents while keeping the directories themselves.
 */
package com.jalrarix.common.util;

import android.content.Context;

import java.io.File;

/**
 * 清除应用的本地数据
 */
public class DataCleanUtils {

    /** 清除 /data/data/包名/cache 下的内容 */
    public static void cleanInternalCache(Context context) {
        deleteChildren(context.getCacheDir());
    }

    /** 清除 /data/data/包名/databases 下的内容 */
    public static void cleanDatabases(Context context) {
        deleteChildren(new File(context.getApplicationInfo().dataDir, "databases"));
    }

    /** 清除 /data/data/包名/shared_prefs 下的内容 */
    public static void cleanSharedPreference(Context context) {
        deleteChildren(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
    }

    /** 清除 /data/data/包名/files 下的内容 */
    public static void cleanFiles(Context context) {
        deleteChildren(context.getFilesDir());
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, which ends the call quietly.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // A subdirectory is emptied first because File.delete fails on a non-empty
                // directory; failed deletes are ignored.
                deleteChildren(f);
            }
            f.delete();
        }
    }
}
