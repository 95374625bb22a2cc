/*
 * Stores strings, JSON objects and serialized Java objects as one file per key under the app cache
 * directory, with one shared instance per directory path. Every read and write goes through
 * putBytes and getBytes, which are synchronized on that instance, so calls for the same directory
 * never overlap. Failures are printed and show up as null or as a write that did not happen, not
 * as exceptions. The stored type is not recorded, so a value must be read back with the getter
 * that matches its put.
 */
package com.jalrarix.common.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 轻量的磁盘缓存：每个 key 一个文件，存放在应用缓存目录的 ACache 子目录下。
 * 字符串按 UTF-8 保存，JSONObject 按其字符串保存，对象按 Java 序列化保存。
 */
public class ACache {

    private static final String DIR_NAME = "ACache";
    /**
     * Guarded by its own monitor in get; maps an absolute directory path to its single instance.
     */
    private static final Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        // If the directory cannot be created, construction fails with an unchecked exception, so
        // get throws instead of returning a cache that cannot work.
        if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getApplicationContext().getCacheDir(), DIR_NAME);
        synchronized (mInstanceMap) {
            ACache cache = mInstanceMap.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                mInstanceMap.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    private File fileOf(String key) {
        // The file name is the decimal hashCode of the key, so a negative hash gives a name that
        // starts with '-'.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    private synchronized void putBytes(String key, byte[] value) {
        File file = fileOf(key);
        FileOutputStream out = null;
        try {
            // Opening the stream truncates any existing file for the key, so a put replaces the
            // old value.
            out = new FileOutputStream(file);
            out.write(value);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private synchronized byte[] getBytes(String key) {
        File file = fileOf(key);
        // A missing file reports an absent key; read errors also give null.
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public void put(String key, String value) {
        try {
            // value must not be null, because getBytes on it throws before anything is written.
            putBytes(key, value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getAsString(String key) {
        byte[] data = getBytes(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    public JSONObject getAsJSONObject(String key) {
        String json = getAsString(key);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void put(String key, Serializable value) {
        ObjectOutputStream oos = null;
        try {
            // Serializing into memory first means a failing writeObject leaves any existing file
            // for the key untouched.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            oos.flush();
            putBytes(key, baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(oos);
        }
    }

    public Object getAsObject(String key) {
        byte[] data = getBytes(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(ois);
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file exists for the key.
        return fileOf(key).delete();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
