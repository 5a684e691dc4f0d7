/*
 * Posts one high-priority notification whose tap opens the given activity intent, first creating
 * the named notification channel on Android 8.0 (API 26) and later.
 */
package com.quabelor.enterprise.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtil {

    public static void postNotification(
            String smallNotificationHeader, String smallNotificationText,
            int smallNotificationIconRes, String channelId, String channelName, int notificationId, Intent intentToBeOpenedOnClick, Context context) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code notificationId gives each notification its own PendingIntent with current extras.
        // FLAG_ONE_SHOT lets it be sent once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intentToBeOpenedOnClick, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The builder starts without a channel id, which is attached below only on API 26 and
        // later. Auto-cancel removes the notification once the user taps it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentTitle(smallNotificationHeader)
                .setContentText(smallNotificationText)
                .setSmallIcon(smallNotificationIconRes);

        Notification notification;
        // The channel is created on every post. For an id that already exists the system keeps the
        // user's settings for that channel, so repeating the call does not reset them.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel =
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            notification = notificationBuilder.setChannelId(channelId).build();
        } else {
            notification = notificationBuilder.build();
        }

        // Posting again with the same notificationId replaces the earlier notification instead of
        // adding a second one.
        notificationManager.notify(notificationId, notification);
    }

}
