/*
 * Posts a high-priority notification that opens an activity through a PendingIntent when tapped
 * and is removed on tap. Both methods pick the PendingIntent flag by SDK level and create a
 * high-importance channel on Android 8.0 and later. They use request_id both as the PendingIntent
 * request code and as the notification id, so a later post with the same id replaces the shown
 * notification. They differ only in how the channel id reaches the builder: set afterwards on
 * Android 8.0+, or passed to its constructor.
 */
package com.quabelor.core.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtil {

    public static void postNotification(String title, String desc, int icon, String id, String channel_name, int request_id, Intent i, Context ctx) {

        NotificationManager mNotificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // prepare intent which is triggered if the notification is selected
        int flag;
        // On Android 12 and later a mutability flag is required, so FLAG_MUTABLE is used alone
        // there. Earlier versions use FLAG_ONE_SHOT, so the intent can be sent only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_MUTABLE;
        } else {
            flag = PendingIntent.FLAG_ONE_SHOT;
        }

        // request_id serves as the request code here, as in postMessagingNotification.
        PendingIntent intent = PendingIntent.getActivity(ctx, request_id, i, flag);

        // build notification
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS).setAutoCancel(true).setContentIntent(intent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(title)
                .setContentText(desc).setSmallIcon(icon);

        Notification notification;
        // The channel is created before notify() so it exists when the notification is posted. The
        // builder gets the channel id only on these versions, because it was built without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(id, channel_name, NotificationManager.IMPORTANCE_HIGH));
            builder.setChannelId(id);
            notification = builder.build();
        } else {
            notification = builder.build();
        }

        // A notification already shown with the same request_id is updated instead of a second one
        // being added.
        mNotificationManager.notify(request_id, notification);
    }

    /**
     * Works like postNotification, but channel_id goes to the builder constructor, so the builder
     * carries it on every SDK level.
     */
    public static void postMessagingNotification(String title, String description, int icon, String channel_id, String channel_name, int request_id, Intent intent, Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_MUTABLE;
        } else {
            flag = PendingIntent.FLAG_ONE_SHOT;
        }

        PendingIntent notifyIntent = PendingIntent.getActivity(context, request_id,
                intent, flag);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel_id);
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setContentIntent(notifyIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

        // The channel must exist before notify() on Android 8.0 and later, or the notification has
        // no channel to appear in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(request_id, builder.build());
    }
}
