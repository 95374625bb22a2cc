/*
 * Resolves a named app storage subdirectory, falling back from external to internal storage.
 */
package com.jalrarix.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用存储目录
 */
public class DirUtils {

    /**
     * 应用在外部存储上的子目录（如 "img"）；外部存储不可用时用内部存储。目录保证存在。
     */
    public static File getExternalStorage(Context context, String name) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(name);
        }
        // getExternalFilesDir can return null even when storage is mounted, and the internal files
        // directory covers that case too.
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
