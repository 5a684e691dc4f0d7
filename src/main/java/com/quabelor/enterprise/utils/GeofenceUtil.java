/*
 * Static helpers that tie the app's workspaces to Google Play services geofencing and location,
 * and show a fence on a map. Registration runs through startGeofence, which builds a Geofence with
 * createGeofence, wraps it with createGeofenceRequest and hands it to addGeofence, where
 * transitions go to GeofenceTransitionService through a service PendingIntent.
 * registerAllGeofences and unregisterAllGeofences walk every workspace from TTDAO and use its name
 * as the geofence request id, so a fence must be added and removed under the same name. The map
 * helpers return the new Circle or Marker, which the caller keeps and passes back so the previous
 * one can be removed. Geofence registration and location requests go through checkPermission
 * first.
 */
package com.quabelor.enterprise.utils;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.clock.ClockInOutActivity;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTWorkspace;
import com.quabelor.enterprise.db.model.enums.TTWorkspaceType;
import com.quabelor.enterprise.timer.TimerActivity;
import com.quabelor.enterprise.workspace.GeofenceTransitionService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Geofence util class. Handles all the building for geofencing api, registers the geofences and handles geofence operations
 */

public class GeofenceUtil {

    private static final String TAG = "GeofenceUtil";

    /**
     * Milliseconds between location updates requested in startLocationUpdates.
     */
    public static final int UPDATE_INTERVAL = 1000;
    /**
     * Lower bound in milliseconds on how often updates may arrive, even if other clients request
     * faster ones.
     */
    public static final int FASTEST_INTERVAL = 900; // = 0.9 sec
    public static final float DEFAULT_GEOFENCE_RADIUS = 100;
    public static final int GEOFENCE_MAX_RADIUS = 1000;
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    public static final long GEO_DURATION = 60 * 60 * 1000;
    public static final float GEOFENCE_CHECK_FREQUENCY = 10000;
    public static final int GEOFENCE_REQ_CODE = 0;
    /**
     * Request code sent by askPermission; handleOnRequestPermissionResult returns false for
     * results that carry any other code.
     */
    public static final int REQ_PERMISSION = 111;


    //Draws the geofence limits
    public static Circle drawGeofence(double radius, Location currentLocation, GoogleMap googleMap, Circle geoFenceLimits) {
        // Removing the previous circle first keeps a single fence outline on the map; the caller
        // must store the returned Circle and pass it in next time, or the old outline stays drawn.
        if (geoFenceLimits != null) {
            TTLog.d(TAG, "FLOW_G drawGeofence removeGeofenceLimits");
            geoFenceLimits.remove();
        }
        LatLng coordinates =
                new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        // The radius is in meters, as CircleOptions expects, and the translucent gray fill and
        // stroke leave the map visible underneath.
        return googleMap.addCircle(new CircleOptions()
                .center(coordinates)
                .strokeColor(Color.argb(50, 70, 70, 70))
                .fillColor(Color.argb(100, 150, 150, 150))
                .radius(radius));
    }

    //Starts the geofence
    public static void startGeofence(double gpsLatitude, double gpsLongitude,
                                     int gpsRadius, GeofencingClient geofencingClient, Context context, OnCompleteListener onCompleteListener, String requestId) {
        TTLog.i(TAG, "FLOW_G startGeofence()");
        LatLng latLng = new LatLng(gpsLatitude, gpsLongitude);
        // The requestId set here is the key removeGeofence later needs to drop this fence.
        Geofence geofence = createGeofence(latLng, gpsRadius, requestId);
        GeofencingRequest geofenceRequest = createGeofenceRequest(geofence);
        addGeofence(geofenceRequest, geofencingClient, createGeofencePendingIntent(context, null), context, onCompleteListener);
    }

    public static Marker markerForGeofence(LatLng latLng, GoogleMap googleMap, Marker geoFenceMarker, float gpsRadiusLimit, Location lastLocation) {
        Log.i(TAG, "markerForGeofence(" + latLng + ")");
        String title = latLng.latitude + ", " + latLng.longitude;
        // Define marker options
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.defaultMarker(30))
                .title(title);

        // Without a map nothing is drawn and the passed-in marker comes back unchanged, so the
        // caller's reference stays valid.
        if (googleMap != null) {
            // Remove last geoFenceMarker
            if (geoFenceMarker != null)
                geoFenceMarker.remove();

            geoFenceMarker = googleMap.addMarker(markerOptions);
            // Zoom level 16 gives a street-level view centered on the fence.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
        }

        return geoFenceMarker;
    }

    //Add the geofence
    public static void addGeofence(GeofencingRequest request, GeofencingClient geofencingClient, PendingIntent pendingIntent, Context context, OnCompleteListener onCompleteListener) {
        Log.d(TAG, "addGeofence");
        // Without fine location permission this returns without registering anything, and
        // onCompleteListener is never called.
        if (checkPermission(context))
            geofencingClient.addGeofences(request,
                    createGeofencePendingIntent(context, pendingIntent))
                    .addOnCompleteListener(onCompleteListener);
    }

    public static PendingIntent createGeofencePendingIntent(Context context, PendingIntent geoFencePendingIntent) {
        Log.d(TAG, "createGeofencePendingIntent");
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
        // all fences added through it deliver their transitions to the one
        // GeofenceTransitionService.
        return PendingIntent.getService(context, 0, new Intent(context, GeofenceTransitionService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Geofence createGeofence(LatLng latLng, float radius, String requestId) {
        // The fence never expires, so it stays registered until removeGeofences is called with the
        // same request id. Enter and exit fire when the circle is crossed; dwell fires once the
        // device has stayed inside for 10,000 ms.
        return new Geofence.Builder()
                .setRequestId(requestId)
                .setCircularRegion(latLng.latitude, latLng.longitude, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setLoiteringDelay(10000)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER
                        | Geofence.GEOFENCE_TRANSITION_EXIT
                        | Geofence.GEOFENCE_TRANSITION_DWELL)
                .build();
    }

    public static GeofencingRequest createGeofenceRequest(Geofence geofence) {
        return new GeofencingRequest.Builder()
                .addGeofence(geofence)
                .build();
    }

    public static void startLocationUpdates(AppCompatActivity activity, LocationRequest locationRequest, GoogleApiClient googleApiClient, LocationListener locationListener) {
        Log.i(TAG, "startLocationUpdates()");

        // High accuracy with a 1000 ms interval and a 900 ms fastest interval favors fresh GPS
        // fixes over battery life.
        locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(UPDATE_INTERVAL).setFastestInterval(FASTEST_INTERVAL);

        // Without permission no updates are requested and the listener receives nothing.
        if (checkPermission(activity))
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);

    }

    public static void stopLocationUpdates(GoogleApiClient googleApiClient, LocationListener locationListener) {
        // Removal matches by listener, so this must get the same listener instance that was passed
        // to startLocationUpdates.
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
    }

    public static boolean checkPermission(Context context) {
        Log.d(TAG, "checkPermission()");
        // Only fine location counts; coarse location alone makes this return false.
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
    }

    public static void askPermission(AppCompatActivity activity) {
        Log.d(TAG, "askPermission()");
        // The answer arrives asynchronously in the activity's onRequestPermissionsResult, which
        // can hand it to handleOnRequestPermissionResult.
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQ_PERMISSION
        );
    }

    public static LatLng convertToLatLng(Location location) {
        return new LatLng(location.getLatitude(),
                location.getLongitude());
    }

    public static void getLastKnownLocation(AppCompatActivity activity, Location lastLocation, GoogleApiClient googleApiClient, LocationRequest locationRequest, LocationListener locationListener, GoogleMap googleMap, Marker geoFenceMarker, float gpsRadiusLimit) {
        Log.d(TAG, "getLastKnownLocation()");

        if (checkPermission(activity)) {
            // getLastLocation returns null when no fix is cached yet; both branches then start
            // live updates, so the listener gets positions either way.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastLocation != null) {
                Log.i(TAG, "LasKnown location. " +
                        "Long: " + lastLocation.getLongitude() +
                        " | Lat: " + lastLocation.getLatitude());
                startLocationUpdates(activity, locationRequest, googleApiClient, locationListener);
            } else {
                Log.w(TAG, "No location retrieved yet");
                startLocationUpdates(activity, locationRequest, googleApiClient, locationListener);
            }
        } else {
            // No updates start on this path; askPermission only shows the system request.
            askPermission(activity);
        }
    }

    public static GoogleApiClient createGoogleApi(GoogleApiClient gClient, Context context, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        Log.d(TAG, "createGoogleApi()");
        // An existing client is returned as is. A new one is built with LocationServices.API but
        // is not connected, and the FusedLocationApi calls above need a connected client.
        return gClient == null ? new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .addApi(LocationServices.API)
                .build() : gClient;
    }

    public static void initGMaps(MapFragment fFragment, AppCompatActivity activity, OnMapReadyCallback onMapReadyCallback) {
        // The map arrives later through onMapReadyCallback, so drawGeofence and markerForGeofence
        // can only be given a map after that callback has run.
        fFragment.getMapAsync(onMapReadyCallback);
    }

    public static boolean handleOnRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean permissionGranted = false;
        // Results for other request codes belong to other permission requests.
        if (requestCode != REQ_PERMISSION)
            return false;

        // An empty grantResults array, as when the request is interrupted, counts as denied. Only
        // the first entry is read because askPermission asks for a single permission.
        permissionGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        return permissionGranted;
    }

    public static void removeGeofence(String name, GeofencingClient geofencingClient) {
        List<String> geoFenceToRemove = new ArrayList<>();
        // A null name removes nothing, so a workspace without a name is skipped.
        if (name != null) {
            geoFenceToRemove.add(name);
            geofencingClient.removeGeofences(geoFenceToRemove);
        }
    }

    public static Location latLngToLocation(double gpsLatitude, double gpsLongitude) {
        // The provider string only labels the Location; the object just carries the coordinates,
        // for example into drawGeofence.
        Location location = new Location("gps");
        location.setLatitude(gpsLatitude);
        location.setLongitude(gpsLongitude);
        return location;
    }

    public static void unregisterAllGeofences(GeofencingClient geofencingClient) {
        // Removal works only because registerAllGeofences used these same workspace names as
        // request ids.
        List<TTWorkspace> ttWorkspaces = TTDAO.getInstance().getAllWorkspaces();

        for (TTWorkspace ttWorkspace : ttWorkspaces) {
            removeGeofence(ttWorkspace.getName(), geofencingClient);
        }
    }

    public static void registerAllGeofences(GeofencingClient geofencingClient, Context context) {
        List<TTWorkspace> ttWorkspaces = TTDAO.getInstance().getAllWorkspaces();

        for (TTWorkspace w : ttWorkspaces) {
            // Each workspace gets its own fence, using its stored radius in meters. The listener
            // only logs the workspace name, whether the task succeeded or not.
            startGeofence(w.getGpsLatitude().doubleValue(), w.getGpsLongitude().doubleValue(), w.getGpsRadius(), geofencingClient, context, new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    TTLog.d(TAG, "FLOW_G register geofence : " + w.getName());
                }
            }, w.getName());
        }
    }

    public static Boolean isLocationEnabled(Context context) {
        // From API 28 LocationManager reports the location switch directly. Older versions read
        // Settings.Secure.LOCATION_MODE, where 0 means off and any other mode counts as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return (lm != null && lm.isLocationEnabled());
        } else {
            return (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0) != 0);
        }
    }

    public static void startLocationSettings(AppCompatActivity appCompatActivity) {
        // Opens the system location settings screen without expecting a result, so the caller has
        // to check isLocationEnabled again afterwards.
        appCompatActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static String findAddress(Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // At most one result is requested, and only its first address line is returned.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                // The fallback joins the raw coordinates with a space: 48.1 and 11.5 give "48.1
                // 11.5". The IOException path below returns the same string, for example when the
                // geocoding service cannot be reached.
                return latitude + " " + longitude;
            }
            Address returnedAddress = addresses.get(0);
            TTLog.d(TAG, "FLOW_GEOCODER_ address: " + returnedAddress.getAddressLine(0));
            return returnedAddress.getAddressLine(0);
        } catch (IOException e) {
            TTLog.d(TAG, "FLOW_GEOCODER_ exception: " + e.toString());
            return latitude + " " + longitude;
        }
    }

    public static void sendDebugNotification(String message, String title, int notID, int ttWorkspaceType, Context context) {
        // Only logs; all arguments are ignored and nothing is posted.
        log("DEBUG is disabled, will skip notification");
    }

    public static void sendNotification(String message, String title, int notID, int ttWorkspaceType, Context context) {
        log("FLOW_G sendNotification: " + message);
                // The title also serves as channel id and channel name, so on API 26 and later
                // each distinct title gets its own channel. A tap opens ClockInOutActivity for
                // time-attendance workspaces and TimerActivity for any other type.
                NotificationUtil.postNotification(
                        title,
                        message,
                        R.drawable.ic_notification_logo,
                        title,
                        title,
                        notID,
                        new Intent(context, ttWorkspaceType == TTWorkspaceType.TIME_ATTENDANCE.getValue() ?
                                ClockInOutActivity.class : TimerActivity.class),
                        context
                );
    }

    private static void log(String message) {
        TTLog.d(TAG, message);
    }
}
