/*
 * Restores background location work after the device boots: on ACTION_BOOT_COMPLETED it starts the
 * keep-awake service and rebuilds the registered geofences, and any other action has no effect.
 */
package com.quabelor.enterprise.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.LocationServices;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.utils.google.GeofenceUtil;

public class KeepAwakeBroadcast extends BroadcastReceiver {

    private static final String TAG = "KeepAwakeBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            log("FLOW_G ACTIVITY_TRANSITION_ onReceive tracking ");
            QuabeLor.startKeepAwakeService(context);

            // All geofences are removed before registering again, so the set is rebuilt rather
            // than added on top of what remains.
            GeofenceUtil.unregisterAllGeofences(LocationServices.getGeofencingClient(QuabeLor.getAppContext()));
            GeofenceUtil.registerAllGeofences(LocationServices.getGeofencingClient(QuabeLor.getAppContext()), QuabeLor.getAppContext());
        }
    }

    private static void log(String log) {
        TTLog.d(TAG, log);
    }
}
