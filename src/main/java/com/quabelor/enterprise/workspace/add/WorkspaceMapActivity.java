/*
 * Lets the user pick a workspace location and a circular radius on a Google map, then returns the
 * address, latitude, longitude and radius to the caller as an activity result. A location can come
 * from intent extras, a device location update, a long press on the map or a Places autocomplete
 * choice. Each path sets lastLocation, and the marker and circle are then drawn through
 * renderGeofenceAndMarker. The Google API client is connected in onStart and disconnected in
 * onStop, and onConnected chooses between rendering a known location and requesting updates. The
 * seek bar rescales the circle in steps of ten metres once a location exists.
 */
package com.quabelor.enterprise.workspace.add;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.utils.google.GeofenceUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as the handler for map readiness, long presses, marker clicks, API client
 * connection events, location updates, button clicks and seek bar changes, so all these flows
 * share the same fields.
 */
public class WorkspaceMapActivity extends TTEAppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMarkerClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "MainActivity";
    /**
     * Static, so the circle outlives a single instance of this activity; each draw passes the
     * current circle into GeofenceUtil.drawGeofence and keeps the one it returns.
     */
    public static Circle geoFenceLimits;
    /**
     * Metres per seek bar step: progress 12 gives a radius of 120.
     */
    public static final float GEOFENCE_RADIUS_STEP = 10.0f;
    private Marker locationMarker;  // Marker for current location
    private Marker geoFenceMarker;  // Marker for our Geofence
    private LocationRequest locationRequest;
    private GoogleApiClient googleApiClient;
    /**
     * The selected centre; it stays null until one of the location sources sets it, and both the
     * add button and the seek bar do nothing with it while it is null.
     */
    private Location lastLocation;
    private PendingIntent geoFencePendingIntent;
    /**
     * Current radius in metres; it is 100 until a prefill or a seek bar change replaces it.
     */
    double radius = 100;
    private AutoCompleteTextView searchAutocompleteTextView;
    private SeekBar seekBar;
    private TextView rangeLabelTextView;
    /**
     * Text returned as the workspace address; it holds the autocomplete text or a reverse-geocoded
     * result, whichever set the location last.
     */
    private String address = "";


    /**
     * Keys shared with the caller, used both for the prefill extras and for the result intent.
     */
    public static final String WORKSPACE_ADDRESS = "workspaceAddress";
    public static final String WORKSPACE_RADIUS = "workspaceRadius";
    public static final String WORKSPACE_LATITUDE = "workspaceLatitude";
    public static final String WORKSPACE_LONGITUDE = "workspaceLongitude";
    public static final String WORKSPACE_GEOFENCE_ID = "workspaceGeofenceId";

    private GoogleMap map;
    private MapFragment mapFragment;

    private FrameLayout add;
    private FrameLayout cancel;

    private PlaceArrayAdapter placesArrayAdapter;

    private GeofencingClient geofencingClient;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workspace_map);


        geofencingClient = LocationServices.getGeofencingClient(this);
        initUi();
        // Registers this activity for the map callback; onMapReady then attaches the long-press
        // and marker listeners.
        GeofenceUtil.initGMaps(mapFragment, this, this);
        // The client reports to onConnected or onConnectionFailed only after connect() in onStart,
        // so no location work runs before that.
        googleApiClient = GeofenceUtil.createGoogleApi(googleApiClient, getBaseContext(), this, this);
    }

    private void initUi() {
        Log.d(TAG, "onCreate..");

        add = findViewById(R.id.add);
        add.setOnClickListener(this);

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        // google places API
        searchAutocompleteTextView = findViewById(R.id.search_auto_complete_text_view);

        String apiKey = "YOUR_PLACES_API_KEY";
        // Places is initialised before the client is created; the adapter and the item click
        // listener both use that same client.
        Places.initialize(QuabeLor.getAppContext(), apiKey);
        PlacesClient placesClient = Places.createClient(this);

        // google places API
        placesArrayAdapter = new PlaceArrayAdapter(this, getBaseContext(), R.layout.layout_item_places, placesClient);
        searchAutocompleteTextView.setAdapter(placesArrayAdapter);

        //handle click for autocomplete
        searchAutocompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter items are PlacesDataModel objects, and their id is what the fetch
                // request needs.
                PlacesDataModel placesDataModel = (PlacesDataModel) adapterView.getItemAtPosition(i);
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

                FetchPlaceRequest request = FetchPlaceRequest.newInstance(placesDataModel.getId(), placeFields);
                // The lookup is asynchronous, so the text, address and location change in
                // onSuccess, after the tap handler has returned.
                placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                    @Override
                    public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                        Place place = fetchPlaceResponse.getPlace();
                        LatLng latLng = place.getLatLng();

                        TTLog.d(TAG, "FLOW_PLACE_ " + latLng);
                        // A place without coordinates leaves the previous location, marker and
                        // address unchanged and only shows a toast.
                        if (place.getLatLng() != null) {
                            searchAutocompleteTextView.setText(placesDataModel.getText());
                            address = placesDataModel.getText();
                            lastLocation = GeofenceUtil.latLngToLocation(latLng.latitude, latLng.longitude);
                            renderGeofenceAndMarker();

                        } else {
                            Toast.makeText(getBaseContext(), R.string.not_able_to_fetch_location, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        seekBar = findViewById(R.id.range_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        rangeLabelTextView = findViewById(R.id.range_label_text_view);

        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
    }

    /**
     * Prefills only when the latitude, longitude and radius extras are all present; the address
     * extra is shown as given. Latitude and longitude are read as serialized BigDecimal values.
     */
    private void populateGeofenceIfPassed() {
        if (getIntent().hasExtra(WORKSPACE_LATITUDE)
                && getIntent().hasExtra(WORKSPACE_LONGITUDE)
                && getIntent().hasExtra(WORKSPACE_RADIUS)) {

            radius = getIntent().getIntExtra(WORKSPACE_RADIUS, 100);

            BigDecimal latitude = (BigDecimal) getIntent().getSerializableExtra(WORKSPACE_LATITUDE);
            BigDecimal longitude = (BigDecimal) getIntent().getSerializableExtra(WORKSPACE_LONGITUDE);

            lastLocation = GeofenceUtil.latLngToLocation(latitude.doubleValue(), longitude.doubleValue());
            TTLog.d(TAG, "FLOW_G_G_G lastLocation prefil: " + lastLocation);

            searchAutocompleteTextView.setText(getIntent().getStringExtra(WORKSPACE_ADDRESS));
            // The label shows whole metres, such as "150m", while onProgressChanged writes the
            // double, such as "150.0m".
            rangeLabelTextView.setText((int) radius + "m");

            // Converts metres to seek bar progress, so 150 m becomes progress 15. If the progress
            // changes, onProgressChanged runs and, because lastLocation is already set, recomputes
            // the radius from the progress, so 155 m ends up as 150.0.
            seekBar.setProgress((int) (radius / 10));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "onMapReady()");
        map = googleMap;

        map.setMyLocationEnabled(true);
        // Finds a child of the map fragment's view by a numeric id, moves to its parent and takes
        // another child from there; that view's RelativeLayout rules are changed below.
        View locationButton = ((View) mapFragment.getView().findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // position on right bottom

        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Margins are given in pixels, in the order left, top, right, bottom.
        rlp.setMargins(0, 0, 30, 30);

        // Listeners are attached only once the map exists, so long presses before that have no
        // effect.
        map.setOnMapLongClickListener(this);
        map.setOnMarkerClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Updates are stopped while the client is still connected. onStart reconnects it, and
        // onConnected repeats the lookup; the prefill runs only while no location is set.
        GeofenceUtil.stopLocationUpdates(googleApiClient, this);
        googleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "FLOW_GAC_ onConnected()");
        //prefill from intent extras if they were passed
        if (lastLocation == null) {
            populateGeofenceIfPassed();
        }

        lookForLastKnownLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.w(TAG, "FLOW_GAC_onConnectionSuspended()");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.w(TAG, "FLOW_GAC_ onConnectionFailed()");
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first update becomes the selected location, and updates are stopped once it has been
        // rendered, so one fix is used per request.
        lastLocation = location;
        address = GeofenceUtil.findAddress(getBaseContext(), lastLocation.getLatitude(), lastLocation.getLongitude());
        searchAutocompleteTextView.setText(address + "");
        renderGeofenceAndMarker();
        GeofenceUtil.stopLocationUpdates(googleApiClient, this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the helper accepts the permission result, the lookup is retried, which starts
        // updates if no location is set yet.
        if (GeofenceUtil.handleOnRequestPermissionResult(requestCode, permissions, grantResults)) {
            lookForLastKnownLocation();
        }
    }

    @Override
    public void onMapLongClick(LatLng inputCoordinate) {
        Log.d(TAG, "onMapLongClick(" + inputCoordinate + ")");

        // A long press replaces any earlier location, including one chosen in the search box, and
        // replaces the search text with the geocoded address.
        lastLocation = GeofenceUtil.latLngToLocation(inputCoordinate.latitude, inputCoordinate.longitude);
        address = GeofenceUtil.findAddress(getBaseContext(), inputCoordinate.latitude, inputCoordinate.longitude);
        searchAutocompleteTextView.setText(address);

        renderGeofenceAndMarker();
    }


    // Start Geofence creation process
    private void renderGeofenceAndMarker() {
        // Requires lastLocation to be non-null, which every caller sets or checks first. The
        // previous marker and circle are passed to the helpers, and the returned ones are kept for
        // the next redraw.
        geoFenceMarker = GeofenceUtil.markerForGeofence(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), map, geoFenceMarker, (float) radius, lastLocation);

        geoFenceLimits = GeofenceUtil.drawGeofence(radius, lastLocation, map, geoFenceLimits);

    }

    /**
     * Renders at once when a location is already known from extras, a search or a long press;
     * otherwise it asks for updates, whose first fix arrives in onLocationChanged.
     */
    private void lookForLastKnownLocation() {
        if (lastLocation != null) {
            renderGeofenceAndMarker();
        } else {
            GeofenceUtil.startLocationUpdates(this, locationRequest, googleApiClient, this);
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Returning false keeps the map's default marker click behaviour.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                // Without a location there is nothing to return, so the activity stays open and
                // shows a toast.
                if (lastLocation == null) {
                    Toast.makeText(getBaseContext(), R.string.not_able_to_fetch_location, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The result is set before finish() so that the caller receives it.
                setResults();
                finish();
                break;
            case R.id.cancel:
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
                break;
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TTLog.d(TAG, "FLOW_onProgressChanged: " + progress);
        // Before a location exists, moving the slider changes neither the radius nor the label.
        if (lastLocation != null) {
            // Progress 7 gives 70.0 metres and the label "70.0m"; only the circle is redrawn, and
            // the marker stays where it is.
            radius = progress * GEOFENCE_RADIUS_STEP;
            rangeLabelTextView.setText(radius + "m");

            geoFenceLimits = GeofenceUtil.drawGeofence(radius, lastLocation, map, geoFenceLimits);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Latitude, longitude and radius are stored as double extras and the address as a string;
     * lastLocation must be non-null, which onClick checks before calling this.
     */
    public void setResults() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(WORKSPACE_ADDRESS, address);
        returnIntent.putExtra(WORKSPACE_LATITUDE, lastLocation.getLatitude());
        returnIntent.putExtra(WORKSPACE_LONGITUDE, lastLocation.getLongitude());
        returnIntent.putExtra(WORKSPACE_RADIUS, radius);
        setResult(Activity.RESULT_OK, returnIntent);
    }
}
