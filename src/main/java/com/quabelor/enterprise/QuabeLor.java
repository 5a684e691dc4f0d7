/*
 * Application class. On creation it stores itself in a static field, so static helpers can reach
 * the app context, the preferences and the activity-recognition client. It also initializes the
 * time-zone data, the locale library and the ViewPump font interceptor. Background work starts
 * through static methods: the keep-awake service, and activity-transition updates that Google's
 * activity recognition API delivers to TransitionActivitiesService through one PendingIntent.
 * Every static member depends on onCreate having run, because until then instance is null.
 */
package com.quabelor.enterprise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.workspace.KeepAwakeService;
import com.quabelor.enterprise.workspace.TransitionActivitiesService;
import com.yariksoffice.lingver.Lingver;

import java.util.ArrayList;
import java.util.List;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * The application: gives the app context and shared preferences to the rest of the code, keeps the
 * activity in front, and starts the background services of the workspaces.
 */
public class QuabeLor extends Application {

    private static final String TAG = "QuabeLor";

    @SuppressLint("StaticFieldLeak")
    private static QuabeLor instance;

    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the initializers below and any static getter already see the application.
        instance = this;

        AndroidThreeTen.init(this);
        Lingver.init(this);
        // Installs the CalligraphyInterceptor with a default config into ViewPump; it acts on
        // views inflated through contexts wrapped by ViewPumpContextWrapper.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().build()))
                .build());
    }

    public static Context getAppContext() {
        return instance;
    }

    public static SharedPreferences getSharedPreferences() {
        // The package's default preferences file, fetched through the stored application on every
        // call.
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Only stored; nothing in this class clears it, so the reference is kept until it is replaced.
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public static void startKeepAwakeService(Context context) {
        Intent intent = new Intent(context, KeepAwakeService.class);
        // From Android O on, the service is started as a foreground service, which requires
        // KeepAwakeService to call startForeground shortly after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Asks for activity transitions (entering and leaving still, walking and in a vehicle), which
     * are delivered to TransitionActivitiesService.
     */
    @SuppressLint("MissingPermission")
    public static void startActivityTransition() {
        List<ActivityTransition> transitions = new ArrayList<>();
        // Three activity types, each with an enter and an exit, give six transitions in one
        // request.
        for (int activity : new int[]{DetectedActivity.STILL, DetectedActivity.WALKING, DetectedActivity.IN_VEHICLE}) {
            transitions.add(new ActivityTransition.Builder().setActivityType(activity)
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER).build());
            transitions.add(new ActivityTransition.Builder().setActivityType(activity)
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT).build());
        }
        // Failures are only logged, and success has no listener.
        ActivityRecognition.getClient(instance)
                .requestActivityTransitionUpdates(new ActivityTransitionRequest(transitions), getTransitionPendingIntent())
                .addOnFailureListener(e -> TTLog.e(TAG, "activity transitions not started: " + e.getMessage()));
    }

    @SuppressLint("MissingPermission")
    public static void stopActivityTransition() {
        // Removal matches the registration because getTransitionPendingIntent builds an equal
        // PendingIntent, with the same target service and request code 0.
        ActivityRecognition.getClient(instance).removeActivityTransitionUpdates(getTransitionPendingIntent());
    }

    private static PendingIntent getTransitionPendingIntent() {
        Intent intent = new Intent(instance, TransitionActivitiesService.class);
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for an equal intent. FLAG_MUTABLE
        // lets the system add the transition results as extras, and from Android 12 on one of
        // mutable or immutable must be given.
        return PendingIntent.getService(instance, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
}
