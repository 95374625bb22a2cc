/*
 * Application entry point that sets up process-wide services once on start: push, core and app
 * preferences, the image loader, the Baidu map SDK and the analytics agent. AppProfile.init, which
 * can wipe files, databases and caches after an update, runs before the image loader and analytics
 * are started. The analytics session then reads the login state and city from AppProfile.
 */
package com.jalrarix.xiaomifeng.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.jalrarix.analytics.AnalyticsAgent;
import com.jalrarix.analytics.AnalyticsConfig;
import com.jalrarix.analytics.pojo.Session;
import com.jalrarix.analytics.utils.DeviceUUID;
import com.jalrarix.common.util.NetUtil;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.common.util.ScreenUtil;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.push.JPushHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class XMFApplication extends Application {
    /**
     * Assigned in onCreate only after the push and preference helpers have started, so getInstance
     * returns null until then, including during those calls.
     */
    private static XMFApplication application;

    public static XMFApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JPushHelper.getInstance(getApplicationContext()).init();
        CorePreferences.getInstance(this);
        AppProfile.getInstance(this).init();
        application = this;
        // Images with an empty or failing URI fall back to the launcher icon. Images are cached in
        // memory and on disk, and the disk cache is capped at 50*1024*1024 bytes (50 MB) and 100
        // files.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true).cacheOnDisk(true).build();// 显示图片的配置
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(options)
                .discCacheSize(50 * 1024 * 1024).discCacheFileCount(100).writeDebugLogs();
        ImageLoader.getInstance().init(builder.build());
        SDKInitializer.initialize(this);
        //初始化埋点
        initAnalyticsAgent("");

    }


    /**
     * Does nothing unless the core config enables analytics. It builds a Session describing the
     * app, device, network and user, then starts the agent. The only caller passes an empty
     * coordinate, so the fixed coordinate string below is what gets sent.
     */
    private void initAnalyticsAgent(String coordinate) {
        // 是否开启统计
        if (CorePreferences.getInstance(this).getCoreConfig().isAnalyse()){
            Session session = new Session(getString(R.string.app_name));
            // A null version name is sent as an empty string.
            session.setAppVersion(PackageUtils.getLocalVersionName(this) == null ? "" : PackageUtils.getLocalVersionName(this));
            session.setChannel(CorePreferences.getInstance(this).getCoreConfig().getAnalyseChannel());
            session.setPlatform("1");
            session.setOsVersion(Build.VERSION.RELEASE);
            session.setModelType(Build.MODEL);
            session.setDeviceId(DeviceUUID.getDeviceUUID(this));
            // getUserInfo never returns null, so this branch always runs, and the city is set only
            // when the user has one.
            if (AppProfile.getInstance(this).getUserInfo() != null){
                String city = AppProfile.getInstance(this).getUserInfo().getCityName();
                if (city != null){
                    session.setCity(city);
                }

            }
            session.setProvider(NetUtil.getImsiType(this));
            // Role G is sent for guests and R once a non-empty user id is stored.
            String roleType = "G";
            if (AppProfile.getInstance(this).isLogin()){
                roleType = "R";
            }
            session.setRoleType(roleType);
            session.setNetworkType(NetUtil.getNetWorkType(this)+"");
            // Screen size is sent as width*height, for example 1080*1920.
            session.setScreen(ScreenUtil.getScreenWidth(this) + "*" + ScreenUtil.getScreenHeight(this));
            if (TextUtils.isEmpty(coordinate)) {
                session.setCoordinate("54.123212;60.232211");
            } else {
                session.setCoordinate(coordinate);
            }
            AnalyticsConfig.addPostPolicy(12);
            AnalyticsAgent.onAppStart(this, session);
        }
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        // 程序在内存清理的时候执行
        super.onTrimMemory(level);
    }

}
