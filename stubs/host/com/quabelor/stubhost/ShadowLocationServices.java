package com.quabelor.stubhost;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's geofencing service (Google Play services, which the host lacks):
 * {@link LocationServices#getGeofencingClient} hands out one client per app run, which keeps the
 * geofences it is given by request id and answers completed tasks. It reports no transitions.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    private static Application app;
    private static Geofences client;

    /** The client the app gets; a new app (a new test) gets an empty one. */
    public static synchronized Geofences geofences() {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            client = new Geofences();
        }
        return client;
    }

    @Implementation
    protected static GeofencingClient getGeofencingClient(Context context) {
        return geofences();
    }

    @Implementation
    protected static GeofencingClient getGeofencingClient(Activity activity) {
        return geofences();
    }

    public static class Geofences implements GeofencingClient {
        /** The geofences held, by request id. */
        public final Map<String, Geofence> held = new LinkedHashMap<>();
        private final Map<String, PendingIntent> intents = new LinkedHashMap<>();

        @Override
        public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
            for (Geofence geofence : request.getGeofences()) {
                held.put(geofence.getRequestId(), geofence);
                intents.put(geofence.getRequestId(), intent);
            }
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> removeGeofences(List<String> requestIds) {
            held.keySet().removeAll(requestIds);
            intents.keySet().removeAll(requestIds);
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> removeGeofences(PendingIntent intent) {
            intents.values().removeIf(intent::equals);
            held.keySet().retainAll(intents.keySet());
            return Tasks.forResult(null);
        }

        @Override
        public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
            return null;
        }
    }
}
