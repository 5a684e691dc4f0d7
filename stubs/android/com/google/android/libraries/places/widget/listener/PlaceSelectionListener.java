package com.google.android.libraries.places.widget.listener;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

/**
 * Stand-in for the Google Places SDK (com.google.android.libraries.places, a Google service not
 * served by any registry here): answers from the place list in the app's assets/places.json.
 */
public interface PlaceSelectionListener {

    void onPlaceSelected(Place place);

    void onError(Status status);
}
