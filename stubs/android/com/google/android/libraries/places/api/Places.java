/*
 * Answers place searches and fetches from a JSON list in the app's assets, looked up in memory.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Google Places SDK (com.google.android.libraries.places, a Google service not
 * served by any registry here): answers from the place list in the app's assets/places.json.
 * Each entry there: {"id", "name", "address", "type": "address"|"establishment", "lat", "lng"}.
 * A search finds the places whose "name, address" holds every word of the query (at most
 * MAX_PREDICTIONS); a fetch returns the fields asked for of the place with that id.
 */
public final class Places {

    public static final String PLACES_ASSET = "places.json";
    private static final int MAX_PREDICTIONS = 5;

    private static Context applicationContext;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) throw new IllegalArgumentException("API key must not be empty");
        // The key is only checked for emptiness here and is never used afterwards, whereas the
        // real SDK sends it with its requests.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) throw new IllegalStateException("Places must be initialized first");
        return new ListPlacesClient(loadPlaces(applicationContext));
    }

    private static List<JSONObject> loadPlaces(Context context) {
        List<JSONObject> places = new ArrayList<>();
        try (InputStream in = context.getAssets().open(PLACES_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) places.add(array.getJSONObject(i));
        } catch (IOException | JSONException e) {
            // no place list: every search finds nothing
        }
        return places;
    }

    private static String fullText(JSONObject place) {
        String name = place.optString("name");
        String address = place.optString("address");
        return name.isEmpty() || address.startsWith(name) ? address : name + ", " + address;
    }

    private static final class ListPlacesClient implements PlacesClient {

        private final List<JSONObject> places;

        ListPlacesClient(List<JSONObject> places) {
            this.places = places;
        }

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
            String[] words = query.isEmpty() ? new String[0] : query.split("[\\s,]+");
            TypeFilter filter = request.getTypeFilter();
            for (JSONObject place : places) {
                if (words.length == 0 || predictions.size() == MAX_PREDICTIONS) break;
                if (filter != null && !filter.name().equalsIgnoreCase(place.optString("type"))) continue;
                String text = fullText(place);
                String lower = text.toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : words) all &= lower.contains(word);
                if (!all) continue;
                int start = lower.indexOf(words[0]);
                predictions.add(new AutocompletePrediction(place.optString("id"), text, start, start + words[0].length()));
            }
            // The task is already complete when returned; the real client completes it only after
            // a network round trip.
            return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            for (JSONObject place : places) {
                if (!place.optString("id").equals(request.getPlaceId())) continue;
                List<Place.Field> fields = request.getPlaceFields();
                boolean hasLatLng = place.has("lat") && place.has("lng");
                return Tasks.forResult(new FetchPlaceResponse(new Place(
                        fields.contains(Place.Field.ID) ? place.optString("id") : null,
                        fields.contains(Place.Field.NAME) ? place.optString("name") : null,
                        fields.contains(Place.Field.ADDRESS) ? place.optString("address") : null,
                        fields.contains(Place.Field.LAT_LNG) && hasLatLng
                                ? new LatLng(place.optDouble("lat"), place.optDouble("lng")) : null)));
            }
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: " + request.getPlaceId())));
        }
    }
}
