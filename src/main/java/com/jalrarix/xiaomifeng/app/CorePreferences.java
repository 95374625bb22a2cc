/*
 * Loads the bundled raw core_config properties into a single CorePreferences the first time
 * getInstance is called, and keeps it in a static field. If loading or parsing fails, ERROR logs
 * it and the defaults stay in place: analysis off, an empty channel, the default temporary
 * directory and the current page size. avgpage is a static field that the constructor overwrites,
 * so it only changes once the instance exists. getAppTmpSDPath reads the directory through that
 * instance and falls back to the default until then.
 */
package com.jalrarix.xiaomifeng.app;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.jalrarix.xiaomifeng.R;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

/**
 * 核心配置：随应用发布的 res/raw/core_config.properties，第一次 getInstance 时读入。
 */
public class CorePreferences {

    private static final String TAG = "CorePreferences";

    /** 每页条数，少于它的一页即最后一页 */
    public static int avgpage = 20;

    private static final String DEFAULT_TMP_DIR = "xiaomifeng/tmp";

    private static CorePreferences instance;

    private final CoreConfig coreConfig;

    private CorePreferences(Context context) {
        coreConfig = new CoreConfig();
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(R.raw.core_config);
            // If the resource cannot be opened or read, the exception is logged and properties
            // stays empty, so each getProperty below returns its default.
            properties.load(in);
        } catch (Exception e) {
            ERROR("core config: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // parseBoolean gives true only for "true" in any letter case, so a value such as "yes" or
        // "1" means false.
        coreConfig.analyse = Boolean.parseBoolean(properties.getProperty("analyse", "false").trim());
        coreConfig.analyseChannel = properties.getProperty("analyse_channel", "").trim();
        coreConfig.tmpDir = properties.getProperty("tmp_dir", DEFAULT_TMP_DIR).trim();
        try {
            // The current value, 20 unless already changed, is the fallback. A non-numeric value
            // such as "abc" is logged and leaves avgpage unchanged.
            avgpage = Integer.parseInt(properties.getProperty("avgpage", String.valueOf(avgpage)).trim());
        } catch (NumberFormatException e) {
            ERROR("core config avgpage: " + e);
        }
    }

    public static synchronized CorePreferences getInstance(Context context) {
        if (instance == null) {
            // The application context is used when getApplicationContext returns one, so the
            // singleton does not hold the calling activity. Otherwise the given context is used.
            instance = new CorePreferences(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public CoreConfig getCoreConfig() {
        return coreConfig;
    }

    /**
     * 外部存储下的临时目录（下载的安装包等），以 "/" 结尾。
     */
    public static String getAppTmpSDPath() {
        // Until getInstance has run, the configured directory is unknown and the default is used,
        // so the result depends on call order.
        String dir = instance != null ? instance.coreConfig.tmpDir : DEFAULT_TMP_DIR;
        File file = new File(Environment.getExternalStorageDirectory(), dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return file.getAbsolutePath() + File.separator;
    }

    public static void ERROR(String msg) {
        Log.e(TAG, msg);
    }

    public static class CoreConfig {
        private boolean analyse;
        private String analyseChannel;
        private String tmpDir;

        /** 是否开启统计 */
        public boolean isAnalyse() {
            return analyse;
        }

        /** 统计渠道 */
        public String getAnalyseChannel() {
            return analyseChannel;
        }
    }
}
