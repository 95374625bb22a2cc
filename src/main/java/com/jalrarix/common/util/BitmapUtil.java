/*
 * Decodes image files at reduced size and writes bitmaps out as JPEG files in the app's img
 * directory.
 */
package com.jalrarix.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读写
 */
public class BitmapUtil {

    /**
     * 按不超过 width×height 的大小读入图片（2 的幂次采样）；读不了时为 null。
     */
    public static Bitmap bitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample until both sides fit: a 3000×2000 image with an 800×600 limit
            // stops at 4 and decodes to 750×500. A zero or negative limit keeps a sample of 1 and
            // the full size.
            while (options.outWidth / sample > width || options.outHeight / sample > height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把图片以 JPEG 存到应用的 img 目录，返回文件；写入失败时仍返回该文件对象，不抛异常。
     */
    public static File saveImage(Context context, Bitmap bitmap) {
        // The name uses the current milliseconds, so two saves in the same millisecond target the
        // same file.
        File file = new File(DirUtils.getExternalStorage(context, "img"),
                "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file;
    }
}
