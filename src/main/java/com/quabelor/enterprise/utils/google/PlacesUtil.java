/*
 * Sets up Places autocomplete for an activity. It initialises the Places SDK with apiKey, attaches
 * logging listeners to an autocomplete fragment already in the layout, and then also opens the
 * full-screen autocomplete activity.
 */
package com.quabelor.enterprise.utils.google;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.quabelor.enterprise.QuabeLor;

import java.util.Arrays;
import java.util.List;

public class PlacesUtil {

    private static final String TAG = "PlacesUtil" ;

    public static void startPlacesActivity(String apiKey, FragmentManager supportFragmentManager, int autocompleteFragmentId, AppCompatActivity activity) {
        Places.initialize(QuabeLor.getAppContext(), apiKey);
        Places.createClient(activity);

        // The fragment with autocompleteFragmentId must already be in supportFragmentManager;
        // otherwise the lookup gives null and the next call throws.
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
                supportFragmentManager.findFragmentById(autocompleteFragmentId);

        // Selections return only the place id and name; other place fields stay unset.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME));

        // Selections and errors from the embedded fragment are only logged.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                Log.i(TAG, "Place: " + place.getName() + ", " + place.getId());
            }

            @Override
            public void onError(Status status) {
                Log.i(TAG, "An error occurred: " + status);
            }
        });

        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME);

        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields)
                .build(activity);
        // The chosen place comes back to the activity's onActivityResult with request code 1,
        // where Autocomplete.getPlaceFromIntent can read it.
        activity.startActivityForResult(intent, 1);
    }
}
