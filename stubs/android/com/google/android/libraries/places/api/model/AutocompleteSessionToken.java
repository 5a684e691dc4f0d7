package com.google.android.libraries.places.api.model;

import java.util.UUID;

/**
 * Stand-in for the Google Places SDK (com.google.android.libraries.places, a Google service not
 * served by any registry here): answers from the place list in the app's assets/places.json.
 * Groups the searches of one session; here only an id.
 */
public final class AutocompleteSessionToken {

    private final String id;

    private AutocompleteSessionToken(String id) {
        this.id = id;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return id;
    }
}
