/*
 * Receives geofence events from Google Play services as intents and turns each into a workspace
 * check. IntentService runs onHandleIntent on a worker thread, one intent at a time. The handler
 * posts debug notifications and stops early when the user is signed out or the event is missing or
 * carries an error. It then labels the transition, and for enter, exit and dwell it hands the
 * event's triggering location to GeofenceWorkspaceManager, which decides which workspace was
 * entered or left.
 */
package com.quabelor.enterprise.workspace;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.google.GeofenceUtil;

import java.util.List;

public class GeofenceTransitionService extends IntentService {

    private static final String TAG = "GeofenceTransitionService";

    public GeofenceTransitionService() {
        // The tag also names the worker thread that IntentService creates.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        log("FLOW_G_ onHandleIntent..");
        GeofenceUtil.sendDebugNotification("GEOFENCE onHandleIntent","GEOFENCE", 5, 0, QuabeLor.getAppContext());

        // Events are ignored while signed out, so no timer is started or stopped without a user;
        // this check comes before the event is parsed.
        if (!TTEUtil.isSignedIn()) {
            return;
        }

        // fromIntent gives null when the intent holds no geofencing data, and that is checked
        // before any event method is called.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent == null) {
            log("FLOW_G onHandleIntent error: NULL");
            return;
        }

        if (geofencingEvent.hasError()) {
            log("FLOW_G onHandleIntent error: " + getErrorString(geofencingEvent.getErrorCode()));
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        //Test that the reported transition was of interest.
        String transition = "UNKNOWN " + geofenceTransition;
        // The label only feeds the debug notifications; an unexpected code shows as UNKNOWN
        // followed by its number.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            transition = "ENTER";
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            transition = "EXIT";
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            transition = "DWELL";
        }
        GeofenceUtil.sendDebugNotification("GEOFENCE TRIGGER: " + transition,"GEOFENCE", 6, 0, QuabeLor.getAppContext());

        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT ||
                geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            // Check the workspaces against the triggering location for each triggering geofence.
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            log("FLOW_G_ onHandleIntent triggeredGeofences: " + triggeringGeofences.size());
            // Each triggering geofence gets its own notification naming its request id, but the
            // workspace check uses the event's triggering location rather than the geofence
            // itself, so the manager decides the workspace from its own stored boundaries.
            for (Geofence geofence : triggeringGeofences) {

                log("FLOW_G_ triggered Geofence: " + geofence);
                GeofenceUtil.sendDebugNotification("GEOFENCE TRIGGER " + transition + " " + geofence.getRequestId(), "GEOFENCE", 6, 0, QuabeLor.getAppContext());
                GeofenceWorkspaceManager.getInstance().checkWorkspaceGeofencesForNewLocation(geofencingEvent.getTriggeringLocation());

            }
        }
    }

    /**
     * Maps enter and exit to localized text; dwell and any other code give the unknown-transition
     * text.
     */
    private String getTransitionString(int transitionType) {
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return getString(R.string.workspace_transition_entered);
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return getString(R.string.workspace_transition_exited);
            default:
                return getString(R.string.unknown_workspace_transition);
        }
    }

    private static void log(String log) {
        TTLog.d(TAG, log);
    }

    /**
     * Turns a geofencing status code into text for the log; any code other than the three listed
     * reads as an unknown error.
     */
    private static String getErrorString(int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "GeoFence not available";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many GeoFences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many pending intents";
            default:
                return "Unknown error.";
        }
    }
}
