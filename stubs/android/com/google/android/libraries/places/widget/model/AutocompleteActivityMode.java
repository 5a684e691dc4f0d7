package com.google.android.libraries.places.widget.model;

/**
 * Stand-in for the Google Places SDK (com.google.android.libraries.places, a Google service not
 * served by any registry here): answers from the place list in the app's assets/places.json.
 */
public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
