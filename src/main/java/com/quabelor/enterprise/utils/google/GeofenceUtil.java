/*
 * Static helpers that register and remove circular geofences through the Play services geofencing
 * client, draw the fenced area and a marker on a Google map, run fused location updates, handle
 * the fine-location permission, and turn coordinates into addresses and notifications.
 * Registration runs through startGeofence, which builds a Geofence keyed by a location name, wraps
 * it in a GeofencingRequest and passes it to addGeofence; transitions reach
 * GeofenceTransitionService through a PendingIntent. registerAllGeofences and
 * unregisterAllGeofences apply this to every workspace from TTDAO, using the workspace name as the
 * request id. The map helpers take the previous Circle or Marker and return its replacement, so
 * the caller holds that state and must keep the returned value.
 */
package com.quabelor.enterprise.utils.google;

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
import com.quabelor.core.utils.NotificationUtil;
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

public class GeofenceUtil {

    public static final int REQ_PERMISSION = 111;
    public static final int GEOFENCE_MAX_RADIUS = 1000;
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    public static final long GEO_DURATION = 60 * 60 * 1000;
    /**
     * The request code stays fixed, so every call to createGeofencePendingIntent refers to the
     * same service PendingIntent.
     */
    public static final int GEOFENCE_REQ_CODE = 0;
    /**
     * Milliseconds between updates in startLocationUpdates; FASTEST_INTERVAL sets the quickest
     * rate the listener accepts, 900 ms.
     */
    public static final int UPDATE_INTERVAL = 1000;
    public static final int FASTEST_INTERVAL = 900;
    public static final float DEFAULT_GEOFENCE_RADIUS = 100;
    public static final float GEOFENCE_CHECK_FREQUENCY = 10000F;

    private static final String TAG = "GeofenceUtil";

    /**
     * Replaces the shaded circle with one of radius maxLocationForGeofence metres centred on loc,
     * and returns the new Circle for the caller to pass back as geoFenceLimits next time. With no
     * map it returns the old circle unchanged; with a map, loc must not be null. Stroke alpha is
     * 50 and fill alpha is 100, out of 255.
     */
    public static Circle drawGeofence(double maxLocationForGeofence, Location loc, GoogleMap map, Circle geoFenceLimits) {
        // Until the map is ready there is nothing to draw on.
        if (map == null) {
            return geoFenceLimits;
        }

        if (geoFenceLimits != null) {
            TTLog.d(TAG, "FLOW_G drawGeofence removeGeofenceLimits");
            // Removing the previous circle first keeps a single fence outline on the map.
            geoFenceLimits.remove();
        }

        LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
        CircleOptions circleOptions = new CircleOptions()
                .center(latLng)
                .strokeColor(Color.argb(50, 70, 70, 70))
                .fillColor(Color.argb(100, 150, 150, 150))
                .radius(maxLocationForGeofence);
        return map.addCircle(circleOptions);
    }

    /**
     * Registers one geofence of locationRadius metres around lat/lng, with locationName as its
     * request id. The listener runs when the add task completes, on failure as well as on success.
     * If fine-location permission is missing, nothing is registered and the listener never runs,
     * because addGeofence checks the permission first.
     */
    public static void startGeofence(double lat, double lng, int locationRadius, GeofencingClient geofenceClient, Context context, OnCompleteListener listener, String locationName) {
        TTLog.i(TAG, "FLOW_G startGeofence()");
        LatLng latLng = new LatLng(lat, lng
        );
        Geofence mGeofence = createGeofence(latLng, locationRadius, locationName);
        GeofencingRequest geofenceRequest = createGeofenceRequest(mGeofence);
        PendingIntent mGeofencePendingIntent = createGeofencePendingIntent(context, null);
        addGeofence(geofenceRequest, geofenceClient, mGeofencePendingIntent, context, listener);
    }

    /**
     * Places a marker titled with the raw coordinates, such as "48.1, 11.5", using hue 30 of the
     * 0–360 range. It removes locationMarker first and animates the camera to zoom 16. It returns
     * the new marker, or the one passed in when map is null.
     */
    public static Marker markerForGeofence(LatLng latLng, GoogleMap map, Marker locationMarker, float previousRadius, Location myLocation) {
        Log.i(TAG, "markerForGeofence(" + latLng + ")");


        String title = latLng.latitude + ", " + latLng.longitude;
        if ( map!=null ) {
            // Define marker options (the marker icon needs the Maps SDK, which a ready map has set up)
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.defaultMarker(30))
                    .title(title);
            // Remove last geoFenceMarker
            if (locationMarker != null) {
                locationMarker.remove();
            }

            locationMarker = map.addMarker(markerOptions);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
        }
        return locationMarker;
    }

    /**
     * The request is sent only when fine-location permission is granted; otherwise the method
     * returns quietly. The PendingIntent it registers comes from createGeofencePendingIntent.
     */
    public static void addGeofence(GeofencingRequest request, GeofencingClient geofenceClient, PendingIntent pendingIntent, Context context, OnCompleteListener listener) {
        Log.d(TAG, "addGeofence");
        if (checkPermission(context))
            geofenceClient.addGeofences(request, createGeofencePendingIntent(context, pendingIntent)).addOnCompleteListener(listener);
    }

    /**
     * Returns the PendingIntent that starts GeofenceTransitionService with geofence events.
     * Component and request code never change, so repeated calls resolve to one PendingIntent, and
     * FLAG_UPDATE_CURRENT keeps it while replacing its extras. previousPedingIntent has no effect
     * on the result.
     */
    public static PendingIntent createGeofencePendingIntent(Context context, PendingIntent previousPedingIntent) {
        Log.d(TAG, "createGeofencePendingIntent");

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From API 31 on, a PendingIntent must declare whether it is mutable; this branch sets
        // FLAG_MUTABLE so that geofencing can attach its event extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }

        Intent intent = new Intent(context, GeofenceTransitionService.class);
        return PendingIntent.getService(
                context, GEOFENCE_REQ_CODE, intent, flags);
    }

    /**
     * The geofence never expires and reports enter, exit and dwell; dwell fires only after 10,000
     * ms (10 s) inside. Locations that share a name also share the request id.
     */
    public static Geofence createGeofence(LatLng latLng, float radius, String locationName) {
        return new Geofence.Builder()
                .setRequestId(locationName)
                .setCircularRegion(latLng.latitude, latLng.longitude, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setLoiteringDelay(10000)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
    }

    public static GeofencingRequest createGeofenceRequest(Geofence geofence) {

        return new GeofencingRequest.Builder()
                .addGeofence(geofence)
                .build();
    }

    /**
     * Requests high-accuracy fused updates every 1000 ms for listener. The mLocationRequest
     * parameter is reassigned locally, so the caller's reference still points at its own object.
     * Without fine-location permission nothing is requested.
     */
    public static void startLocationUpdates(AppCompatActivity activity, LocationRequest mLocationRequest, GoogleApiClient googleApiClient, LocationListener listener) {
        Log.i(TAG, "startLocationUpdates()");

        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);

        if (checkPermission(activity))
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    googleApiClient,
                    mLocationRequest,
                    listener);

    }

    public static void stopLocationUpdates(GoogleApiClient googleApiClient, LocationListener listener) {
        // Only a connected client has updates to remove; before the connection it would throw.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, listener);
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION counts; a coarse-only grant gives false.
     */
    public static boolean checkPermission(Context context) {
        Log.d(TAG, "checkPermission()");
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * The answer comes back to the activity's onRequestPermissionsResult with REQ_PERMISSION, for
     * handleOnRequestPermissionResult to read.
     */
    public static void askPermission(AppCompatActivity activity) {
        Log.d(TAG, "askPermission()");
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQ_PERMISSION
        );
    }

    public static LatLng convertToLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Returns googleApiClient as it is when not null; otherwise builds one for
     * LocationServices.API with the given callbacks. It never connects the client, and
     * stopLocationUpdates does nothing until the client is connected.
     */
    public static com.google.android.gms.common.api.GoogleApiClient createGoogleApi(GoogleApiClient googleApiClient, Context context, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        Log.d(TAG, "createGoogleApi()");
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .addApi(LocationServices.API)
                    .build();
        }
        return googleApiClient;
    }

    /**
     * The map arrives later through callback.onMapReady. drawGeofence and markerForGeofence ignore
     * a null map, so they can be called before that.
     */
    public static void initGMaps(MapFragment mapFragment, AppCompatActivity activity, OnMapReadyCallback callback) {
        mapFragment.getMapAsync(callback);
    }

    /**
     * True only for REQ_PERMISSION with a non-empty result whose first entry is granted. An empty
     * array, as Android sends when a request is interrupted, or any other code gives false.
     */
    public static boolean handleOnRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSION: {
                return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    public static void removeGeofence(String requestId, GeofencingClient geofencingClient) {

        List<String> geofencesToRemove = new ArrayList<>();

        // A null id removes nothing. The outcome of the removal task is not checked.
        if (requestId != null) {
            geofencesToRemove.add(requestId);
            geofencingClient.removeGeofences(geofencesToRemove);
        }
    }


    public static Location latLngToLocation(double lat, double lng) {

        // "gps" is only the provider label on this Location; no fix is taken.
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    public static void unregisterAllGeofences(GeofencingClient geofencingClient) {
        List<TTWorkspace> allWorkspaces = TTDAO.getInstance().getAllWorkspaces();
        // One removal per workspace, keyed by name, matching the ids that registerAllGeofences
        // uses.
        for (TTWorkspace workspace : allWorkspaces) {
            GeofenceUtil.removeGeofence(workspace.getName(), geofencingClient);
        }
    }

    /**
     * Each workspace needs non-null latitude and longitude, since doubleValue() on null throws.
     * The completion listener only logs the name and also runs on failure.
     */
    public static void registerAllGeofences(GeofencingClient geofencingClient, Context context) {
        List<TTWorkspace> allWorkspaces = TTDAO.getInstance().getAllWorkspaces();
        for (TTWorkspace workspace : allWorkspaces) {
            startGeofence(
                    workspace.getGpsLatitude().doubleValue(),
                    workspace.getGpsLongitude().doubleValue(),
                    workspace.getGpsRadius(),
                    geofencingClient,
                    context,
                    new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            TTLog.d(TAG, "FLOW_G register geofence : " + workspace.getName());
                        }

                    },
                    workspace.getName()
            );
        }
    }

    public static Boolean isLocationEnabled(Context context) {
        // From API 28 the LocationManager answers directly; a missing service counts as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager != null && locationManager.isLocationEnabled();
        }

        // Older versions read LOCATION_MODE, taking a missing value as OFF, so any other mode
        // means enabled.
        int mode = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        return (mode != Settings.Secure.LOCATION_MODE_OFF);
    }

    public static void startLocationSettings(AppCompatActivity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Returns the first address line of the first match. With no match, or when the geocoder
     * throws IOException, it returns the coordinates joined by a space, such as "48.1 11.5". The
     * call blocks until the geocoder answers.
     */
    public static String findAddress(Context context, double lat, double lng) {
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                String cityName = addresses.get(0).getAddressLine(0);
                TTLog.d(TAG, "FLOW_GEOCODER_ address: " + cityName);
                return cityName;
            } else {
                return lat + " " + lng;
            }
        } catch (IOException e) {
            TTLog.d(TAG, "FLOW_GEOCODER_ exception: " + e.toString());
            return lat + " " + lng;
        }
    }

    /**
     * Only logs; every argument is ignored.
     */
    public static void sendDebugNotification(String title, String description, int notificationId, int workspaceType, Context context) {
        GeofenceUtil.log("DEBUG is disabled, will skip notification");
    }

    /**
     * A tap opens ClockInOutActivity for TIME_ATTENDANCE workspaces and TimerActivity for any
     * other type.
     */
    public static void sendNotification(String title, String description, int notificationId, int workspaceType, Context context) {
        TTLog.d(TAG, "FLOW_G sendNotification: " + title);
        NotificationUtil.postNotification(
                description,
                title,
                R.drawable.ic_notification_logo,
                description,
                description,
                notificationId,
                new Intent(context,
                        workspaceType == TTWorkspaceType.TIME_ATTENDANCE.getValue() ?
                                ClockInOutActivity.class :
                                TimerActivity.class),
                context
        );
    }


    private static void log(String message) {
        TTLog.d(TAG, message);
    }
}
