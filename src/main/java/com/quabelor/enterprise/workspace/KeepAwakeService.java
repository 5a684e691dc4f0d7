/*
 * Keeps location tracking alive in the background. onCreate puts the service in the foreground on
 * Android O and later. onStartCommand registers a local receiver, starts activity-transition
 * updates and location updates, and schedules a repeating timer, and onDestroy undoes these steps.
 * The START_STICKY result asks the system to recreate the service if it is killed.
 */
package com.quabelor.enterprise.workspace;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.utils.TTLocationManager;
import com.quabelor.enterprise.utils.google.ActivityTransitionHelper;

import java.util.Timer;
import java.util.TimerTask;

public class KeepAwakeService extends Service {

    private static final String TAG = "KeepAwakeService";
    Context context;
    Timer timer = null;
    TimerTask timerTask = null;

    /**
     * Action of the local broadcast that the service's receiver is registered for, prefixed with
     * ActivityTransitionHelper.PCG_NAME.
     */
    public static final String BROADCAST_ACTION_RESTART_SERVICE = ActivityTransitionHelper.PCG_NAME + ".BROADCAST_ACTION_RESTART_SERVICE";
    KeepAwakeBroadcast mBroadcastReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        log("FLOW_G ACTIVITY_TRANSITION -> onStartCommand");
        registerReceiver();

        // A failure to start activity-transition updates is logged and swallowed, so location
        // updates and the timer still start.
        try {
            QuabeLor.startActivityTransition();
        } catch (Exception ex) {
            log("FLAG_G CAN'T START ACTIVITY_TRANSITION");
        }
        TTLocationManager.getInstance().startUpdatingLocationDefault();

        startTimer();
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        this.mBroadcastReceiver = new KeepAwakeBroadcast();

        // From Android O the service runs in the foreground, which needs a notification in a
        // notification channel; the channel uses IMPORTANCE_NONE and the notification minimum
        // priority, so it stays as unobtrusive as the platform allows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID_WORKSPACES = "quabeLorWorkspaces";

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_WORKSPACES,
                    getString(R.string.workspaces), NotificationManager.IMPORTANCE_NONE);
            notificationManager.createNotificationChannel(notificationChannel);

            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID_WORKSPACES)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentText(getString(R.string.location_keep_awake_service))
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setAutoCancel(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            // The first argument is the notification id, which startForeground requires to be
            // non-zero.
            startForeground(11, notification);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("FLOW_G ACTIVITY_TRANSITION -> onDestroy()");
        unregisterReceiver();
        stopTimerTask();

        // Steps run in roughly the reverse order of startup, and a failure to stop
        // activity-transition updates does not keep location updates from being stopped.
        try {
            QuabeLor.stopActivityTransition();
        } catch (Exception ex) {
            log("FLAG_G CAN'T STOP ACTIVITY_TRANSITION");
        }

        TTLocationManager.getInstance().stopUpdatingLocation();
    }

    private void startTimer() {
        timer = new Timer();
        initTimerTask();
        // The first run comes after 1 second, then one every 20 seconds.
        timer.schedule(timerTask, 1000, 20 * 1000);
    }

    /**
     * A new TimerTask is built for every start because a java.util.TimerTask can be scheduled only
     * once.
     */
    private void initTimerTask() {

        timerTask = new TimerTask() {
            @Override
            public void run() {
            }
        };
    }

    /**
     * A cancelled java.util.Timer cannot accept new tasks, so the reference is dropped and
     * startTimer builds a fresh one.
     */
    private void stopTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void registerReceiver() {
        mBroadcastReceiver = new KeepAwakeBroadcast();
        LocalBroadcastManager.getInstance(this).registerReceiver((mBroadcastReceiver), new IntentFilter(BROADCAST_ACTION_RESTART_SERVICE));
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this.getBaseContext()).unregisterReceiver(mBroadcastReceiver);
    }

    private static void log(String log) {
        TTLog.d(TAG, log);
    }
}
