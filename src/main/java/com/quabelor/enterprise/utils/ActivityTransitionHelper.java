/*
 * Constants and formatting helpers for activity recognition transition events and device
 * locations. transitionToString joins the transition label, "ED", the activity label and the
 * current clock time, so an enter event for walking at 14:05:09 gives "ENTERED walking at
 * 14:05:09". getTransitionAndLocationString adds the location text on a second line.
 */
package com.quabelor.enterprise.utils;

import android.location.Location;
import android.os.Debug;

import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.DetectedActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ActivityTransitionHelper {


    public static String TRACKING_STATUS = "tracking_status";

    public static String PCG_NAME = "com.quabelor.enterprise";

    public static String BROADCAST_ACTION = PCG_NAME + ".BROADCAST_ACTION";
    public static String BROADCAST_KEY_ACTIVITIES = PCG_NAME + ".ACTIVITY_TRANSITION";
    public static String BROADCAST_KEY_LOCATION = PCG_NAME + "TRANSITION_LOCATION";
    public static String ACTIVITY_TRANSITION_TAG = "/COM_QUABELOR_ACTIVITY_TRANSITION";

    /**
     * Subtracts the argument from the current thread's CPU time, so the argument must be an
     * earlier Debug.threadCpuTimeNanos reading from the same thread. TimeUnit.convert truncates,
     * so a difference of 2_500_000_000 ns returns 2.
     */
    public static long convertToSeconds(long nanos) {
        long diff = Debug.threadCpuTimeNanos() - nanos;

        return TimeUnit.SECONDS.convert(diff, TimeUnit.NANOSECONDS);
    }

    /**
     * Return a prettified string for a specific activity transition.
     */
    public static String transitionToString(ActivityTransitionEvent event) {

        // The pattern uses a 24-hour clock, and the time shown is when this method runs, not when
        // the event happened.
        SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm:ss");
        //Get current date
        Date now = new Date();
        //Format the current time
        String strDate = sdfDate.format(now);

        return getTransitionType(event.getTransitionType()) + "ED " + getTransitionActivity(event.getActivityType()) + " at " + strDate;
    }

    public static String locationToString(Location location) {

        // A null location gives a fixed message instead of coordinates.
        if (location != null) {
            return "LAT: " + location.getLatitude() + " LONG: " + location.getLongitude();
        } else {
            return "Unable to fetch location";
        }
    }

    public static String getTransitionAndLocationString(ActivityTransitionEvent event, Location location) {
        String transitionString = transitionToString(event);
        String locationString = locationToString(location);
        // Transition and location are separated by a newline with a space on each side.
        return transitionString + " \n " + locationString;
    }

    public static String getTransitionActivity(int detectedActivityType) {
        switch (detectedActivityType) {
            case DetectedActivity.ON_BICYCLE:
                return "on_bicycle";
            case DetectedActivity.IN_VEHICLE:
                return "in_vehicle";
            case DetectedActivity.ON_FOOT:
                return "on_foot";
            case DetectedActivity.RUNNING:
                return "running";
            case DetectedActivity.STILL:
                return "still";
            case DetectedActivity.TILTING:
                return "tilting";
            case DetectedActivity.WALKING:
                return "walking";
            case DetectedActivity.UNKNOWN:
                return "unknown";
        }
        // Activity codes not listed above fall through to this label.
        return "undentifiable_activity";
    }

    public static String getTransitionType(int transitionType) {
        switch (transitionType) {
            case ActivityTransition.ACTIVITY_TRANSITION_ENTER:
                return "ENTER";
            case ActivityTransition.ACTIVITY_TRANSITION_EXIT:
                return "EXIT";
            default:
                // Any code other than enter or exit gives "UNKNOWN", which transitionToString
                // turns into "UNKNOWNED".
                return "UNKNOWN";
        }
    }
}
