/*
 * Turns activity-recognition transition events and locations into short readable strings, and
 * holds the shared names used when broadcasting transitions. transitionToString joins the labels
 * from getTransitionType and getTransitionActivity with the current clock time, and
 * getTransitionAndLocationString adds the locationToString text on a new line.
 */
package com.quabelor.enterprise.utils.google;

import android.location.Location;
import android.os.Debug;

import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.DetectedActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ActivityTransitionHelper {

    /**
     * Subtracts the given value from the calling thread's current CPU time in nanoseconds and
     * converts the difference to whole seconds, truncating. For example, a difference of
     * 2,500,000,000 ns gives 2.
     */
    public static long convertToSeconds(long nanoSeconds) {
        long nanoSecs = Debug.threadCpuTimeNanos() - nanoSeconds;
        return TimeUnit.SECONDS.convert(nanoSecs, TimeUnit.NANOSECONDS);
    }

    public static String transitionToString(ActivityTransitionEvent event) {
        String tred = "";
        String activity = "";

        String format = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The time stamp is the wall-clock time of this call in 24-hour HH:mm:ss form, not a time
        // read from the event.
        Date now = new Date();
        String time = sdf.format(now);

        activity = getTransitionActivity(event.getActivityType());
        tred = getTransitionType(event.getTransitionType());

        // The type word gets "ED" appended. An enter into walking at 14:05:09 reads "ENTERED
        // walking at 14:05:09", an exit reads "EXITED ...", and an unmatched type reads "UNKNOWNED
        // ...".
        String msg = tred + "ED " + activity + " at " + time;
        return msg;
    }


    public static String locationToString(Location location) {
        String msg = "Unable to fetch location";
        // A null location gives the fallback text instead of throwing.
        if (location != null) {
            msg = "LAT: " + location.getLatitude()
                    + " LONG: " + location.getLongitude();
        }
        return msg;
    }

    public static String getTransitionAndLocationString(ActivityTransitionEvent event, Location location) {
        String msg = transitionToString(event) + " \n " + locationToString(location);
        return msg;
    }

    public static String getTransitionActivity(int activityType) {
        switch (activityType) {
            case DetectedActivity.ON_BICYCLE:
                return "on_bicycle";
            case DetectedActivity.ON_FOOT:
                return "on_foot";
            case DetectedActivity.STILL:
                return "still";
            case DetectedActivity.UNKNOWN:
                return "unknown";
            case DetectedActivity.TILTING:
                return "tilting";
            case DetectedActivity.WALKING:
                return "walking";
            case DetectedActivity.RUNNING:
                return "running";
            case DetectedActivity.IN_VEHICLE:
                return "in_vehicle";
        }
        // Any code not matched above, such as a newer activity constant, ends up with this
        // fallback label.
        return "undentifiable_activity";
    }

    public static String getTransitionType(int transitionType) {
        switch (transitionType) {
            case ActivityTransition.ACTIVITY_TRANSITION_ENTER:
                return "ENTER";
            case ActivityTransition.ACTIVITY_TRANSITION_EXIT:
                return "EXIT";
            default:
                return "UNKNOWN";
        }
    }

    public static String PCG_NAME = "com.quabelor.enterprise";
    public static String TRACKING_STATUS = "tracking_status";
    /**
     * Works out to "com.quabelor.enterprise.BROADCAST_ACTION".
     */
    public static String BROADCAST_ACTION = PCG_NAME + ".BROADCAST_ACTION";
    public static String BROADCAST_KEY_ACTIVITIES = PCG_NAME + ".ACTIVITY_TRANSITION";
    public static String BROADCAST_KEY_LOCATION = PCG_NAME + "TRANSITION_LOCATION";
    public static String ACTIVITY_TRANSITION_TAG = "/COM_QUABELOR_ACTIVITY_TRANSITION";
}
