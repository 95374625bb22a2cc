/*
 * Stand-in for the JPush push service's delivery (the push server and the SDK's own service),
 * which can't be had here. When a run asks, it hands a push to the app the way the SDK does: a
 * custom message as a MESSAGE_RECEIVED broadcast; a notification shown in the status bar plus a
 * NOTIFICATION_RECEIVED broadcast, whose tap sends NOTIFICATION_OPENED. The broadcasts go to the
 * app's own package with its package as category; "extras" is the push's JSON extra fields.
 * Nothing is delivered while push is stopped (JPushInterface.stopPush).
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class JPushDelivery {
    private static int nextNotificationId = 1;

    /** Delivers a custom message; false if push is stopped. */
    public static boolean sendMessage(Context context, String message, String extras) {
        if (JPushInterface.isPushStopped(context)) {
            return false;
        }
        Intent intent = broadcast(context, JPushInterface.ACTION_MESSAGE_RECEIVED, extras);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
        return true;
    }

    /** Shows a notification and tells the app; returns its id, or 0 if push is stopped. */
    @SuppressWarnings("deprecation")
    public static int sendNotification(Context context, String title, String alert, String extras) {
        if (JPushInterface.isPushStopped(context)) {
            return 0;
        }
        int id = nextNotificationId++;
        Intent opened = broadcast(context, JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
        opened.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        opened.putExtra(JPushInterface.EXTRA_ALERT, alert);
        opened.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        PendingIntent tap = PendingIntent.getBroadcast(context, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(alert)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);

        Intent received = broadcast(context, JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras);
        received.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        received.putExtra(JPushInterface.EXTRA_ALERT, alert);
        received.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        context.sendBroadcast(received);
        return id;
    }

    private static Intent broadcast(Context context, String action, String extras) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        return intent;
    }
}
