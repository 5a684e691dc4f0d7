/*
 * Lacks the SDK's fetchPhoto and findCurrentPlace calls.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the Google Places SDK (com.google.android.libraries.places, a Google service not
 * served by any registry here): answers from the place list in the app's assets/places.json.
 * Made by Places.createClient.
 */
public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
