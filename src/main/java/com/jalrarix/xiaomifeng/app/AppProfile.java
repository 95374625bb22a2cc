/*
 * Process-wide holder of app settings and the current user, reached through getInstance, whose
 * first Context sets up the shared default SharedPreferences and the ACache used by every later
 * call. init compares the installed version code with the stored one. When the stored code is
 * older, or none is stored but the package manager reports an update, onUpgrade wipes the app's
 * files, databases, cache and shared preferences before the new code is recorded. The current
 * UserInfo is kept in memory and mirrored to ACache; isLogin and getUserId derive login state from
 * its user id. The class also reads manifest meta-data for the analytics channel and keeps a
 * first-launch flag.
 */
package com.jalrarix.xiaomifeng.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalrarix.common.util.ACache;
import com.jalrarix.common.util.DataCleanUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.model.UserInfo;

import org.apache.http.util.TextUtils;

/**
 * 应用品牌特征配置
 */
public class AppProfile {

    private static final String TAG = "AppProfile";

    public static final boolean DEBUG = false;// 是否调试模式

    /**
     * Combined with the version code to form a separate done-flag key for each version.
     */
    public static final String Preferences_Boolean_Current_Verison_Is_Init = "AppProfile.Preferences_Boolean_Current_Verison_Is_Init";// 当前版本是否初始化
    public static final String Preferences_Int_Current_Verison_Code = "Preferences_Int_Current_Verison_Code";// 当前检测版本
    public static final String Preferences_Pojo_UserInfo = "AppProfile.Preferences_Pojo_UserInfo";

    /**
     * Created lazily by getInstance, so the Context of the first call is the one kept.
     */
    private static AppProfile appProfile = null;
    private static SharedPreferences preferences = null;

    public static boolean isAppOpen = false;// 判断App是否在运行

    private Context context;
    private UserInfo userInfo;
    private ACache aCache;// aCache缓存用户信息


    public AppProfile(Context context) {
        super();
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        if (aCache == null){
            aCache = ACache.get(context);
        }

        if (context != null) {
            this.context = context;
        }
    }

    public static AppProfile getInstance(Context context) {
        if (appProfile == null) {
            appProfile = new AppProfile(context);
        }
        return appProfile;
    }

    public SharedPreferences getCoreConfig() {
        return preferences;
    }

    public void init() {
        Log.v(TAG, "init()");
        // 版本初始化
        int newVersion = PackageUtils.getLocalVersionCode(context);
        // Example: version code 12 gives the key
        // AppProfile.Preferences_Boolean_Current_Verison_Is_Init_12. Once that key is true, init
        // does nothing more for that version.
        String isInitKey = Preferences_Boolean_Current_Verison_Is_Init + "_" + newVersion;
        boolean mIsInit = preferences.getBoolean(isInitKey, false);

        if (!mIsInit && context != null) {
            // -1 means no version code has been stored yet.
            int oldVersion = preferences.getInt(Preferences_Int_Current_Verison_Code, -1);
            // With no stored code, the package's install and update times decide whether this is
            // an update over an older install. In that case onUpgrade receives -1 as the old
            // version.
            if (oldVersion == -1) {
                // 如果是新安装版本并且是升级包安装的版本为升级；
                // 如果是新安装版本并且是新安装包安装的版本不做处理；
                BasePackageInfoCompat IMPL;
                // firstInstallTime and lastUpdateTime exist from Gingerbread on. Older systems use
                // the base class, which never reports an update.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    IMPL = new GBPackageInfoCompat(context);
                } else {
                    IMPL = new BasePackageInfoCompat(context);
                }
                if (IMPL.isUpgrade()) {
                    onUpgrade(context, oldVersion, newVersion);
                }
                preferences.edit().putInt(Preferences_Int_Current_Verison_Code, newVersion).commit();
            } else {
                if (newVersion > oldVersion) {
                    // 升级
                    onUpgrade(context, oldVersion, newVersion);
                    // Preferences are fetched again after onUpgrade has cleared shared preference
                    // data, and only then is the new code written.
                    preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    preferences.edit().putInt(Preferences_Int_Current_Verison_Code, newVersion).commit();
                }
            }
            // Written last, after any wipe, so later launches of this version skip the whole
            // check.
            preferences.edit().putBoolean(isInitKey, true).commit();
        }
    }

    /**
     * Removes files, databases, internal cache and shared preferences in that order. Any exception
     * is swallowed, so a wipe that stops partway is not reported to the caller.
     */
    public void onUpgrade(Context context, int oldVersion, int newVersion) {
        Log.v(TAG, "onUpgrade(context, oldVersion=" + oldVersion + ", newVersion=" + newVersion + ")");
        try {
            DataCleanUtils.cleanFiles(context);
            DataCleanUtils.cleanDatabases(context);
            DataCleanUtils.cleanInternalCache(context);
            DataCleanUtils.cleanSharedPreference(context);
        } catch (Exception e) {
        }
    }

    /**
     * 获取分析统计的渠道码
     */
    public String getChannelCode(Context context) {
        // Falls back to the R.string.test resource when the manifest has no app_analyse_channel
        // entry.
        String code = getMetaData(context, "app_analyse_channel");
        if (code == null) {
            code = context.getResources().getString(R.string.test);
        }
        return code;
    }

    /**
     * 从Manifest文件中获取必要的配置信息
     */
    public String getMetaData(Context context, String key) {

        // Any failure, including an app with no meta-data bundle, makes the method return null
        // instead of throwing.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(key);
            if (value != null) {
                return value.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }



    /**
     * Replaces the cached copy, so a later process start reads this user back from ACache.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        aCache.remove(Preferences_Pojo_UserInfo);
        aCache.put(Preferences_Pojo_UserInfo, userInfo);
    }


    public UserInfo getUserInfo() {
        // Reads from ACache only when nothing is held in memory. A cached object that cannot be
        // cast to UserInfo is removed from the cache.
        if (userInfo == null) {
            if (aCache.getAsObject(Preferences_Pojo_UserInfo)!=null) {
                try {
                    userInfo = (UserInfo) aCache.getAsObject(Preferences_Pojo_UserInfo);
                } catch (Exception e) {
                    removeUserInfo();
                }
            }
        }
        // Falls back to a fresh UserInfo, so this method never returns null.
        if (userInfo==null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public void removeUserInfo() {
        userInfo = null;
        aCache.remove(Preferences_Pojo_UserInfo);
    }

    /**
     * Logged in means the current UserInfo has a non-empty user id.
     */
    public boolean isLogin() {
        UserInfo userInfo = getUserInfo();
        return !(userInfo == null || TextUtils.isEmpty(userInfo.getUserId()));
    }

    public String getUserId() {
        UserInfo userInfo = getUserInfo();
        return !(userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) ? userInfo.getUserId() : "";
    }

    /**
     * Fallback used before Gingerbread: it cannot tell an update from a fresh install, so it
     * always reports false.
     */
    static public class BasePackageInfoCompat {
        protected Context mContext;

        public BasePackageInfoCompat(Context context) {
            mContext = context;
        }

        public boolean isUpgrade() {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    static public class GBPackageInfoCompat extends BasePackageInfoCompat {

        public GBPackageInfoCompat(Context context) {
            super(context);
        }

        @Override
        public boolean isUpgrade() {
            boolean isUpgrade = false;
            PackageManager packageManager = mContext.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                long firstInstallTime = packageInfo.firstInstallTime;
                long lastUpdateTime = packageInfo.lastUpdateTime;
                // A later lastUpdateTime than firstInstallTime means the package was updated.
                // Equal times count as a fresh install, and a failed lookup also counts as not
                // updated.
                if (lastUpdateTime > firstInstallTime) {
                    isUpgrade = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return isUpgrade;
        }

    }


    /**
     * Stays true until setNew stores false under the key isSplashNew.
     */
    public  boolean isNew() {
        return preferences.getBoolean("isSplashNew", true);
    }


    public void setNew() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isSplashNew", false);
        editor.commit();
    }

}
