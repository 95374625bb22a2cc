/*
 * Reports how much memory a Bitmap's pixels use across API levels.
 */
package com.jalrarix.common.util;

import android.graphics.Bitmap;
import android.os.Build;

/**
 * 系统版本兼容
 */
public class CompatUtils {

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /** 图片占用的字节数 */
    public static long getBitmapSize(Bitmap bitmap) {
        if (hasHoneycombMR1()) {
            return bitmap.getByteCount();
        }
        // Before API 12, row bytes times height: a 100×100 ARGB_8888 bitmap gives 400 × 100 =
        // 40000.
        return (long) bitmap.getRowBytes() * bitmap.getHeight();
    }
}
