/*
 * Process-wide holder of the device's most recent location. A start method first stops any running
 * updates. It then registers either the fused client's callback or the platform listener on every
 * enabled provider, both delivered on the main looper. Every delivery goes through onNewLocation
 * into lastCachedLocation, which getLastCachedLocation returns. Starting and stopping are
 * synchronized on the instance, so they never run at the same time.
 */
package com.quabelor.enterprise.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.QuabeLor;

/**
 * Singleton over the fused location client that keeps the last location delivered, for the timer,
 * clock in/out and workspaces. Default updates are coarse and slow, fast ones are precise. Where
 * Google Play services is missing, the platform's location providers deliver instead.
 */
public class TTLocationManager {

    private static final String TAG = "TTLocationManager";

    /**
     * Intervals are in milliseconds: 60 000 is one minute and 5 000 is five seconds.
     */
    private static final long UPDATE_INTERVAL_DEFAULT = 60 * 1000;
    private static final long UPDATE_INTERVAL_FAST = 5 * 1000;

    private static TTLocationManager instance;

    private FusedLocationProviderClient fusedLocationClient;
    private Location lastCachedLocation;

    /**
     * A single callback object is kept so that removeLocationUpdates can match and remove it
     * later.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            onNewLocation(locationResult.getLastLocation());
        }
    };

    /**
     * Kept as one object for the same reason: removeUpdates must receive the listener instance
     * that was registered.
     */
    private final LocationListener platformLocationListener = this::onNewLocation;

    private TTLocationManager() {
    }

    /**
     * Created on first use. The lock stops two threads from creating two instances.
     */
    public static synchronized TTLocationManager getInstance() {
        if (instance == null) {
            instance = new TTLocationManager();
        }
        return instance;
    }

    public void startUpdatingLocationDefault() {
        startUpdatingLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, UPDATE_INTERVAL_DEFAULT);
    }

    public void startUpdatingLocationFast() {
        startUpdatingLocation(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL_FAST);
    }

    /**
     * Replaces the running updates with ones of the given priority and interval. Without a
     * location permission nothing is requested; failures are only logged.
     */
    @SuppressLint("MissingPermission")
    private synchronized void startUpdatingLocation(int priority, long interval) {
        Context context = QuabeLor.getAppContext();
        // Either permission is enough. Only the case where both are denied returns early.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            TTLog.w(TAG, "no location permission, location updates not started");
            return;
        }
        // Stopping first means that switching between default and fast updates leaves only one
        // request running.
        stopUpdatingLocation();
        try {
            if (isGooglePlayServicesAvailable(context)) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
                // This fills the cache with the last known fix before the first update arrives. A
                // null result is ignored by onNewLocation.
                fusedLocationClient.getLastLocation().addOnSuccessListener(this::onNewLocation);
                fusedLocationClient.requestLocationUpdates(new LocationRequest.Builder(priority, interval).build(),
                        locationCallback, Looper.getMainLooper())
                        .addOnFailureListener(e -> TTLog.e(TAG, "location updates failed: " + e.getMessage()));
            } else {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // getProviders(true) returns only enabled providers. Each one is registered with a
                // minimum distance of 0, so updates come by interval alone.
                for (String provider : locationManager.getProviders(true)) {
                    Location known = locationManager.getLastKnownLocation(provider);
                    // Several providers: the newest known fix is kept.
                    if (known != null && (lastCachedLocation == null || known.getTime() > lastCachedLocation.getTime())) {
                        lastCachedLocation = known;
                    }
                    locationManager.requestLocationUpdates(provider, interval, 0, platformLocationListener, Looper.getMainLooper());
                }
            }
        } catch (Exception e) {
            TTLog.e(TAG, "location updates not started: " + e.getMessage());
        }
    }

    /**
     * Removes both the fused and the platform updates whatever was started, so it is also safe to
     * call when nothing runs. lastCachedLocation survives a stop.
     */
    public synchronized void stopUpdatingLocation() {
        try {
            if (fusedLocationClient != null) {
                fusedLocationClient.removeLocationUpdates(locationCallback);
                // Cleared so that the next start picks a path again and this method skips the
                // fused removal.
                fusedLocationClient = null;
            }
            ((LocationManager) QuabeLor.getAppContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(platformLocationListener);
        } catch (Exception e) {
            TTLog.e(TAG, "location updates not stopped: " + e.getMessage());
        }
    }

    /**
     * The last location delivered, or null until one has arrived.
     */
    public Location getLastCachedLocation() {
        return lastCachedLocation;
    }

    /**
     * A null location is ignored, so once the cache holds a location it never goes back to null.
     */
    private void onNewLocation(Location location) {
        if (location != null) {
            lastCachedLocation = location;
        }
    }

    /**
     * Any result other than SUCCESS, or any exception, counts as unavailable and sends the start
     * to the platform providers.
     */
    private static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            TTLog.e(TAG, "Google Play services check failed: " + e.getMessage());
            return false;
        }
    }
}
