/*
 * Disk cache of bitmaps, one PNG file per key under a fixed subdirectory of the app cache
 * directory. The key is hashed into the file name, so any string works as a key and the same key
 * always maps to the same file. getImage reads and decodes, saveBitmap writes or overwrites, and
 * removeAll empties the directory; saving and clearing are synchronized on the single shared
 * instance.
 */
package com.jalrarix.common.volley.netImage.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片文件缓存：每张图一个文件，文件名为 key 的 MD5，放在应用缓存目录的 netImage 子目录下。
 */
public class ImageFileCache {

    private static final String DIR_NAME = "netImage";
    private static ImageFileCache sInstance;

    private final File mDir;

    private ImageFileCache(Context context) {
        mDir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    /**
     * The first caller's context decides the directory; contexts passed later are ignored.
     */
    public static synchronized ImageFileCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageFileCache(context);
        }
        return sInstance;
    }

    private File fileOf(String key) {
        return new File(mDir, md5(key));
    }

    /** 读出缓存的图片，没有时为 null */
    public Bitmap getImage(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            // A file that can't be decoded is deleted, so the next lookup is a clean miss.
            file.delete();
        } else {
            // A hit refreshes the modification time, so a file's age reflects its last use.
            file.setLastModified(System.currentTimeMillis());
        }
        return bitmap;
    }

    /** 存入图片（PNG，无损），已有同 key 的文件时覆盖 */
    public synchronized void saveBitmap(Bitmap bitmap, String key) {
        if (bitmap == null || key == null) {
            return;
        }
        // The directory is recreated here in case it was removed after construction.
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        File file = fileOf(key);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write removes the partial file so a later getImage doesn't find a truncated
            // image.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 删除全部缓存文件 */
    public synchronized void removeAll() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, so the name is 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // The fallback name is the decimal hash code, which can be negative, e.g. "-12345".
            return String.valueOf(key.hashCode());
        }
    }
}
