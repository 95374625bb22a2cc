/*
 * Downloads a file from the URL given in the start intent into the app's temporary folder, shows
 * progress in a notification and, once the file passes Util.checkAPKState, opens the package
 * installer for it. Each download callback wraps its event in a new VersionBean and passes it to
 * updateInfo. updateInfo updates the notification and shows toasts, then posts the bean on the
 * default EventBus, except when a failure follows a user cancel. The static
 * ParamUtils.isUserCancelUpdate flag is cleared when a download starts and set in onDestroy, which
 * also cancels the request by URL and removes the notification.
 */
package com.jalrarix.xiaomifeng.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.jalrarix.xiaomifeng.model.VersionBean;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.utils.ParamUtils;
import com.jalrarix.xiaomifeng.utils.UpdateNotificationManager;
import com.jalrarix.xiaomifeng.utils.Util;

import de.greenrobot.event.EventBus;

import java.io.File;

public class UpdateService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound, so every download goes through onStartCommand.
        return null;
    }

    /**
     * Both fields are overwritten on each start command, so onDestroy cancels only the most recent
     * URL.
     */
    OKHttpHelper httpHelper;
    String url;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes when the system restarts a sticky service after killing it; with no
        // URL to fetch, this start is stopped and no further restart is requested.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Cleared before downloading so a flag left set by an earlier onDestroy does not turn this
        // download's failure into a "cancelled" toast.
        ParamUtils.isUserCancelUpdate=false;
        url=intent.getExtras().getString("url");
        httpHelper = new OKHttpHelper();
        httpHelper.downloadFile(url, ParamUtils.FILECACHE, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String result) {
                VersionBean versionBean=new VersionBean();
                versionBean.setState(VersionBean.State.SUCCESS);
                versionBean.setDownloadUrl(url);
                versionBean.setLocalPath(result);
                updateInfo(versionBean);
                // Stopping triggers onDestroy, which sets the cancel flag and cancels the URL even
                // though the work has already finished.
                UpdateService.this.stopSelf();
            }

            @Override
            public void onError() {
                VersionBean versionBean=new VersionBean();
                versionBean.setState(VersionBean.State.FAIL);
                versionBean.setDownloadUrl(url);
                updateInfo(versionBean);
                UpdateService.this.stopSelf();
            }
        }, new OKHttpHelper.ProgressListener() {
            @Override
            public void updateprogress(int progress, long byteread, long contentLength) {
                // Called repeatedly during the download; each call refreshes the notification and
                // posts one DOWNLOADING event.
                VersionBean versionBean=new VersionBean();
                versionBean.setState(VersionBean.State.DOWNLOADING);
                versionBean.setDownloadUrl(url);
                versionBean.setProcess(progress);
                versionBean.setBytesRead(byteread);
                versionBean.setContentLength(contentLength);
                updateInfo(versionBean);
            }
        });
        // The base Service result is returned, which is sticky by default; the null-intent check
        // above handles the restarts this allows.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Branches on the bean's state: DOWNLOADING moves the notification's progress, SUCCESS
     * installs or reports failure depending on the APK check, and FAIL removes the notification
     * and chooses between the cancelled and failed toasts.
     */
    public void updateInfo(VersionBean model) {
        if (model.getState() == VersionBean.State.DOWNLOADING) {
            //下载中
            UpdateNotificationManager.getNotificationCenter(this).updateNotification(this, ParamUtils.notification_notifyupdate, model.getProcess());
        }else if (model.getState() == VersionBean.State.SUCCESS) {
            //下载成功
            if (Util.checkAPKState(this, new File(model.getLocalPath()).getPath()))
            {
                Toast.makeText(this,"下载成功",Toast.LENGTH_SHORT).show();
                UpdateNotificationManager.getNotificationCenter(this).showEndNotification(this, ParamUtils.notification_notifyupdate);
                //进行安装
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Needed because the activity is started from a Service context, which has no task
                // of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The APK MIME type makes the system route the file to the package installer.
                intent.setDataAndType(Uri.fromFile(new File(model.getLocalPath())), "application/vnd.android.package-archive");
                startActivity(intent);
            }else
            {
                Toast.makeText(this,"下载失败",Toast.LENGTH_SHORT).show();
                UpdateNotificationManager.getNotificationCenter(this).cancelNotification(this, ParamUtils.notification_notifyupdate);
            }
        } else if (model.getState() == VersionBean.State.FAIL) {
            //下载失败
            UpdateNotificationManager.getNotificationCenter(this).cancelNotification(this, ParamUtils.notification_notifyupdate);
            if (ParamUtils.isUserCancelUpdate==true)
            {

                Toast.makeText(this,"下载已取消",Toast.LENGTH_SHORT).show();
                // Returning here skips the EventBus post, so listeners get no FAIL event for a
                // download the user cancelled.
                return;
            }
            else
            {
                Toast.makeText(this,"下载失败",Toast.LENGTH_SHORT).show();
            }
        }
        // Reached for DOWNLOADING, for both SUCCESS outcomes and for FAIL when the user did not
        // cancel.
        EventBus.getDefault().post(model);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Set before cancelling so that if the cancel leads to onError, the FAIL branch shows the
        // cancelled toast and skips the EventBus post.
        ParamUtils.isUserCancelUpdate=true;
        httpHelper=new OKHttpHelper();
        // The cancel goes through a new helper instance and carries only the URL, not the instance
        // that started the download.
        httpHelper.cancel(url);
        UpdateNotificationManager.getNotificationCenter(this).cancelNotification(this, ParamUtils.notification_notifyupdate);
    }
}
