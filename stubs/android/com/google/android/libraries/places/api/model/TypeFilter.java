/*
 * Only two of the SDK's type filters exist here.
 */
package com.google.android.libraries.places.api.model;

/**
 * Stand-in for the Google Places SDK (com.google.android.libraries.places, a Google service not
 * served by any registry here): answers from the place list in the app's assets/places.json.
 * The kind of place an autocomplete search is limited to (each listed place names its "type").
 */
public enum TypeFilter {
    ADDRESS, ESTABLISHMENT
}
