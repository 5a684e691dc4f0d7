/*
 * Only place fields and the listener can be set; the SDK's fragment also offers setHint, setText,
 * setTypeFilter, setCountries and a location bias or restriction.
 */
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Google Places SDK (com.google.android.libraries.places, a Google service not
 * served by any registry here): answers from the place list in the app's assets/places.json.
 * A search field: typing lists the matching places, picking one fetches it with the fields set
 * and hands it to the PlaceSelectionListener (onError when it cannot be fetched).
 */
public class AutocompleteSupportFragment extends Fragment {

    private List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME);
    private PlaceSelectionListener listener;

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
        return this;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is a plain AutoCompleteTextView that lists predictions inline, whereas the
        // SDK's fragment shows a search bar that opens the library's own autocomplete screen.
        AutoCompleteTextView search = new AutoCompleteTextView(inflater.getContext());
        search.setThreshold(1);
        PlacesClient client = Places.createClient(inflater.getContext());
        PredictionAdapter adapter = new PredictionAdapter(search, client);
        search.setAdapter(adapter);
        search.setOnItemClickListener((parent, view, position, id) -> {
            AutocompletePrediction prediction = adapter.getItem(position);
            client.fetchPlace(FetchPlaceRequest.newInstance(prediction.getPlaceId(), placeFields))
                    .addOnSuccessListener(response -> {
                        if (listener != null) listener.onPlaceSelected(response.getPlace());
                    })
                    .addOnFailureListener(e -> {
                        if (listener != null) listener.onError(e instanceof ApiException
                                ? ((ApiException) e).getStatus() : new Status(CommonStatusCodes.ERROR, e.getMessage()));
                    });
        });
        return search;
    }

    private static final class PredictionAdapter extends ArrayAdapter<AutocompletePrediction> {
        private final PlacesClient client;
        private final List<AutocompletePrediction> predictions = new ArrayList<>();

        PredictionAdapter(View anchor, PlacesClient client) {
            super(anchor.getContext(), android.R.layout.simple_dropdown_item_1line);
            this.client = client;
        }

        @Override
        public int getCount() {
            return predictions.size();
        }

        @Override
        public AutocompletePrediction getItem(int position) {
            return predictions.get(position);
        }

        @NonNull
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<AutocompletePrediction> found = constraint == null ? new ArrayList<>()
                            : client.findAutocompletePredictions(FindAutocompletePredictionsRequest.builder()
                            .setQuery(constraint.toString()).build()).getResult().getAutocompletePredictions();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    predictions.clear();
                    if (results.values != null) predictions.addAll((List<AutocompletePrediction>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
    }
}
