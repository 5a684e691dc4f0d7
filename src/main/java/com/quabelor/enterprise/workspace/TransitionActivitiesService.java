/*
 * Reacts to Google activity-transition results on the IntentService worker thread. Location
 * updates are switched to a fast mode, and each reported transition is logged and shown as a debug
 * notification. Updates then return to the default mode, and the workspace geofence check runs
 * against the last cached location. All shared state lives in the TTLocationManager and
 * GeofenceWorkspaceManager singletons.
 */
package com.quabelor.enterprise.workspace;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.utils.TTLocationManager;
import com.quabelor.enterprise.utils.google.ActivityTransitionHelper;
import com.quabelor.enterprise.utils.google.GeofenceUtil;

public class TransitionActivitiesService extends IntentService {

    private static final String TAG = "TransitionActivitiesService";

    /**
     * The name given to IntentService labels its worker thread; it reuses the helper's transition
     * tag.
     */
    public TransitionActivitiesService() {
        super(ActivityTransitionHelper.ACTIVITY_TRANSITION_TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        log("FLOW_G ACTIVITY_TRANSITION -> onHandleIntent..");

        // switch to fast location updates while the transition is handled
        TTLocationManager.getInstance().startUpdatingLocationFast();

        // An intent without a transition result stops here, so nothing below runs for it.
        if (!ActivityTransitionResult.hasResult(intent)) {
            return;
        }

        ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);

        for (ActivityTransitionEvent event : result.getTransitionEvents()) {
            log("FLOW_G ACTIVITY_TRANSITION -> onHandleIntent event: " + ActivityTransitionHelper.transitionToString(event));
            GeofenceUtil.sendDebugNotification("GEOFENCE Transition API: " +
                    ActivityTransitionHelper.transitionToString(event), "GEOFENCE", 5, 0, QuabeLor.getAppContext());
        }

        // back to default location updates
        TTLocationManager.getInstance().startUpdatingLocationDefault();

        // No fresh fix is awaited; the cached location may be null, in which case only a log line
        // is written and no geofence check happens.
        Location lastCachedLocation = TTLocationManager.getInstance().getLastCachedLocation();
        if (lastCachedLocation != null) {
            GeofenceWorkspaceManager.getInstance().checkWorkspaceGeofencesForNewLocation(lastCachedLocation);
        } else {
            log("LAST LOCATION IS NULL");
        }
    }

    private static void log(String log) {
        TTLog.d(TAG, log);
    }
}
