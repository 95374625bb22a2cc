/*
 * Shows and updates a download-progress notification for an app update, then swaps it for a
 * "download finished" notice. A lazily created singleton holds the system NotificationManager, a
 * list of active IDs and a shared builder. createNewNotification must run first for an ID, because
 * the update, cancel and end methods ignore IDs not in that list. Progress redraws are throttled
 * through lastPercent, which cancel and showEndNotification reset to 0.
 */
package com.jalrarix.xiaomifeng.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.other.NotificationActivity;

import java.util.ArrayList;

public class UpdateNotificationManager {
    /**
     * Created on the first call; only that call's context is used to obtain the
     * NotificationManager.
     */
    static UpdateNotificationManager center = null;
    static NotificationManager manager = null;
    static NotificationCompat.Builder builder = null;
    /**
     * IDs are stored as decimal strings, so contains and remove compare by string equality, for
     * example 7 as "7".
     */
    private static ArrayList<String> notifications;
    /**
     * One value per instance, shared by all notification IDs rather than tracked per ID.
     */
    int lastPercent = 0;

    public static UpdateNotificationManager getNotificationCenter(
            Context context) {
        if (center == null) {
            center = new UpdateNotificationManager();
            manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notifications = new ArrayList<String>();
        }
        return center;
    }

    /**
     * 新建下载进度提示
     *
     * @param context
     */
    public void createNewNotification(Context context, int notificationId) {
        // An ID that is already active is left alone, so a running progress notification is not
        // reset to 0%.
        if (notifications.contains("" + notificationId)) {

        } else {
            notifications.add("" + notificationId);
            RemoteViews cv = new RemoteViews(context.getPackageName(),
                    R.layout.view_notification);// 个性的view
            cv.setProgressBar(R.id.no_pb, 100, 0, false);
            cv.setTextViewText(R.id.no_title, context.getResources().getString(
                    R.string.app_name)
                    + "正在更新中...");
            cv.setTextViewText(R.id.no_pb_num, "0%");

            // Kept in the static field so updateNotification can reuse it with a new content view.
            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(context.getResources().getString(
                    R.string.app_name)
                    + "正在更新中...");
            builder.setTicker(context.getResources().getString(
                    R.string.app_name)
                    + "正在更新中...");
            builder.setContentText(context.getResources().getString(
                    R.string.app_name)
                    + "正在更新中...");
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            builder.setContent(cv);

            // Tapping opens NotificationActivity, using request code 0 and no flags.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(
                    context, NotificationActivity.class), 0));

            manager.notify(notificationId, builder.build());
        }

    }

    /**
     * 更新
     *
     * @param percent
     */
    public void updateNotification(Context context, int notificationId,
                                   int percent) {

        // A redraw happens only when percent exceeds lastPercent by more than 10. From 0, a value
        // of 10 is skipped and 11 is drawn; the next redraw then needs 22 or more. A value of 100
        // is drawn only if lastPercent is below 90.
        if (notifications.contains("" + notificationId)
                && percent - 10 > lastPercent) {
            lastPercent = percent;
            // A fresh RemoteViews is built for each redraw instead of changing the previous one.
            RemoteViews cv = new RemoteViews(context.getPackageName(),
                    R.layout.view_notification);// 个性的view
            cv.setProgressBar(R.id.no_pb, 100, percent, false);
            cv.setTextViewText(R.id.no_title, context.getResources().getString(
                    R.string.app_name)
                    + "正在更新中...");
            cv.setTextViewText(R.id.no_pb_num, percent + "%");
            builder.setContent(cv);
            manager.notify(notificationId, builder.build());
        }

    }

    public void cancelNotification(Context context, int notificationId) {
        // Unknown IDs are ignored; resetting lastPercent lets the next download redraw from 0
        // again.
        if (notifications.contains("" + notificationId)) {
            manager.cancel(notificationId);
            notifications.remove("" + notificationId);
            lastPercent = 0;
        }

    }

    /**
     * 更新后提示
     *
     * @param context
     */
    public void showEndNotification(Context context, int notificationId) {
        if (notifications.contains("" + notificationId)) {
            // A new builder replaces the shared progress builder, with no custom content view, so
            // the standard title and text are shown.
            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle("新版本下载完成");
            builder.setTicker(context.getResources().getString(
                    R.string.app_name)
                    + "提示您");
            builder.setContentText("新版本下载完成");
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(
                    context, NotificationActivity.class), 0));
            // The progress notification is cancelled before the notice is posted under the same
            // ID, and then the ID leaves the active list.
            manager.cancel(notificationId);// 删除原来操作的提示
            manager.notify(notificationId, builder.build());
            notifications.remove("" + notificationId);
            lastPercent = 0;
        }

    }
}
